/*
 * Builds slot handles from different service names than the base: slot 1 pairs "phone1" with
 * "isms", slot 2 pairs "phone2" with "isms2", and slotSuffix is ignored. Everything else,
 * including how handles are keyed and used for sending, comes from BaseSmsSender.
 */
package com.nd.sms.send;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.nd.sms.sim.ServiceManagerHelper;
import com.nd.sms.sim.SimSmsHandle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 卡1使用phone1与isms服务，卡2使用带后缀'2'的服务
 * 
 */
public class SuffixSimSmsSender extends BaseSmsSender {

    public SuffixSimSmsSender(Context context, String model) {
        super(context, model);
    }

    @Override
    protected void initSlot(int index) {
        String pName = "";
        String mName = "";
        if (index == 1) {
            // Adding the int 1 to a String concatenates, giving "phone1".
            pName = phoneServiceName + 1;
            mName = smsServiceName;
        } else {
            pName = phoneServiceName + 2;
            mName = smsServiceName + 2;
        }
        try {
            Method method = ServiceManagerHelper.getServiceMethod;
            ITelephony telephony = ITelephony.Stub.asInterface((IBinder) method.invoke(null,
                    pName));
            ISms sms = ISms.Stub.asInterface((IBinder) method.invoke(null, mName));
            // As in the base, a slot whose services are not both found stores no handle.
            if (telephony != null && sms != null) {
                int phoneType = 0;
                try {
                    phoneType = telephony.getActivePhoneType();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                SimSmsHandle simsms = new SimSmsHandle(telephony, sms);
                // Keyed by mapPhoneType, so two slots reporting type 1 share key 1 and slot 2's
                // handle replaces slot 1's.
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

    @Override
    public int getSimCount() {
        return 2;
    }
}
