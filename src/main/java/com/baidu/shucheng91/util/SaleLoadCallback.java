/*
 * Passes the context, the current channel and the device id from AppUtils to Main.go. Any
 * exception is printed and swallowed, so init does not throw to its caller.
 */
package com.baidu.shucheng91.util;

import android.content.Context;

import cn.common.base.util.AppUtils;
import cn.shuzilm.core.Main;

public class SaleLoadCallback {

    public static void init(Context con) {
        try {
            Main.go(con, AppUtils.getCurrentChannel(con), AppUtils.getDeviceId(con));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
