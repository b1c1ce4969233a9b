/*
 * Runnable that, when run, asks StatusBarUtils to update the status bar of the activity it was
 * built with; the caller decides which thread runs it.
 */
package com.baidu.shucheng.ui.main;

import android.support.v4.app.FragmentActivity;

import com.baidu.shucheng91.util.StatusBarUtils;

class ActivityDismissRunnable implements Runnable {
    final HomeFragment homeFragment;
    final FragmentActivity activity;

    ActivityDismissRunnable(HomeFragment fragment, FragmentActivity fragmentActivity) {
        this.homeFragment = fragment;
        this.activity = fragmentActivity;
    }

    @Override
    public void run() {
        StatusBarUtils.updateStatusBar(this.activity);
    }
}
