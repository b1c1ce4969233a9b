/*
 * Sends SMS text through a chosen SIM slot on dual-SIM devices and records which column names the
 * SMS, thread and call-log tables use for the SIM. The constructor first picks a service-name
 * suffix from the model string. detectColumns then builds one handle per slot by fetching the
 * telephony and SMS binder services by name, and probes the three tables. detectSuffix must run
 * first because initSlot reads slotSuffix. sendMultipartText looks up the handle for the slot:
 * above SDK level 17 it sends by reflection on SmsManager, at 17 and below it sends through the
 * handle, and with no handle it sends through the default SmsManager without a slot. Subclasses
 * replace detectColumns, initSlot or sendMultipartText to suit other devices.
 */
package com.nd.sms.send;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.mms.provider.Telephony.Conversation;
import com.mms.provider.Telephony.Sms;
import com.nd.sms.sim.ServiceManagerHelper;
import com.nd.sms.sim.SimSendable;
import com.nd.sms.sim.SimSlotInfo;
import com.nd.sms.sim.SimSmsHandle;
import com.nd.common.util.CursorHelper;
import com.nd.common.util.SdkVersion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 双卡短信发送接口的通用实现。
 */
public class BaseSmsSender implements SimSendable {

    protected Context context;
    /**
     * Keyed by the value from mapPhoneType, not by the slot index passed to initSlot, so
     * sendMultipartText only finds a handle for slot ids that appear as such a key.
     */
    protected HashMap<Integer, SimSmsHandle> slotHandles;
    protected ContentResolver resolver;
    protected HashMap<Integer, SimSlotInfo> slotInfos;

    /**
     * Appended to the service names for the second slot; set once from the model in detectSuffix.
     */
    protected String slotSuffix;
    protected String model;
    /**
     * Base service names used as-is for slot 1; initSlot adds slotSuffix to them for slot 2.
     */
    protected String phoneServiceName = "phone";
    protected String smsServiceName = "isms";
    /**
     * Column names found by detectColumns in the SMS, thread and call-log tables; each stays null
     * when no known name is found or the probe returns before reaching that table.
     */
    protected String subIdColumn = null;
    protected String threadTypeColumn = null;
    protected String callSimColumn = null;

    public BaseSmsSender(Context context, String model) {
        this.context = context;
        this.model = model;
        resolver = context.getContentResolver();
        // Must run before detectColumns, because detectColumns calls initSlot, which builds the
        // slot 2 names from slotSuffix.
        detectSuffix();
        slotInfos = new HashMap<Integer, SimSlotInfo>();
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers.
        detectColumns();
    }

    /**
     * 判断服务名的后缀
     */
    private void detectSuffix() {
        // A model containing "7562i" uses "_msim", so slot 2 looks up "phone_msim" and
        // "isms_msim"; any other model gives "phone2" and "isms2".
        if (model.indexOf("7562i") > -1) {
            slotSuffix = "_msim";
        } else {
            slotSuffix = "2";
        }
    }

