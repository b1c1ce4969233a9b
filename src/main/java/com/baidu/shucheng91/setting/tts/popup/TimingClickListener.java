/*
 * Routes taps on the main panel's timer and playback buttons, at most one per 500 ms. a_c logs a
 * stats event and opens the timer panel. a_j and a_l both set timerStarted, stop the controller
 * and call a different host hook. a_k makes the controller stop at the read position and hides the
 * menu.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import cn.stats.agent.StatsAgent;

class TimingClickListener implements View.OnClickListener {
    final TtsTimerPopupMenu owner;

    TimingClickListener(TtsTimerPopupMenu dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isIntervalElapsed(500)) {
            return;
        }

        switch (v.getId()) {
        case R.id.a_c:
            StatsAgent.onEvent(v.getContext(), "reader_popupMenu_timingBtn_click");
            owner.showPanel(owner.timerPanel);
            break;
        case R.id.a_j:
            // addDimView reports this flag, and dismiss resets it to false.
            owner.timerStarted = true;
            if (owner.controller != null) {
                owner.controller.stop();
            }
            if (owner.callback != null) {
                owner.callback.startTimedPlay();
            }
            break;
        case R.id.a_l:
            owner.timerStarted = true;
            if (owner.controller != null) {
                owner.controller.stop();
            }
            if (owner.callback != null) {
                owner.callback.isTimerArmed();
            }
            break;
        case R.id.a_k:
            if (owner.controller != null) {
                owner.controller.stopAtReadPosition();
            }
            owner.onHide();
            break;
        default:
            break;
        }
    }
}
