/*
 * Sends like the base class but through SmsManager's slot-taking overloads at every SDK level,
 * without the handle fallback. A handle for the slot is still needed: without one the message goes
 * out through the default SmsManager with no slot. When reflection fails, nothing is sent and
 * failure is reported to the sent intents.
 */
package com.nd.sms.send;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.nd.sms.sim.SimSmsHandle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 使用反射调用
 * 
 */
public class ReflectiveSmsSender extends BaseSmsSender {

    public ReflectiveSmsSender(Context context, String model) {
        super(context, model);
    }

    @Override
    public void sendMultipartText(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int slot) {
        // Same argument checks as the base, thrown before any lookup.
        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }
        if (parts == null || parts.size() < 1) {
            throw new IllegalArgumentException("Invalid message body");
        }

        // The handle is only checked for presence here; it is never used to send.
        SimSmsHandle handle = slotHandles.get(slot);
        if (null != handle) {
            // More than one part goes through the multipart overload; exactly one part goes
            // through sendTextMessage.
            if (parts.size() > 1) {
                sendMultipartReflect(destinationAddress, scAddress, parts, sentIntents,
                        deliveryIntents, slot);
            } else {
                // Only the first intent of each list is kept; null or empty lists give null.
                PendingIntent sentIntent = null;
                if (sentIntents != null && sentIntents.size() > 0) {
                    sentIntent = sentIntents.get(0);
                }
                PendingIntent deliveryIntent = null;
                if (deliveryIntents != null && deliveryIntents.size() > 0) {
                    deliveryIntent = deliveryIntents.get(0);
                }
                sendTextReflect(slot, destinationAddress, scAddress, parts.get(0), sentIntent,
                        deliveryIntent);
            }
        } else {
            // No handle for this key, so the slot is dropped and the default SmsManager sends.
            SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts,
                    sentIntents, deliveryIntents);
        }
    }

    /**
     * Private copies of the base helpers, which are private there and so not reachable from here.
     * Failures, including a missing overload, send nothing and are reported through the sent
     * intents.
     */
    @SuppressWarnings("rawtypes")
    private void sendMultipartReflect(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int slot) {
        Method method = null;
        SmsManager smsmanager = SmsManager.getDefault();
        try {
            Class clz = SmsManager.class;
            method = clz.getDeclaredMethod("sendMultipartTextMessage", new Class[] { String.class,
                    String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class });
            if (method == null)
                return;
            method.setAccessible(true);
            method.invoke(smsmanager,
                    new Object[] { destinationAddress, scAddress, parts, sentIntents,
                            deliveryIntents, slot });
        } catch (Exception e) {
            notifySendFailure(sentIntents);
        }
    }

    /**
     * Single-part counterpart of the multipart helper above, with the slot passed as the final int
     * argument.
     */
    @SuppressWarnings("rawtypes")
    private void sendTextReflect(int slot, String destinationAddress, String scAddress,
            String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        Method method = null;
        SmsManager smsmanager = SmsManager.getDefault();
        try {
            Class clz = SmsManager.class;
            method = clz.getDeclaredMethod("sendTextMessage", new Class[] { String.class,
                    String.class, String.class, PendingIntent.class, PendingIntent.class,
                    int.class });
            if (method == null)
                return;
            method.setAccessible(true);
            method.invoke(smsmanager, new Object[] { destinationAddress, scAddress, text,
                    sentIntent, deliveryIntent, slot });
        } catch (Exception e) {
            // Wraps the one sent intent in a list; a null intent is skipped inside
            // notifySendFailure, so nothing fires.
            notifySendFailure(Collections.singletonList(sentIntent));
        }
    }

    @Override
    public int getSimCount() {
        return 2;
    }
}
