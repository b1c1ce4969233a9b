/*
 * Sends multipart SMS on HTC dual-SIM devices through an HTC wrapper class, and reads SIM state
 * from an HTC telephony class; both classes are looked up by name at run time. detectColumns
 * probes the SMS, thread and call-log providers and records which slot columns they expose.
 * sendMultipartText maps the caller's slot to 2 or 1 before handing the parts to the wrapper's
 * text-message method. If reflection fails, the send is reported as failed through the sent
 * intents, and getSimStatus returns the default state 5.
 */
package com.nd.sms.send;

import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.telephony.SmsManager;
import android.util.Log;

import com.mms.provider.Telephony.Conversation;
import com.mms.provider.Telephony.Sms;
import com.nd.common.util.CursorHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class HtcLegacySmsSender extends HtcSmsSender {

    public HtcLegacySmsSender(Context context, String sliceName) {
        super(context,sliceName);
    }

    @Override
    protected void detectColumns() {
    	//检测是否含有sim_slot字段
    	//檢測線程表
    	//檢測callLog

        Cursor cursor  = null;
        // slotHandles is created on first use and emptied on every call, so each detection starts
        // from an empty map.
        if(slotHandles == null){
        	slotHandles = new HashMap<>();
        }
        slotHandles.clear();
        try {
            // A null projection returns every column, so getColumnIndex can test whether sim_slot
            // exists; if it is absent, subIdColumn keeps whatever value it already had.
            cursor = CursorHelper.wrap(resolver.query(Sms.CONTENT_URI, null, null, null, null));
            if(cursor != null && cursor.getColumnIndex("sim_slot") != -1){
            	subIdColumn = "sim_slot";
            }
        } finally{
            // The finally block closes the cursor even when getColumnIndex throws, and nulling it
            // lets the next probe reuse the variable.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        try{
        	// Same probe on the all-threads URI: threadTypeColumn becomes type only if that column
        	// is present.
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
        	// Call-log probe: callSimColumn becomes phone_type only when the column exists.
        	cursor  = CursorHelper.wrap(resolver.query(Calls.CONTENT_URI, null, null, null, null));
        	if(cursor != null && cursor.getColumnIndex("phone_type") != -1){
        		callSimColumn = "phone_type";
        	}
        } finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

	@Override
	public void sendMultipartText(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int which) {
		// An empty Bundle is passed as the wrapper's extras argument.
		Bundle extras= new Bundle();
		   Log.i("lll", "HTCDualSim--------106--------------"+which);
		// Only slot 0 maps to 2; every other value, such as 1 or an out-of-range 5, maps to 1.
		if (which == 0) {
			which = 2;
		} else{
			which = 1;
		}
		sendViaHtcWrap(destinationAddress, scAddress, parts, sentIntents, deliveryIntents, extras,which);

	}
    /**
     * Wraps the default SmsManager and calls the wrapper's text method by reflection. Any failure,
     * including an absent wrapper class, is logged and reported through the sent intents as a
     * generic failure.
     */
    private void sendViaHtcWrap(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, Bundle bundle, int slot) {
        
        SmsManager smsManager = SmsManager.getDefault();
        try {
            // A missing wrapper class throws ClassNotFoundException, which the catch below turns
            // into a reported failure.
            Class<?> clazz = Class.forName("com.htc.wrap.android.telephony.HtcWrapIfSmsManager");
            ArrayList<String> stringList= new ArrayList<String>();
            ArrayList<PendingIntent> intentList= new ArrayList<PendingIntent>();
            // getMethod matches public methods by exact parameter types; stringList.getClass() is
            // ArrayList.class, so the wrapper must declare ArrayList parameters, not List.
            Method sendMethod = clazz.getMethod("sendMultipartTextMessageExt", String.class,String.class, stringList.getClass(),  intentList.getClass(),intentList.getClass(),Bundle.class,int.class);
            // The wrapper is built around the default SmsManager, and the send is invoked on that
            // wrapper instance.
            Constructor<?> construct = clazz.getConstructor(SmsManager.class);
            Object serviceManager = construct.newInstance(smsManager);
            sendMethod.invoke(serviceManager, destinationAddress, scAddress,
                            parts, sentIntents, deliveryIntents,bundle,slot);
        } catch (Exception e) {
            Log.i("lll", "HTCDualSim-------187-------------", e);
            notifySendFailure(sentIntents);
        }

    
    }
	@Override
	public int getSimCount() {
		return 2;
	}

	@Override
	public int getSimStatus(Context context,int slot) {

		Class<?> clas;
		// 5 is both the starting value and the value restored on any exception.
		int SIMState = 5;
		try {
			clas = Class.forName("com.htc.service.HtcTelephonyManager");

			Method method = clas.getMethod("getIccState", int.class);

			Method getDefault = clas.getMethod("getDefault");

			// Slot 0 is queried as 10 and any other slot as 11.
			int subscriber = (slot == 0) ? 10 : 11;
			// getDefault is static, so it is invoked with a null receiver; a null result from
			// getIccState fails to unbox, and that exception also yields 5.
			SIMState = (Integer) method.invoke(getDefault.invoke(null),
					subscriber);

			Log.i("lll", "HTCDualSim---------140--------SIMState="+SIMState);
		} catch (Exception e) {
			SIMState = 5;

		}

		return SIMState;
	}

}
