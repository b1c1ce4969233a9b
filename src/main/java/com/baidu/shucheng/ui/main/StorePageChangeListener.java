/*
 * Reacts to page changes in the store's inner pager. On selection it schedules the header and
 * outer-tab synchronisation, and when a swipe settles it records analytics for the page it stopped
 * on.
 */
package com.baidu.shucheng.ui.main;

import android.support.v4.view.ViewPager;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.wx.pagerlib.viewpager.PageChangeListener;
import cn.stats.agent.StatsAgent;

class StorePageChangeListener implements PageChangeListener {

    final BookStoreFragment fragment;

    StorePageChangeListener(BookStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nop
    }

    @Override
    public void onPageSelected(int position) {
        // Removing the pending task first collapses rapid selections within 300 ms into a single
        // run for the last position, since the one shared task has its index overwritten.
        fragment.viewPager.removeCallbacks(fragment.tabAnimationTask);
        fragment.tabAnimationTask.setTabIndex(position);
        fragment.viewPager.postDelayed(fragment.tabAnimationTask, 300);
        // Posted without delay, so the outer pager switches to position 1 on the next pass of the
        // message queue, before the delayed header task runs.
        fragment.viewPager.post(fragment.selectTabTask);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // Events are logged only after the pager comes to rest.
            case ViewPager.SCROLL_STATE_IDLE:
                // A null pager maps to -1, which matches no case, so nothing is recorded.
                // Positions 0 to 4 each record a StatHelper menu event and a StatsAgent event,
                // while 5 records only the latter.
                switch (fragment.viewPager == null ? -1 : fragment.viewPager.getCurrentItem()) {
                    case 0:
                        StatHelper.recordEvent(ApplicationInit.appContext, "menu", "shouye");
                        StatsAgent.onEvent(fragment.getFragmentActivity(), "store_home");
                        break;
                    case 1:
                        StatHelper.recordEvent(ApplicationInit.appContext, "menu", "nanpin");
                        StatsAgent.onEvent(fragment.getFragmentActivity(), "store_boy");
                        break;
                    case 2:
                        StatHelper.recordEvent(ApplicationInit.appContext, "menu", "nvpin");
                        StatsAgent.onEvent(fragment.getFragmentActivity(), "store_girl");
                        break;
                    case 3:
                        StatHelper.recordEvent(ApplicationInit.appContext, "menu", "paihang");
                        StatsAgent.onEvent(fragment.getFragmentActivity(), "store_top");
                        break;
                    case 4:
                        StatHelper.recordEvent(ApplicationInit.appContext, "menu", "fenlei");
                        StatsAgent.onEvent(fragment.getFragmentActivity(), "store_category");
                        break;
                    case 5:
                        StatsAgent.onEvent(fragment.getFragmentActivity(), "store_search");
                        break;
                }
                break;
        }
    }
}
