/*
 * Runnable that sets a view's background to fully opaque (alpha 255) or fully transparent (alpha
 * 0), so the change can be posted to run later.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

class BackgroundAlphaTask implements Runnable {
    final BaseBookDetailActivity activity;
    final View view;
    final boolean visible;

    BackgroundAlphaTask(BaseBookDetailActivity activity, View view, boolean visible) {
        this.activity = activity;
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        view.getBackground().setAlpha(visible ? 255 : 0);
    }
}
