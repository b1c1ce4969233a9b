/*
 * Retry of a next-match move, posted by PageNavigatorCallback.onSecondary. If no further match is
 * listed by then, it shows t8 instead.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class ReachEndRunnable implements Runnable {
    final PageNavigatorCallback navigator;

    ReachEndRunnable(PageNavigatorCallback navigator) {
        this.navigator = navigator;
    }

    @Override
    public void run() {
        if (!navigator.moveNext()) {
            ToastHelper.showShortResId(R.string.t8);
        }
    }
}
