/*
 * Reports whether the phone is in a call by reaching the non-public telephony interface through
 * reflection. Also offers an md5 helper that hands its input to AppUtils.
 */
package com.baidu.shucheng91.util;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import cn.common.base.util.AppUtils;

import com.android.internal.telephony.ITelephony;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneStateUtils {

    public static String md5(String str) {
        return AppUtils.md5(str + "");
    }

    // 通话状态
    public static boolean isInCall(Context context) {
        boolean inCall = false;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getITelephony is not a public TelephonyManager method. It is therefore looked up by
            // its declared name and made accessible before it is invoked.
            Method getITelephonyMethod = mTelephonyManager.getClass().getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            ITelephony telephony = (ITelephony) getITelephonyMethod.invoke(mTelephonyManager);
            if (telephony != null) {
                // From Android M on, isIdle is called with the app's package name; earlier
                // versions use the no-argument form. The result is negated, so an idle line gives
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isIdle = (boolean) telephony.getClass().getDeclaredMethod("isIdle", String.class).invoke(telephony, context.getPackageName());
                    inCall = !isIdle;
                } else {
                    boolean isIdle = (boolean) telephony.getClass().getDeclaredMethod("isIdle").invoke(telephony);
                    inCall = !isIdle;
                }
            }
        } catch (ClassCastException e) {
            Logger.debug(e);
        } catch (InvocationTargetException ie) {
            ie.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        return inCall;
    }

}
