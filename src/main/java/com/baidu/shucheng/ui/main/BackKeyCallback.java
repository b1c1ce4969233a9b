/*
 * Tip callback for a startup prompt: confirming continues to the activity's load-finished step,
 * while cancelling or pressing back closes the activity.
 */
package com.baidu.shucheng.ui.main;

import android.view.KeyEvent;

import com.baidu.shucheng91.tips.TipCallback;

class BackKeyCallback implements TipCallback {
    final MainActivity activity;

    BackKeyCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onConfirm() {
        this.activity.onLoadFinished();
    }

    @Override
    public void onCancel() {
        this.activity.finish();
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
        // Only the back key acts; every other key is ignored.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
