/*
 * Holds int constants for view ids. parent is initialized inline as a compile-time constant, while
 * the other six are assigned in the static block and read at run time.
 */
package com.baidu.pandareader.engine;

public final class Id {
    public static final int bottom_indicator;
    public static final int iv_dialog;
    public static final int parent = 2131558427;
    public static final int rl_main_img_layout;
    public static final int save;
    public static final int top_indicator;
    public static final int tv_note_share;

    static {
        bottom_indicator = 2131559486;
        iv_dialog = 2131558884;
        rl_main_img_layout = 2131558883;
        save = 2131558885;
        top_indicator = 2131559484;
        tv_note_share = 2131559485;
    }
}
