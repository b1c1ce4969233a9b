/*
 * hidePanel posts this 300 ms after a slide-out starts, to drop the animation and leave the panel
 * GONE.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.view.View;

class HidePanelRunnable implements Runnable {
    final TtsTimerPopupMenu owner;
    final View view;

    HidePanelRunnable(TtsTimerPopupMenu dialog, View v) {
        owner = dialog;
        view = v;
    }

    @Override
    public void run() {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }
}
