/*
 * Sends multipart SMS by passing the slot as a byte to a vendor overload of
 * SmsManager.sendMultipartTextMessage. It checks for a SIM card through a
 * TelephonyManager.hasIccCard(int) overload. Both calls are made by reflection. detectColumns
 * records slot columns in the SMS and thread tables and sim_id in the call log. A failed send is
 * reported through the sent intents; a failed card check leaves the state at 5.
 */
package com.nd.sms.send;

import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.mms.provider.Telephony.Conversation;
import com.mms.provider.Telephony.Sms;
import com.nd.common.util.CursorHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SlotByteSmsSender extends BaseSmsSender {

    public SlotByteSmsSender(Context context, String sliceName) {
        super(context, sliceName);
    }

    @Override
    protected void detectColumns() {
        //检测是否含有slot字段
        //檢測線程表
        //檢測callLog   
        Cursor cursor  = null;
        try {
            cursor = CursorHelper.wrap(resolver.query(Sms.CONTENT_URI, null, null, null, null));
            // The SMS and thread tables are both probed for a column named slot; either field
            // stays unchanged when the column is absent.
            if(cursor != null && cursor.getColumnIndex("slot") != -1){
            	subIdColumn = "slot";
            }
        } finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        try{
        	cursor  = CursorHelper.wrap(resolver.query(Conversation.sAllThreadsUri, null, null, null, null));
        	if(cursor != null && cursor.getColumnIndex("slot") != -1){
        		threadTypeColumn = "slot";
        	}
        } finally{
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        
        try{
            cursor  = CursorHelper.wrap(resolver.query(Calls.CONTENT_URI, null, null, null, null));
            // The call log's slot column here is sim_id, recorded only if present.
            if(cursor != null && cursor.getColumnIndex("sim_id") != -1){
                callSimColumn = "sim_id";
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
		try{
		    SmsManager smsManager=SmsManager.getDefault();
            // The last parameter type is primitive byte, so only an overload taking a byte slot
            // matches, not the standard int-less signature.
            Class[] clazz = {String.class,String.class, ArrayList.class, ArrayList.class,
                    ArrayList.class,byte.class
            };
		    // getMethod searches the runtime class of the default SmsManager, so a public overload
		    // declared on a vendor subclass is found.
		    Method sendMethod = smsManager.getClass().getMethod("sendMultipartTextMessage", clazz);
            // Failures are reported to the caller through the sent intents.
            if (sendMethod != null) {
                  sendMethod.setAccessible(true);
                  // slotByte turns the caller's slot into the byte argument; it is boxed to Byte
                  // and unboxed again by invoke.
                  sendMethod.invoke(smsManager, destinationAddress, scAddress, parts, 
                          sentIntents, deliveryIntents,slotByte(which));
            }
		}catch(Exception e){
		    notifySendFailure(sentIntents);
        }
	}

	@Override
	public int getSimCount() {
		return 2;
	}

    // slot 0 maps to -1, any other slot to -63
    private  byte slotByte(int slot) {
        return  slot==0?(byte) -1:(byte) -63;
    }

	@Override
	public int getSimStatus(Context context,int slot) {

		// A null result from invoke would fail to unbox at the ternary below; that exception is
		// swallowed and leaves SIMState at 5.
		Boolean hasCard = true;
		int SIMState = 5;
		try {
			// The context argument supplies the TelephonyManager; a null context throws inside the
			// try and also yields 5.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			Method mHasIccCard = tm.getClass().getMethod("hasIccCard",int.class);
			mHasIccCard.setAccessible(true);
			// The slot is passed unchanged as the int argument of hasIccCard.
			hasCard = (Boolean) mHasIccCard.invoke(tm, Integer.valueOf(slot));
			// A card present gives 5 and none gives 0; any exception, including a missing
			// hasIccCard(int), keeps the initial 5, the same as a card present.
			SIMState = hasCard ? 5 : 0;

		} catch (Exception e) {

		}

		return SIMState;
	}

}
