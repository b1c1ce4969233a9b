/*
 * A delayed task that hands a header view back to PageLoadCallback.hideView. It is posted 300 ms
 * after a load starts or completes.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

class HideViewRunnable implements Runnable {

    final PageLoadCallback listener;
    final View view;

    HideViewRunnable(PageLoadCallback listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        listener.hideView(view);
    }
}
