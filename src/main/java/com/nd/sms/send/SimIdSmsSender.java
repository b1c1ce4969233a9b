/*
 * Records sim_id as the SIM column for SMS and the call log, and always sends multipart text by
 * reflection with the slot. Because detectColumns is replaced, initSlot never runs and slotHandles
 * stays null. The thread table is never probed, so threadTypeColumn stays null.
 */
package com.nd.sms.send;

import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.SmsManager;

import com.mms.provider.Telephony.Sms;
import com.nd.common.util.CursorHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 使用sim_id字段区分的接口
 * 
 */
public class SimIdSmsSender extends BaseSmsSender {

    public SimIdSmsSender(Context context, String model) {
        super(context, model);
    }

    /**
     * A table without sim_id leaves its field null, and a null cursor skips that table.
     */
    @Override
    protected void detectColumns() {
        Cursor cursor = null;
        try {
            // Reads all SMS rows only to learn the column names; the cursor is closed in finally.
            cursor = CursorHelper.wrapCursor(resolver.query(Sms.CONTENT_URI, null, null, null, null));
            if (cursor != null) {
                if (cursor.getColumnIndex("sim_id") != -1) {
                    subIdColumn = "sim_id";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor = null;

        try {
            // Same probe on the call log, run even when the SMS table lacks sim_id.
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
     * Always sends by reflection with the slot as the last argument; the base address and parts
     * checks do not run here. On failure nothing is sent and each sent intent reports a generic
     * failure.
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
        // Fixed at two, with no device query.
        return 2;
    }
}
