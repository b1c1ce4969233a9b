/*
 * Posted by PageLoadCallback.onPercent on each progress report. Its run hides the panel's
 * tipLayout, exactly as HideEmptyRunnable does.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final PageLoadCallback owner;

    HideLoadingRunnable(PageLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.panel.tipLayout.setVisibility(View.GONE);
    }
}
