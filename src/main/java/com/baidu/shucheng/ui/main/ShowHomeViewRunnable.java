/*
 * Runnable that makes the home fragment's placeholder view visible; it touches a view, so it must
 * run on the UI thread.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;

class ShowHomeViewRunnable implements Runnable {
    final HomeFragment homeFragment;

    ShowHomeViewRunnable(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void run() {
        this.homeFragment.placeholderView.setVisibility(View.VISIBLE);
    }
}
