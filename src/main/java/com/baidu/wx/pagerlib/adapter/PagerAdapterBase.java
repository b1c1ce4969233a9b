package com.baidu.wx.pagerlib.adapter;

import android.support.v4.app.FragmentManager;

/**
 * Base of pagers whose pages are fragments given by the subclass.
 */
public abstract class PagerAdapterBase extends TabPagerAdapter {
    public PagerAdapterBase(FragmentManager fm) {
        super(fm);
    }
}
