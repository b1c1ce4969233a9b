/*
 * Handles the a7i option in the offline panel. It logs a stats event and asks the controller for
 * its sleep dialog. It then marks timing on with zero minutes, so the adapter's footer label
 * changes, and slides the offline panel out.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

import cn.stats.agent.StatsAgent;

class OfflineClickListener implements View.OnClickListener {
    final TtsTimerPopupMenu owner;

    OfflineClickListener(TtsTimerPopupMenu dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.a7i:
            StatsAgent.onEvent(v.getContext(), "reader_popupMenu_offlineReadingBtn_click");
            if (owner.controller != null) {
                owner.controller.showSleepDialog();
            }
            owner.setTimingInfo(true, 0);
            owner.hidePanel(owner.offlinePanel);
            break;
        default:
            break;
        }
    }
}
