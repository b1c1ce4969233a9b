/*
 * Posted by PageLoadCallback.onMessage. Its run hides the panel's tipLayout, the same step
 * HideLoadingRunnable performs.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class HideEmptyRunnable implements Runnable {
    final PageLoadCallback owner;

    HideEmptyRunnable(PageLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.panel.tipLayout.setVisibility(View.GONE);
    }
}
