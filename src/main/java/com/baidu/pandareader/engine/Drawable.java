/*
 * Holds int constants for drawables such as note colors, magnifiers and menu backgrounds. Nine are
 * assigned in the static block, so unlike the four initialized inline they are not compile-time
 * constants, and callers read them at run time instead of inlining them.
 */
package com.baidu.pandareader.engine;

public final class Drawable {
    public static final int epub_img_save_selector = 2130837931;
    public static final int magnifier_down;
    public static final int magnifier_up;
    public static final int note_blue;
    public static final int note_green;
    public static final int note_purple;
    public static final int note_red;
    public static final int note_yellow;
    public static final int noting_end_circle;
    public static final int noting_start_circle;
    public static final int viewer_menu_note_background = 2130838449;
    public static final int viewer_menu_popup_bottom = 2130838453;
    public static final int viewer_menu_popup_top = 2130838454;

    static {
        magnifier_down = 2130838086;
        magnifier_up = 2130838087;
        note_blue = 2130838155;
        note_green = 2130838158;
        note_purple = 2130838159;
        note_red = 2130838160;
        note_yellow = 2130838161;
        noting_end_circle = 2130838162;
        noting_start_circle = 2130838163;
    }
}
