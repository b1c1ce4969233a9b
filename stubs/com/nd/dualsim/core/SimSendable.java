/*
 * Stand-in for the dual-SIM device SDK (com.nd.sms.sim / com.nd.dualsim.core, outside code no
 * registry serves): only the members the app calls. It sends through the platform's SmsManager;
 * the hidden per-slot services of dual-SIM phones are not reproduced.
 */
package com.nd.dualsim.core;

import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;

/** A way to send SMS on a phone with one or two SIM slots. */
public interface SimSendable {
    /** 1 for a single-SIM phone, 2 for dual SIM. */
    int getSimCount();

    /** TelephonyManager SIM state of the slot (5 = ready). */
    int getSimStatus(Context context, int slotId);

    void sendMultipartText(String destinationAddress, String scAddress, ArrayList<String> parts,
                           ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int slotId);

    String getSlotName(int slotId);
}
