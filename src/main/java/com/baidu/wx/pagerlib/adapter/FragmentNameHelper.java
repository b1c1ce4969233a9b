package com.baidu.wx.pagerlib.adapter;

/**
 * The tag under which FragmentPagerAdapter stores the page fragment of a pager.
 */
public final class FragmentNameHelper {

    private FragmentNameHelper() {
    }

    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
