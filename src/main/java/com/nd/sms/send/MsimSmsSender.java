/*
 * Sends multipart SMS on dual-SIM devices through one of two reflective APIs, chosen by
 * SdkVersion.useMsmsApi. The first is SmsManager's sendMultipartTextMessageMSMS; the other is
 * MSimSmsManager's sendMultipartTextMessage. Both receive the caller's slot index unchanged as the
 * subscription. detectColumns records sim_id for SMS, type for threads, and simid or sim_id for
 * the call log. A reflection failure on either path is reported through the sent intents instead
 * of throwing.
 */
package com.nd.sms.send;

import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.telephony.SmsManager;

import com.mms.provider.Telephony.Conversation;
import com.mms.provider.Telephony.Sms;
import com.nd.common.util.CursorHelper;
import com.nd.common.util.SdkVersion;
import com.nd.sms.sim.SimSendable;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MsimSmsSender extends BaseSmsSender implements SimSendable {

	
    public MsimSmsSender(Context context, String sliceName) {
        super(context, sliceName);
    }

    @Override
    protected void detectColumns() {
        //检测是否含有sim_id字段
        //檢測線程表
        //檢測callLog   
        
        Cursor cursor  = null;
        try {
            cursor = CursorHelper.wrap(resolver.query(Sms.CONTENT_URI, null, null, null, null));
            // A null projection exposes every column, so sim_id is recorded only if present;
            // otherwise subIdColumn is unchanged.
            if(cursor != null && cursor.getColumnIndex("sim_id") != -1){
            	subIdColumn = "sim_id";
            }
        } finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        try{
        	cursor  = CursorHelper.wrap(resolver.query(Conversation.sAllThreadsUri, null, null, null, null));
        	if(cursor != null && cursor.getColumnIndex("type") != -1){
        		threadTypeColumn = "type";
        	}
        } finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        try{
            cursor  = CursorHelper.wrap(resolver.query(Calls.CONTENT_URI, null, null, null, null));
            if(cursor != null){
            	// simid is checked first, so a call log with both columns records simid, and
            	// sim_id is used only when simid is absent.
            	if(cursor.getColumnIndex("simid") != -1){
            		callSimColumn = "simid";
            	}else if(cursor.getColumnIndex("sim_id") != -1){
            		callSimColumn = "sim_id";
            	}
            }
        } finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    @Override
    public void sendMultipartText(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int which) {

        // This flag alone selects the path; the slot value is not changed on either branch.
        if(SdkVersion.useMsmsApi()){
            sendMultipartReflect(destinationAddress,scAddress,parts,sentIntents,deliveryIntents,which);
        }else{
            // A missing class or method sends nothing and reports a failure through the sent
            // intents.
            try {
                Class<?> clazz = Class
                        .forName("android.telephony.MSimSmsManager");
                Method mGetDefaultInter = clazz.getMethod("getDefault");
                // getDeclaredMethod searches only MSimSmsManager's own methods, so one it inherits
                // is not found and the lookup throws.
                Method method = clazz.getDeclaredMethod(
                        "sendMultipartTextMessage", String.class, String.class,
                        ArrayList.class, ArrayList.class, ArrayList.class,
                        int.class);
                if (method != null ) {
                    method.setAccessible(true);
                    method.invoke(mGetDefaultInter.invoke(null), destinationAddress,
                            scAddress, parts, sentIntents, deliveryIntents, which);
                }
            } catch (Exception e) {
                notifySendFailure(sentIntents);
            }
        }
    }

	@Override
	public int getSimCount() {
		return 2;
	}
	
	
	/**
	 * Looks up a method declared on SmsManager itself, then setAccessible allows a non-public one.
	 * A missing method throws NoSuchMethodException, which is reported through the sent intents.
	 */
	public void sendMultipartReflect(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int subscription) {
		SmsManager smsManager = SmsManager.getDefault();
	    try {
			// The lookup is on SmsManager.class, not the runtime class of the default instance, so
			// a method declared only on a vendor subclass is not found.
			Method sendMethod = SmsManager.class.getDeclaredMethod(
					"sendMultipartTextMessageMSMS", String.class, String.class,
					ArrayList.class, ArrayList.class, ArrayList.class, int.class);
			if (sendMethod != null ) {
				sendMethod.setAccessible(true);
				// subscription is the caller's slot, passed through unchanged from
				// sendMultipartText.
				sendMethod.invoke(smsManager, destinationAddress, scAddress,
						parts, sentIntents, deliveryIntents, subscription);
			}
	    
		} catch (Exception e) {
			notifySendFailure(sentIntents);
		}
	
	}
}
