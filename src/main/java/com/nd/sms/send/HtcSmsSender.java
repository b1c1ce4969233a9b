/*
 * Sends multipart SMS on HTC dual-SIM devices through one of three reflective paths, chosen by the
 * HTC Sense version and the SDK level. It also reads SIM state from an HTC telephony class.
 * sendMultipartText first turns slot 0 or 1 into 10 or 11. It then either remaps the slot to 0 or
 * 1 for SmsManager's data-message method, remaps it to 2 or 1 for the wrapper's text method, or
 * passes 10 or 11 to the wrapper's data-message method. detectColumns records which slot columns
 * the providers expose. Reflection failures are reported through the sent intents, or as SIM state
 * 5.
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
import com.nd.common.util.SdkVersion;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class HtcSmsSender extends BaseSmsSender {

    public HtcSmsSender(Context context, String sliceName) {
        super(context,sliceName);
    }

    @Override
    protected void detectColumns() {
    	//检测是否含有sim_slot字段
    	//檢測線程表
    	//檢測callLog

        Cursor cursor  = null;
        // The map is created on first use and cleared on every detection, so stale slot handles
        // never carry over.
        if(slotHandles == null){
        	slotHandles = new HashMap<>();
        }
        slotHandles.clear();
        try {
            // With a null projection the cursor lists all columns, so sim_slot is recorded only
            // when present; otherwise subIdColumn is left as it was.
            cursor = CursorHelper.wrap(resolver.query(Sms.CONTENT_URI, null, null, null, null));
            if(cursor != null && cursor.getColumnIndex("sim_slot") != -1){
            	subIdColumn = "sim_slot";
            }
        } finally{
            // The cursor is closed in finally even if the column check throws, before the variable
            // is reused for the next query.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        try{
        	// threadTypeColumn is set to type only when the thread table has that column.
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
        	// callSimColumn is set to phone_type only when the call log has that column.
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
		
		// HTC addresses the slots as 10 and 11
		if (which == 0) {
			// Values other than 0 and 1 pass through unchanged, so for example 5 stays 5 on every
			// path below.
			which = 10;
		} else if (which == 1) {
			which = 11;
		}
		// detectSuffix returns 1 when the flag cannot be read, so this branch needs a parsed
		// version of exactly 4.0 (for example "4.0") or SDK 19 or above; a version such as 4.5
		// falls through to the wrapper paths.
		if (detectSuffix() == 4.0 || SdkVersion.getSdkInt() >= 19) {
		    // Without zero-based slots, 10 or 11 goes to the data-message method as is.
		    if(SdkVersion.useZeroBasedSlot()){
			    if (which == 10) {
			        which = 0;
			    }else if (which == 11) {
			        which = 1;
			    }
		    }

		    sendMultipartReflect(destinationAddress, scAddress, parts, sentIntents,deliveryIntents, which);
		} else {
    		// An empty Bundle serves as the extras for both wrapper methods.
    		Bundle extras= new Bundle();
    		   Log.i("lll", "HTCDualSim--------106--------------"+which);
    		if(SdkVersion.useHtcWrapText() ){
    			// Only 10 (slot 0) becomes 2; anything else, including 11, becomes 1.
    			if (which == 10) {
    				which = 2;
    			} else{
    				which = 1;
    			}
    		    sendViaHtcWrapText(destinationAddress, scAddress, parts, sentIntents, deliveryIntents, extras,which);
		    }else{
		        // On this path the slot is still 10 or 11, as set at the top of the method.
		        sendViaHtcWrap(destinationAddress, scAddress, parts, sentIntents, deliveryIntents, extras,which);
		    }
		}

	}
	
    /**
     * Sends the text parts through the data-message method with a fixed short 0xFF and an empty
     * Bundle. On any exception nothing is sent and each sent intent reports a generic failure.
     */
    private void sendMultipartReflect(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int slot) {
        // getMethod below searches the runtime class of the default SmsManager, so any public
        // overload declared on that class or inherited by it can match.
        SmsManager smsManager = SmsManager.getDefault();
        try {
        	
        	ArrayList<String> stringList= new ArrayList<String>();
        	ArrayList<PendingIntent> intentList= new ArrayList<PendingIntent>();
        	// The order must match exactly: the short sits third, ahead of the ArrayList parts,
        	// and ArrayList is matched as written, not List.
        	Class[] clazz = {String.class,String.class, short.class,stringList.getClass(), 
        			intentList.getClass(),intentList.getClass(),Bundle.class,
        	int.class};

        	Method method =smsManager.getClass().getMethod("sendMultipartDataMessageExt", clazz);
        	method.invoke(smsManager, destinationAddress, scAddress, (short)0xFF,
        			parts, sentIntents, deliveryIntents,new Bundle(),slot);
        	
        } catch (Exception e) {
            notifySendFailure(sentIntents);
        }
	} 
    /**
     * Reflection errors on this path are logged and reported through the sent intents.
     */
    private void sendViaHtcWrap(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, Bundle bundle, int slot) {
        
        SmsManager smsManager = SmsManager.getDefault();
        try {
            Class<?> clazz = Class.forName("com.htc.wrap.android.telephony.HtcWrapIfSmsManager");
            ArrayList<String> stringList= new ArrayList<String>();
            ArrayList<PendingIntent> intentList= new ArrayList<PendingIntent>();
            Class[] paramTypes = {String.class,String.class, stringList.getClass(), 
                    intentList.getClass(),intentList.getClass(),Bundle.class,
            int.class};
            // Unlike sendMultipartReflect, this lookup has no short parameter: the wrapper's
            // data-message method takes the parts directly after the two addresses.
            Method sendMethod = clazz.getMethod("sendMultipartDataMessageExt", paramTypes);
            Constructor<?> construct = clazz.getConstructor(SmsManager.class);
            // Each call builds a new wrapper around the default SmsManager and invokes the method
            // on it.
            Object serviceManager = construct.newInstance(smsManager);
            sendMethod.invoke(serviceManager, destinationAddress, scAddress,
                            parts, sentIntents, deliveryIntents,bundle,slot);
        } catch (Exception e) {
            Log.i("lll", "HTCDualSim-------187-------------", e);
            notifySendFailure(sentIntents);
        }

    
    }

    /**
     * The slot arriving here is already 2 or 1. Failures are logged and reported through the sent
     * intents.
     */
    private void sendViaHtcWrapText(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, Bundle bundle, int slot) {
        
        SmsManager smsManager = SmsManager.getDefault();
        try {
            Class<?> clazz = Class.forName("com.htc.wrap.android.telephony.HtcWrapIfSmsManager");
            ArrayList<String> stringList= new ArrayList<String>();
            ArrayList<PendingIntent> intentList= new ArrayList<PendingIntent>();
            // Same lookup as sendViaHtcWrap, but for the text-message method.
            Method sendMethod = clazz.getMethod("sendMultipartTextMessageExt", String.class,String.class, stringList.getClass(),  intentList.getClass(),intentList.getClass(),Bundle.class,int.class);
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

	/**
	 * Reads the public static string Htc_Sense_Version and parses it as a float. A missing class
	 * or field, a null value (Float.valueOf throws on null) or an unparsable string returns the
	 * default 1. The assignment at the parse happens only after parsing succeeds, so the catch
	 * always sees 1.
	 */
	private float detectSuffix() {
		float Htc_Sense_Version = 1;
		try {
			Class<?> name = Class
					.forName("com.htc.htcjavaflag.HtcBuildFlag");
			Field field = name.getField("Htc_Sense_Version");
			String valA = (String) field.get(null);

			Htc_Sense_Version = Float.valueOf(valA);
		} catch (Exception e) {
			return Htc_Sense_Version;
		}
		return Htc_Sense_Version;
	}
	
	@Override
	public int getSimStatus(Context context,int slot) {

		Class<?> clas;
		// 5 is the result both before the query and after any failure.
		int SIMState = 5;
		try {
			clas = Class.forName("com.htc.service.HtcTelephonyManager");

			Method method = clas.getMethod("getIccState", int.class);

			Method getDefault = clas.getMethod("getDefault");

			// Slot 0 is asked for as 10 and every other slot as 11, the same mapping
			// sendMultipartText uses.
			int subscriber = (slot == 0) ? 10 : 11;
			// A null from getIccState cannot unbox to int; the resulting exception is caught and
			// yields 5.
			SIMState = (Integer) method.invoke(getDefault.invoke(null),
					subscriber);

			Log.i("lll", "HTCDualSim---------140--------SIMState="+SIMState);
		} catch (Exception e) {
			SIMState = 5;

		}

		return SIMState;
	}

}
