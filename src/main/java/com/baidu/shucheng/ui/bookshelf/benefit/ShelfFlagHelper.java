/*
 * Stores and reads one int under the "flag_key" preference, which reads as -1 when unset;
 * isFlagSet is true only for the exact value 1.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import com.baidu.shucheng.common.SharedPrefs;

public class ShelfFlagHelper {

    public static int getFlag() {
        return SharedPrefs.getInt("flag_key", -1);
    }

    public static void setFlag(int flag) {
        SharedPrefs.putInt("flag_key", flag);
    }

    public static boolean isFlagSet() {
        return SharedPrefs.getInt("flag_key", -1) == 1;
    }
}
