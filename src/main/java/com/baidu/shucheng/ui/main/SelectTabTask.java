/*
 * Posted by StorePageChangeListener on each store page selection, it moves the enclosing
 * HomeFragment's pager and tab strip to position 1 when they are elsewhere. Nothing happens if the
 * parent is not a HomeFragment or its pager is null.
 */
package com.baidu.shucheng.ui.main;

import android.support.v4.app.Fragment;

import com.baidu.pagerlib.PagerSlidingTabStrip;
import com.baidu.wx.pagerlib.viewpager.ViewPagerCompat;

class SelectTabTask implements Runnable {

    final BookStoreFragment fragment;

    SelectTabTask(BookStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof HomeFragment) {
            ViewPagerCompat pager = ((HomeFragment) parent).getPager();
            if (pager != null && pager.getCurrentItem() != 1) {
                pager.setCurrentItem(1);
                PagerSlidingTabStrip tabStrip = ((HomeFragment) parent).getTabStrip();
                if (tabStrip != null) {
                    tabStrip.selectTab(1);
                }
            }
        }
    }
}
