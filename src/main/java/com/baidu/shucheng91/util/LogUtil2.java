package com.baidu.shucheng91.util;

/**
 * Log辅助类，当前为空实现
 */
public class LogUtil2 {

    public static void error(String msg){
    }

    public static void debug(String msg){
    }
}
