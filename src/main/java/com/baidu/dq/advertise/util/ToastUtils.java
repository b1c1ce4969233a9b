/*
 * Shows toasts from any thread. show normalizes the text, then a new thread posts the work to a
 * handler on the main looper, where one shared Toast guarded by lock is reused.
 */
package com.baidu.dq.advertise.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    static Handler mainHandler = new Handler(Looper.getMainLooper());
    static Toast toast = null;
    static Object lock = new Object();

    static String toHalfWidth(String SBCString) {
        char[] cs = SBCString.toCharArray();
        for(int i=0; i<cs.length; i++) {
            // The wide space becomes an ASCII space, and full-width forms from U+FF01 to U+FF5E
            // shift down by 65248 to ASCII 0x21 to 0x7E, so 'Ａ' (U+FF21) becomes 'A' (U+0041).
            if (cs[i] == '　') {
                cs[i] = ' ';
            } else if(cs[i] > '\uff00' && cs[i] < '\uff5f') {
                cs[i] = (char) (cs[i] - 65248);
            }
        }

        return new String(cs);
    }

    /**
     * 显示toast信息
     */
    public static void show(Context context, String message) {
        // A null or empty message becomes an empty string, because toHalfWidth calls toCharArray
        // and would throw on null.
        if(TextUtils.isEmpty(message)) {
            message = "";
        } else {
            message = toHalfWidth(message);
        }

        showToastAsync(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast信息
     */
    private static void showToastAsync(Context context, String message, int duration) {
        new Thread(new ToastTask(message, context, duration)).start();
    }
}
