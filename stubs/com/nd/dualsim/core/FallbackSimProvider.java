/*
 * Stand-in for the dual-SIM device SDK (com.nd.sms.sim / com.nd.dualsim.core, outside code no
 * registry serves): only the members the app calls. It sends through the platform's SmsManager;
 * the hidden per-slot services of dual-SIM phones are not reproduced.
 */
package com.nd.dualsim.core;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/** The single-SIM sender every phone has: the default SmsManager. */
public class FallbackSimProvider implements SimSendable {
    private final Context context;

    public FallbackSimProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getSimCount() {
        return 1;
    }

    @Override
    public int getSimStatus(Context context, int slotId) {
        if (slotId != 0) {
            return TelephonyManager.SIM_STATE_ABSENT;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
    }

    @Override
    public void sendMultipartText(String destinationAddress, String scAddress, ArrayList<String> parts,
                                  ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int slotId) {
        if (destinationAddress == null || destinationAddress.isEmpty()) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }
        if (parts == null || parts.isEmpty()) {
            throw new IllegalArgumentException("Invalid message body");
        }
        SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
    }

    @Override
    public String getSlotName(int slotId) {
        return "SIM" + (slotId + 1);
    }
}
