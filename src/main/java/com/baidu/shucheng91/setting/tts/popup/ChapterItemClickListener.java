/*
 * Reacts to taps in the horizontal speaker list. The trailing footer item opens the offline panel
 * unless timing is on. Any other item makes the controller play from that position and moves the
 * adapter's highlight to it.
 */
package com.baidu.shucheng91.setting.tts.popup;

import android.view.View;
import android.widget.AdapterView;

import com.melritix.player.Speaker;
import com.melritix.player.TtsConstants;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final TtsTimerPopupMenu owner;

    ChapterItemClickListener(TtsTimerPopupMenu dialog) {
        owner = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.controller == null) {
            return;
        }
        Speaker speaker = (Speaker) view.getTag();
        // TimingAdapter.getView tags the footer view with MORE_SPEAKER and each other row with its
        // Speaker.
        if (speaker == TtsConstants.MORE_SPEAKER) {
            if (!owner.timingOn) {
                owner.showPanel(owner.offlinePanel);
            }
            return;
        }

        owner.controller.playFrom(position);
        owner.listAdapter.setSelectedIndex(position);
    }

}
