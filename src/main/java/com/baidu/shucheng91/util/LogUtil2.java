/*
 * Thin static wrappers that pass error, debug and plain messages unchanged to the matching Logger
 * methods.
 */
package com.baidu.shucheng91.util;

import com.nd.android.pandareaderlib.util.Logger;

/**
 * Log辅助类，写入 Logger
 */
public class LogUtil2 {

    public static void error(String msg){
        Logger.error(msg);
    }

    public static void debug(String msg){
        Logger.debug(msg);
    }

    public static void log(String msg){
        Logger.log(msg);
    }
}
