/*
 * Handles the confirm view of the timer panel. When that panel is showing, it cancels the
 * controller's sleep timer. It then clears the radio choice, resets the time label and hides the
 * panel through finishDismiss.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

class ConfirmClickListener implements View.OnClickListener {
    final TtsTimerPopupMenu owner;

    ConfirmClickListener(TtsTimerPopupMenu dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.a_9:
            if (owner.timerPanel.getVisibility() == View.VISIBLE) {
                if (owner.controller != null) {
                    owner.controller.cancelSleepTimer();
                }
                owner.finishDismiss();
            }
            break;
        default:
            break;
        }
    }
}
