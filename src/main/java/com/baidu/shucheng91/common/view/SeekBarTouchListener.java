/*
 * Touch listener for a SeekBar that forces a progress redraw when a touch lands within half a
 * thumb width of either edge, outside the thumb's travel range. It returns false, so the SeekBar
 * still handles every touch itself.
 */
package com.baidu.shucheng91.common.view;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

final class SeekBarTouchListener implements View.OnTouchListener {
    final SeekBar seekBar;
    private Drawable thumb;
    private int thumbHalfWidth;

    SeekBarTouchListener(SeekBar seekBar) {
        this.seekBar = seekBar;
        this.thumb = ViewUtils.getSeekBarThumb(this.seekBar);
        // The thumb is read once here; with no thumb the half width is 0, so only touches outside
        // the bar's own width trigger a refresh.
        this.thumbHalfWidth = this.thumb != null ? this.thumb.getIntrinsicWidth() >> 1 : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int halfWidth = this.thumbHalfWidth;
        int max = this.seekBar.getWidth() - this.thumbHalfWidth;
        // Touches beyond the thumb's travel range need an explicit progress refresh
        if (x < halfWidth || x > max) {
            ViewUtils.forceRefreshProgress(this.seekBar);
        }
        return false;
    }
}
