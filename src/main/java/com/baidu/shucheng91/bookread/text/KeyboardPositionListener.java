/*
 * Shows a tip toast once the soft keyboard height is known. Where the toast goes depends on
 * whether the activity's word count view sits directly on top of the keyboard.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.common.HeightCallback;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareaderlib.util.CommonUtils;

class KeyboardPositionListener implements HeightCallback {
    final NoteShareActivity activity;
    final String message;

    KeyboardPositionListener(NoteShareActivity owner, String tipMessage) {
        this.activity = owner;
        this.message = tipMessage;
    }

    @Override
    public void onHeightReady(int keyboardHeight) {
        int screenHeight = CommonUtils.getScreenHeight(this.activity);
        // The bottom of the word count view equals the top of the keyboard when it rests on the
        // keyboard, and then the default toast position is used.
        if (this.activity.wordCountView.getBottom() == screenHeight - keyboardHeight) {
            ToastHelper.showTextToast(this.message, 16, 0);
        } else {
            // y offset is (view top - view height) - half of the visible height; for example
            // screen 2000, keyboard 800, top 1100, height 50 gives 1050 - 600 = 450.
            ToastHelper.showTextToast(this.message, 16, 0, ((this.activity.wordCountView.getTop() - this.activity.wordCountView.getHeight()) - ((screenHeight - keyboardHeight) / 2)) - 0, 0.0f, 0.0f, 0);
        }
    }
}
