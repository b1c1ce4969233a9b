/*
 * Turns a radio choice in the timer panel into a sleep timer. The checked id is mapped to a delay,
 * the controller starts the timer with it, and the panel slides out.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.view.View;
import android.widget.RadioGroup;

import com.nd.android.pandareader.dudu.R;

class TimingCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final TtsTimerPopupMenu owner;

    TimingCheckedListener(TtsTimerPopupMenu dialog) {
        owner = dialog;
    }

    /**
     * a_6 gives 30 × 60 × 1000 = 1,800,000 ms, and an id outside the four cases gives 0.
     */
    private long getDelayMillis(int id) {
        long delay = 0;
        switch (id) {
        case R.id.a_5:
            delay = 15 * 60 * 1000;
            break;
        case R.id.a_6:
            delay = 30 * 60 * 1000;
            break;
        case R.id.a_7:
            delay = 60 * 60 * 1000;
            break;
        case R.id.a_8:
            delay = 90 * 60 * 1000;
            break;
        default:
            break;
        }
        return delay;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // clearCheck reports id -1, and checks made while the panel is hidden are skipped, so
        // neither starts a timer.
        if (id == -1 || owner.timerPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        if (owner.controller != null) {
            owner.controller.startSleepTimer(getDelayMillis(id));
        }
        owner.hidePanel(owner.timerPanel);
    }
}
