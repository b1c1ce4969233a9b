/*
 * Shares the chosen page with the activity through pendingPage. The bar's changes record it, and
 * releasing the bar passes it to readerView.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.widget.SeekBar;

/**
 * Dragging the seek bar picks a page (0-based); letting go shows it.
 */
class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final PdfViewActivity activity;

    SeekListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are recorded, so setProgress calls made when the page changes do not
        // overwrite the chosen page.
        if (fromUser) {
            activity.pendingPage = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeded from the current progress, so touching the bar and letting go without dragging
        // shows the page already marked.
        activity.pendingPage = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.readerView != null) {
            activity.readerView.setDisplayedViewIndex(activity.pendingPage);
        }
    }
}
