/*
 * Holds int constants for styles; only PopupAnimation is assigned in the static block, not inline.
 */
package com.baidu.pandareader.engine;

public final class Style {
    public static final int EpubNotetipAnimation = 2131296440;
    public static final int PopupAnimation;
    public static final int imgDialog = 2131296649;

    static {
        PopupAnimation = 2131296444;
    }
}
