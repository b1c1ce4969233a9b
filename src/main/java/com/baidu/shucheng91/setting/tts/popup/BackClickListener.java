/*
 * Handles taps on the popup's back view. Taps closer than 500 ms apart are dropped. If the timer
 * panel or the offline panel is showing, only that panel slides out. Otherwise a close is marked
 * pending and the whole menu hides.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class BackClickListener implements View.OnClickListener {
    final TtsTimerPopupMenu owner;

    BackClickListener(TtsTimerPopupMenu dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isIntervalElapsed(500)) {
            return;
        }

        switch (v.getId()) {
        case R.id.a_2:
            if (owner.timerPanel.getVisibility() == View.VISIBLE) {
                owner.hidePanel(owner.timerPanel);
                return;
            } else if (owner.offlinePanel.getVisibility() == View.VISIBLE) {
                owner.hidePanel(owner.offlinePanel);
                return;
            }
            // The flag set here makes onDismiss decide once whether to stop, start or resume
            // playback, and onDismiss then clears it.
            owner.closePending.compareAndSet(false, true);
            owner.onHide();
            break;
        default:
            break;
        }
    }
}
