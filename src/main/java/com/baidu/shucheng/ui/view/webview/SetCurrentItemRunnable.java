/*
 * Posted task that switches a pager to a given page. The pager is held weakly so the queued task
 * does not keep it alive. If the pager is gone or the reference is null, the run does nothing.
 */
package com.baidu.shucheng.ui.view.webview;

import com.baidu.wx.pagerlib.viewpager.ViewPagerCompat;

import java.lang.ref.WeakReference;

class SetCurrentItemRunnable implements Runnable {
    final WebViewJsBridge bridge;
    final WeakReference viewPagerRef;
    final int index;

    SetCurrentItemRunnable(WebViewJsBridge bridge, WeakReference<ViewPagerCompat> viewPagerRef, int index) {
        this.bridge = bridge;
        this.viewPagerRef = viewPagerRef;
        this.index = index;
    }

    @Override
    public void run() {
        ViewPagerCompat viewPager;
        if (viewPagerRef != null && (viewPager = (ViewPagerCompat) viewPagerRef.get()) != null) {
            viewPager.setCurrentItem(index);
        }
    }
}
