package com.baidu.wx.pagerlib.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter of fragment pages shown under a tab strip; pages are kept by the fragment
 * manager under {@link FragmentNameHelper#makeFragmentName(int, long)}.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
