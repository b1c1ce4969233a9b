/*
 * Value listener for the local jump popup that ReaderMenuListener.onLocalJumpOpened creates. The
 * entered value is a percentage, so 25 seeks to fraction 0.25 of the book, and a formatted short
 * toast then shows the value.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.setting.popupmenu.ValueListener;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class ReaderBrightnessListener implements ValueListener {

    final ReaderMenuListener menuListener;

    ReaderBrightnessListener(ReaderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onValueSelected(float value) {
        menuListener.activity.seekState.seekTo(value / 100.0f);
        ToastHelper.showShortFormatted(R.string.m2, value);
    }
}
