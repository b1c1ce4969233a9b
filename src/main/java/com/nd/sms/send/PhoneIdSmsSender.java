package com.nd.sms.send;

import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.SmsManager;

import com.mms.provider.Telephony.Conversation;
import com.mms.provider.Telephony.Sms;
import com.nd.sms.sim.SimSendable;
import com.nd.common.util.CursorHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 使用phone_id字段作为分辨来源卡的设备接口
 * 
 */
public class PhoneIdSmsSender extends BaseSmsSender implements SimSendable {

    public PhoneIdSmsSender(Context context, String model) {
        super(context, model);
    }

    /**
     * Replaces the base detection: slotHandles is never created, and sendMultipartText below does
     * not need it. phone_id is the only name checked for SMS and threads; the call log is checked
     * for sim_id through CallLog.Calls.CONTENT_URI.
     */
    @Override
    protected void detectColumns() {
        Cursor cursor = null;
        try {
            cursor = CursorHelper.wrapCursor(resolver.query(Sms.CONTENT_URI, null, null, null, null));
            if (cursor != null) {
                if (cursor.getColumnIndex("phone_id") != -1) {
                    subIdColumn = "phone_id";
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
                if (cursor.getColumnIndex("phone_id") != -1) {
                    threadTypeColumn = "phone_id";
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
                if (cursor.getColumnIndex("sim_id") != -1) {
                    callSimColumn = "sim_id";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sends by reflection through the slot-taking overload for any number of parts, with no
     * address or parts check and no handle lookup. A missing overload or a thrown call sends
     * nothing and is reported through the sent intents.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void sendMultipartText(String destinationAddress, String scAddress,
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

    @Override
    public int getSimCount() {
        return 2;
    }
}
