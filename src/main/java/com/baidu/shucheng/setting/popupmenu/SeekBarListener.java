/*
 * Page seek bar listener for the reader main panel. Each progress change updates the page
 * progress, including changes not made by the user. While the user drags, progressPanel shows,
 * backIcon and hintView are hidden, and the immerse toggle is deselected.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderMainPopupMenu panel;

    SeekBarListener(ReaderMainPopupMenu panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        panel.setPageProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        panel.progressPanel.setVisibility(View.VISIBLE);
        panel.backIcon.setVisibility(View.GONE);
        panel.hintView.setVisibility(View.GONE);
        panel.immerseToggle.setSelected(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final position is applied only when the navigator accepts it as a valid page.
        if (panel.navigator.isValidPage(seekBar.getProgress())) {
            panel.applyProgress(seekBar.getProgress());
        }
    }
}
