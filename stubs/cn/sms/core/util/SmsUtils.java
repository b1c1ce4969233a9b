/*
 * Stand-in for the SMS helper of an outside device SDK (cn.sms.core, outside code no registry
 * serves): only the member the app calls. It sends through the platform's SmsManager, splitting a
 * long text into parts; the sent/delivery intents are handed on with the last part, so they
 * report the whole text.
 */
package cn.sms.core.util;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SmsUtils {

    public static void sendTextMessage(Context context, String destinationAddress, String scAddress, String text,
                                       PendingIntent sentIntent, PendingIntent deliveryIntent) {
        SmsManager manager = SmsManager.getDefault();
        ArrayList<String> parts = manager.divideMessage(text);
        if (parts.size() <= 1) {
            manager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            return;
        }
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(i == parts.size() - 1 ? sentIntent : null);
            deliveryIntents.add(i == parts.size() - 1 ? deliveryIntent : null);
        }
        manager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
    }
}
