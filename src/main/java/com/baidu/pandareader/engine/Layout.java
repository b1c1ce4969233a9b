/*
 * Holds two int constants for layouts, both assigned in the static block.
 */
package com.baidu.pandareader.engine;

public final class Layout {
    public static final int dialog_img_layout;
    public static final int layout_tip;

    static {
        dialog_img_layout = 2130903129;
        layout_tip = 2130903262;
    }
}
