/*
 * Keeps HomeFragment in step with its outer pager, treating position 0 as the bookshelf, 1 as the
 * book store and every other position as the user center. Scrolling updates
 * homeFragment.scrollable. Selecting a page logs navigation, refreshes the current page and then
 * either sets up the status bar or refreshes the shelf. When a swipe settles on position 1, the
 * soft keyboard is hidden.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.util.StatusBarUtils;
import com.baidu.wx.pagerlib.viewpager.PageChangeListener;

class HomePageChangeListener implements PageChangeListener {

    final HomeFragment homeFragment;

    HomePageChangeListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // True only when resting exactly on page 0, i.e. position 0 with an offset of 0 px; any
        // drag, even one starting from page 0, clears it.
        homeFragment.scrollable = position == 0 && positionOffsetPixels == 0;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            homeFragment.scrollable = true;
            BookshelfOps.logShelfNav();
        } else if (position == 1) {
            BookshelfOps.logBookstoreNav();
            // firstLaunch is static, so this event is recorded once for all HomeFragment
            // instances, on the first visit to position 1.
            if (HomeFragment.firstLaunch) {
                StatHelper.recordEvent(ApplicationInit.appContext, "menu", "shouye");
                HomeFragment.firstLaunch = false;
            }
        } else {
            BookshelfOps.logUserCenterNav();
            StatHelper.recordPage(ApplicationInit.appContext, "userHome", null);
        }

        homeFragment.refreshCurrentPage();
        if (position != 0) {
            StatusBarUtils.setupStatusBar(homeFragment.getFragmentActivity());
        } else {
            // 书架的逻辑
            homeFragment.getFirstPage().refreshShelf();
        }
        if (position == 2) {
            PersonalCenterFragment fragment = homeFragment.getThirdPage();
            if (fragment != null) {
                // The tip's visibility is read before hideTip is called, so notifications are
                // cleared only when the tip was showing on arrival.
                if (homeFragment.tipView != null
                            && homeFragment.tipView.getVisibility() == View.VISIBLE) {
                    fragment.clearNotifications();
                }
                fragment.refresh();
            }
            homeFragment.hideTip();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the value of ViewPager.SCROLL_STATE_IDLE; a null pager skips the check
        // entirely.
        if (state == 0
                    && homeFragment.pager != null && homeFragment.pager
                    .getCurrentItem() == 1) {
            CommonUtils.hideSoftInput(homeFragment
                    .getFragmentActivity());
        }
    }
}
