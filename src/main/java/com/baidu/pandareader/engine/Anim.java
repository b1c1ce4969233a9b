/*
 * Holds int constants for animations; the two set in the static block are not compile-time
 * constants.
 */
package com.baidu.pandareader.engine;

public final class Anim {
    public static final int in_from_left = 2130968605;
    public static final int out_to_right = 2130968614;
    public static final int popup_enter;
    public static final int popup_exit;

    static {
        popup_enter = 2130968621;
        popup_exit = 2130968622;
    }
}
