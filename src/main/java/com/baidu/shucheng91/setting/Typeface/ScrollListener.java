/*
 * Pages the font list as the user scrolls and records the scroll state that the paging check
 * reads.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.view.View;
import android.widget.AbsListView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng.updatemgr.net.NetworkUtil;

class ScrollListener implements AbsListView.OnScrollListener
{
    final TypefaceActivity activity;
    
    ScrollListener(final TypefaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // The next page loads only when the last row is visible, the list is moving (state not 0),
        // neither the indicator nor loading is active, the network is up, and over 200 ms have
        // passed since the last page. For example, rows 5 to 14 of 15 give 5 + 10 >= 15.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && this.activity.scrollState != 0 && !this.activity.isWaiting() && !this.activity.loading && NetworkUtil.isNetworkAvailable(ApplicationInit.appContext) && System.currentTimeMillis() - this.activity.lastLoadTime > 200L) {
            this.activity.lastLoadTime = System.currentTimeMillis();
            // Ten more entities are requested by the next 1000 load; LoadEntitiesRunnable takes
            // the 10 back if none arrive.
            this.activity.loadLimit += 10;
            this.activity.handler.sendEmptyMessage(1000);
        }
    }
    
    @Override
    public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        // Focus is cleared when a touch scroll starts (state 1).
        if (1 == scrollState) {
            final View currentFocus = this.activity.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
        this.activity.scrollState = scrollState;
    }
}
