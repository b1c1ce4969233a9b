/*
 * Holds a fixed table of fourteen integers plus named index constants, each of which selects one
 * slot of that table. The class has no behavior, and every value is a compile-time constant.
 */
package com.baidu.pagerlib;

public final class PagerStyleable {
    /**
     * Fourteen entries, indexed 0 to 13 by the constants below. Every lookup depends on this
     * order, so reordering the entries shifts them all.
     */
    public static final int[] PagerSlidingTabStrip = {
            2130772117, 2130772118, 2130772119, 2130772120, 2130772121,
            2130772122, 2130772123, 2130772124, 2130772125, 2130772126,
            2130772127, 2130772128, 2130772129, 2130772130
    };

    public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
    public static final int PagerSlidingTabStrip_pstsDividerPadding = 6;
    public static final int PagerSlidingTabStrip_pstsDividerWidth = 3;
    /**
     * Index 0, so this name selects the first entry of the array above.
     */
    public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
    public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;
    public static final int PagerSlidingTabStrip_pstsPaddingMiddle = 11;
    public static final int PagerSlidingTabStrip_pstsScrollOffset = 8;
    public static final int PagerSlidingTabStrip_pstsShouldExpand = 10;
    public static final int PagerSlidingTabStrip_pstsTabBackground = 9;
    public static final int PagerSlidingTabStrip_pstsTabMargin = 12;
    public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
    public static final int PagerSlidingTabStrip_pstsTabWidth = 13;
    public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
    public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 5;
}
