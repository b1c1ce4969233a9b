package com.baidu.shucheng91.bookread.pdf.view;

import android.view.View;

import com.baidu.shucheng91.common.ViewListener;

/**
 * Follows the bottom bar that the screen controller shows and hides: shown, it is brought up to
 * date with the page; hidden, the controls count as hidden.
 */
class ScreenBrightnessCallback implements ViewListener {
    final PdfViewActivity activity;

    ScreenBrightnessCallback(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewAttached(View view) {
        if (activity.pageSeekBar != null) {
            activity.pageSeekBar.setProgress(activity.getCurrentIndex());
        }
    }

    @Override
    public void onViewDetached(View view) {
        activity.controlsVisible = false;
    }
}
