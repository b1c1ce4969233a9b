/*
 * Adapts sending and SIM status to a vendor telephony API reached by reflection, with
 * vendor-specific column names for the SMS, thread and call-log tables. Since detectColumns is
 * replaced, initSlot never runs and slotHandles stays null. Sending goes through the vendor
 * CPSmsManager and never touches the base handles. Reflection failures fall back to a status of 5
 * or to failure results on the sent intents.
 */
package com.nd.sms.send;

import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.Log;

import com.mms.provider.Telephony.Conversation;
import com.mms.provider.Telephony.Sms;
import com.nd.common.util.CursorHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 宇龙设备专用定制
 * 
 */
public class YulongSmsSender extends BaseSmsSender {

    public YulongSmsSender(Context context, String model) {
        super(context, model);
    }

    @Override
    protected void detectColumns() {
        Cursor cursor = null;
        try {
            cursor = CursorHelper.wrapCursor(resolver.query(Sms.CONTENT_URI, null, null, null, null));
            if (cursor != null) {
                // A missing itemInfoid leaves subIdColumn null; a null cursor skips this table.
                if (cursor.getColumnIndex("itemInfoid") != -1) {
                    subIdColumn = "itemInfoid";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor = null;

        try {
            cursor = CursorHelper.wrapCursor(resolver.query(Conversation.sAllThreadsUri, null, null, null, null));
            if (cursor != null) {
                // Any thread table with a type column sets threadTypeColumn to it.
                if (cursor.getColumnIndex("type") != -1) {
                    threadTypeColumn = "type";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor = null;

        try {
            cursor = CursorHelper
                    .wrapCursor(resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null));
            if (cursor != null) {
                // phone_type is checked first, so a table with both names records phone_type.
                if (cursor.getColumnIndex("phone_type") != -1) {
                    callSimColumn = "phone_type";
                } else if (cursor.getColumnIndex("moduletype") != -1) {
                    callSimColumn = "moduletype";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public int getSimCount() {
        return 2;
    }

    @Override
    public int getSimStatus(Context context, int slotId) {
        // Returned unchanged if the vendor class or either method is missing or any call throws.
        int status = 5;
        try {
            Class<?> cls = Class
                    .forName("com.yulong.android.telephony.CPTelephonyManager");
            Method methodGetDefault = cls.getMethod("getDefault");
            // Passing null as the argument array calls the static getDefault with no arguments.
            Object manager = methodGetDefault.invoke(null, null);
            Method methodGetStatus = cls.getMethod("getDualSimStateBySlotId",
                    int.class);
            // The Integer result is unboxed; a null result throws inside the try and status stays
            // 5.
            status = (Integer) methodGetStatus.invoke(manager, slotId);
            Log.i("lll", "YulongDualSim---------140--------SIMState=" + status);
        } catch (Exception ex) {
        }
        return status;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void sendMultipartText(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int slot) {
        // No address or parts checks run before sending.
        sendMultipartReflect(destinationAddress, scAddress, parts, sentIntents, deliveryIntents,
                slot);
    }

    @SuppressWarnings("rawtypes")
    private void sendMultipartReflect(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int slot) {
        // Both methods are looked up before the instance is fetched. If the class or either method
        // is missing, or a call throws, nothing is sent and each sent intent gets a failure result.
        try {
            // Class.forName throws when the vendor class is absent, which lands in the catch.
            Class<?> cls = Class.forName("com.yulong.android.telephony.CPSmsManager");
            Method method = cls.getDeclaredMethod("sendDualMultipartTextMessage", new Class[] {
                    String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class,
                    int.class });
            Method methodGetDefault = cls.getDeclaredMethod("getDefault");
            Object manager = methodGetDefault.invoke(null, null);
            if (method == null)
                return;
            method.setAccessible(true);
            // A null manager makes this instance call throw, which the catch turns into failure
            // results.
            method.invoke(manager, new Object[] { destinationAddress, scAddress, parts, sentIntents,
                    deliveryIntents, slot });
        } catch (Exception e) {
            Log.e("YulongSmsSender", "sendDualMultipartTextMessage failed", e);
            notifySendFailure(sentIntents);
        }
    }
}