    /**
     * 初始化卡槽并判断各表的列名
     */
    protected void detectColumns() {
        if (null == slotHandles) {
            slotHandles = new HashMap<Integer, SimSmsHandle>();
        }
        // Cleared so a repeated call rebuilds the map instead of mixing old and new handles.
        slotHandles.clear();
        // Slot 1 is looked up before slot 2, so when both map to the same key the slot 2 handle
        // replaces the slot 1 handle.
        initSlot(1);
        initSlot(2);

        Cursor cursor = null;
        try {
            // Queries every row only to read the column names; a null cursor skips this table and
            // moves on to the thread table.
            cursor = CursorHelper.wrapCursor(resolver.query(Sms.CONTENT_URI, null, null, null, null));
            if (cursor != null) {
                // 找到phonetype或band列后不再检测会话表和通话记录
                if (-1 != cursor.getColumnIndex("phonetype")) {
                    // The finally block still closes the cursor on this early return.
                    subIdColumn = "phonetype";
                    return;
                } else if (-1 != cursor.getColumnIndex("band")) {
                    subIdColumn = "band";
                    return;
                } else if (-1 != cursor.getColumnIndex("sim_slot")) {
                    // sim_slot does not return, so the thread and call-log probes still run.
                    subIdColumn = "sim_slot";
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
                // 找到phonetype列后不再检测通话记录
                if (cursor.getColumnIndex("phonetype") != -1) {
                    threadTypeColumn = "phonetype";
                    return;
                } else if (cursor.getColumnIndex("band") != -1) {
                    // band does not return here, so the call log is still probed.
                    threadTypeColumn = "band";
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursor = null;

        try {
            cursor = CursorHelper.wrapCursor(resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null));
            if (cursor != null) {
                // simnum is checked before sim_id, so a table with both records simnum.
                if (cursor.getColumnIndex("simnum") != -1) {
                    callSimColumn = "simnum";
                } else if (cursor.getColumnIndex("sim_id") != -1) {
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
     * 初始化slot对象
     */
    protected void initSlot(int index) {
        String pName = "";
        String mName = "";
        // Slot 1 uses the plain names; any other index, such as 2, gets slotSuffix appended.
        if (index == 1) {
            pName = phoneServiceName;
            mName = smsServiceName;
        } else {
            pName = phoneServiceName + slotSuffix;
            mName = smsServiceName + slotSuffix;
        }
        try {
            // Invoked statically with a null receiver and the service name; each result is cast to
            // IBinder and wrapped as the AIDL proxy.
            Method method = ServiceManagerHelper.getServiceMethod;
            ITelephony telephony = ITelephony.Stub.asInterface((IBinder) method.invoke(null,
                    pName));
            ISms sms = ISms.Stub.asInterface((IBinder) method.invoke(null, mName));
            // A handle is stored only when both services are found; otherwise this slot adds
            // nothing to slotHandles.
            if (telephony != null && sms != null) {
                // Stays 0 if the remote call throws, which mapPhoneType turns into key 0.
                int phoneType = 0;
                try {
                    phoneType = telephony.getActivePhoneType();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                SimSmsHandle simsms = new SimSmsHandle(telephony, sms);
                slotHandles.put(mapPhoneType(phoneType), simsms);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 电话类型映射到卡槽序号。
     */
    public int mapPhoneType(int phoneType) {
        // Only phone type 1 maps to slot 1; any other value, including 0, gives 0. For example,
        // types 1 and 2 give keys 1 and 0.
        int slot = 0;
        switch (phoneType) {
        case 1:
            slot = 1;
            break;
        }
        return slot;
    }

    @Override
    public int getSimCount() {
        // Fixed at two slots, whatever handles were found.
        return 2;
    }

    @Override
    public int getSimStatus(Context context, int slotId) {
        // Returns 5 for every slot without querying the device.
        return 5;
    }

    @Override
    public void sendMultipartText(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int slotId) {
        // Both checks throw before any lookup, so nothing is sent for an empty address or an empty
        // parts list.
        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }
        if (parts == null || parts.size() < 1) {
            throw new IllegalArgumentException("Invalid message body");
        }

        // A null handle means initSlot stored nothing under this key, and the message goes out
        // through the default SmsManager below.
        SimSmsHandle handle = slotHandles.get(slotId);
        if (null != handle) {
            if (parts.size() > 1) {
                // 4.3之后默认SmsManager的发送多段短信也涉及到slotId
                if (SdkVersion.getSdkLevel() > 17) {
                    // Reflection tries SmsManager's slot-taking overload and falls back to this
                    // slot's handle if that throws.
                    sendMultipartReflect(destinationAddress, scAddress, parts, sentIntents,
                            deliveryIntents, slotId);
                } else {
                    sendMultipartWithHandle(handle, destinationAddress, scAddress, parts,
                            sentIntents, deliveryIntents);
                }
            } else {
                // A single part is sent as one text: only the first sent and delivery intents are
                // used, and null or empty lists give null intents.
                PendingIntent sentIntent = null;
                if (sentIntents != null && sentIntents.size() > 0) {
                    sentIntent = sentIntents.get(0);
                }
                PendingIntent deliveryIntent = null;
                if (deliveryIntents != null && deliveryIntents.size() > 0) {
                    deliveryIntent = deliveryIntents.get(0);
                }
                if (SdkVersion.getSdkLevel() > 17) {
                    sendTextReflect(slotId, destinationAddress, scAddress, parts.get(0), sentIntent,
                            deliveryIntent);
                } else {
                    sendTextWithHandle(handle, destinationAddress, scAddress, parts.get(0),
                            sentIntent, deliveryIntent);
                }
            }
        } else {
            // Sends through the default SmsManager; slotId is not passed, so the slot choice is
            // lost.
            SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts,
                    sentIntents, deliveryIntents);
        }
    }

    private void sendMultipartWithHandle(SimSmsHandle handle, String destinationAddress,
            String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        // A null handle sends nothing and fires no intent.
        if (null != handle) {
            handle.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        }
    }

    private void sendTextWithHandle(SimSmsHandle handle, String destinationAddress,
            String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if (null != handle) {
            handle.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        }
    }

    /**
     * Tells the caller that nothing was sent: each sent intent gets a generic failure.
     */
    protected static void notifySendFailure(List<PendingIntent> sentIntents) {
        if (sentIntents == null) {
            return;
        }
        for (PendingIntent sentIntent : sentIntents) {
            if (sentIntent != null) {
                try {
                    // A canceled intent is ignored so the remaining intents still get the failure
                    // result.
                    sentIntent.send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
                } catch (PendingIntent.CanceledException e) {
                }
            }
        }
    }

    /**
     * Looks up an overload that takes the slot as a final int. getDeclaredMethod also finds
     * non-public methods, hence setAccessible. If the overload is missing or the call throws,
     * the slot's handle sends the message instead.
     */
    @SuppressWarnings("rawtypes")
    private void sendMultipartReflect(String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int slotId) {
        Method method = null;
        SmsManager smsmanager = SmsManager.getDefault();
        try {
            Class clz = SmsManager.class;
            method = clz.getDeclaredMethod("sendMultipartTextMessage", new Class[] { String.class,
                    String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class });
            if (method == null)
                return;
            method.setAccessible(true);
            // slotId is boxed to Integer, which reflection unboxes for the int parameter.
            method.invoke(smsmanager,
                    new Object[] { destinationAddress, scAddress, parts, sentIntents,
                            deliveryIntents, slotId });
        } catch (Exception e) {
            // Falls back to the same handle sendMultipartText already found for this slot.
            sendMultipartWithHandle(slotHandles.get(slotId), destinationAddress, scAddress, parts,
                    sentIntents, deliveryIntents);
        }
    }

    /**
     * Single-part counterpart of sendMultipartReflect: looks up a sendTextMessage overload ending
     * in an int slot, makes it accessible, and on any exception sends through the slot's handle
     * instead.
     */
    @SuppressWarnings("rawtypes")
    private void sendTextReflect(int slotId, String destinationAddress, String scAddress,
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
                    sentIntent, deliveryIntent, slotId });
        } catch (Exception e) {
            sendTextWithHandle(slotHandles.get(slotId), destinationAddress, scAddress, text,
                    sentIntent, deliveryIntent);
        }
    }

    @Override
    public String getSlotName(int slotId) {
        // No slot names are provided; callers get null for every slot.
        return null;
    }
}
