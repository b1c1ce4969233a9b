/*
 * Sends multipart SMS and reads per-slot subscriber id and SIM state on dual-SIM devices, through
 * MSimSmsManager and MSimTelephonyManager reached by reflection. Each method passes the caller's
 * slot index to these classes unchanged, with no remapping. detectColumns records the sub_id, type
 * and subscription columns when the SMS, thread and call-log providers expose them. getSlotName
 * returns the subscriber id or null, and getSimStatus returns the reported state or 5 when
 * reflection fails.
 */
package com.nd.sms.send;

import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.util.Log;

import com.mms.provider.Telephony.Conversation;
import com.mms.provider.Telephony.Sms;
import com.nd.common.util.CursorHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class HuaweiSmsSender extends BaseSmsSender {

	public HuaweiSmsSender(Context context, String sliceName) {
		super(context, sliceName);
	}

	@Override
	protected void detectColumns() {
		// 检测是否含有sub_id字段
		// 檢測線程表
		// 檢測callLog

		Cursor cursor = null;
		// Unlike the HTC senders, this detection leaves slotHandles untouched.
		try {
			cursor = CursorHelper
					.wrap(resolver.query(Sms.CONTENT_URI, null, null, null, null));
			// A null projection returns all columns; sub_id is recorded only when present,
			// otherwise subIdColumn keeps its earlier value.
			if (cursor != null && cursor.getColumnIndex("sub_id") != -1) {
				subIdColumn = "sub_id";
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		try {
			cursor = CursorHelper.wrap(resolver.query(Conversation.sAllThreadsUri,
					null, null, null, null));
			if (cursor != null && cursor.getColumnIndex("type") != -1) {
				threadTypeColumn = "type";
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		try {
			cursor = CursorHelper.wrap(resolver.query(Calls.CONTENT_URI, null,
					null, null, null));
			// The call log's slot column here is subscription; the cursor is closed in finally
			// before the method returns.
			if (cursor != null && cursor.getColumnIndex("subscription") != -1) {
				callSimColumn = "subscription";
			}
		} finally {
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

	    // getDeclaredMethod finds only methods declared on that class itself, and setAccessible
	    // lets a non-public one be called. Failures are logged and reported to the caller as a
	    // generic failure through sentIntents.
	    try {
	        Class<?> clazz = Class
                    .forName("android.telephony.MSimSmsManager");
            // getDefault is static and is invoked with a null receiver to obtain the instance to
            // send through.
            Method mGetDefaultInter = clazz.getMethod("getDefault");
            Method method = clazz.getDeclaredMethod(
                    "sendMultipartTextMessage", String.class, String.class,
                    ArrayList.class, ArrayList.class, ArrayList.class,
                    int.class);
            if (method != null ) {
                method.setAccessible(true);
                // which goes straight into the int subscription argument, so slot 0 is sent as 0
                // and slot 1 as 1.
                method.invoke(mGetDefaultInter.invoke(null), destinationAddress,
                        scAddress, parts, sentIntents, deliveryIntents, which);
            }
	    }catch(Exception e){
	        Log.e("HuaweiSmsSender", "sendMultipartText failed", e);
	        notifySendFailure(sentIntents);
	    }
	    
	}

	@Override
	public int getSimCount() {
		return 2;
	}

	@Override
	public String getSlotName(int slot) {

		Class<?> clas;
		String name = null;
		try {
			clas = Class.forName("android.telephony.MSimTelephonyManager");

			// getSubscriberId(int) is looked up as a public method taking a primitive int.
			Method method = clas.getMethod("getSubscriberId", int.class);

			Method getDefault = clas.getMethod("getDefault");

			// The slot is passed unchanged; any exception, including a failed String cast, leaves
			// the result null.
			name = (String) method.invoke(getDefault.invoke(null), slot);

			Log.i("lll", "HuaWeiDualSim---------140--------SIMState=" + name);
		} catch (Exception e) {
			name = null;
		}

		return name;
	}

	@Override
	public int getSimStatus(Context context, int slot) {

		Class<?> clas;
		int SIMState = 5;
		try {
			clas = Class.forName("android.telephony.MSimTelephonyManager");

			// The SIM state comes from getSimState(int) on the default MSimTelephonyManager.
			Method method = clas.getMethod("getSimState", int.class);

			Method getDefault = clas.getMethod("getDefault");

			// A null result fails to unbox, and that exception yields the default 5 like any other
			// failure.
			SIMState = (Integer) method.invoke(getDefault.invoke(null),
					slot);

			Log.i("lll", "HuaWeiDualSim---------140--------SIMState=" + SIMState);
		} catch (Exception e) {
			SIMState = 5;

		}

		return SIMState;
	}

}
