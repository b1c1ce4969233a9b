/*
 * Maps seek bar progress to a page inside the current section. While dragging it shows
 * "page/count" and restarts a 1.5 s timer for initRunnable. On release it loads the chosen page
 * through SeekBarProgressTask. Both methods compute the section's bounds the same way from
 * sectionOffsets and pageCount.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;
import android.widget.SeekBar;

class ComicSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ComicActivity activity;

    ComicSeekBarListener(ComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Section bounds: with sectionOffsets {0, 10, 25} and pageCount 40, section 1 spans 10 to
        // 25 (15 pages) and the last section spans 25 to 40.
        int sectionIndex = activity.currentSectionIndex();
        int sectionPageCount = activity.pageCount;
        int totalPageCount = activity.pageCount;
        // An index of -1 means no section, and the whole book counts as one range.
        if (sectionIndex != -1) {
            int sectionStart = activity.sectionOffsets[sectionIndex];
            if (sectionStart < 0) {
                sectionStart = 0;
            }
            int sectionEnd;
            if (sectionIndex == activity.sectionOffsets.length - 1) {
                sectionEnd = activity.pageCount;
            } else {
                sectionEnd = activity.sectionOffsets[sectionIndex + 1];
            }
            sectionPageCount = sectionEnd - sectionStart;
        }
        // 进度在章节页数范围内时显示页码
        if (sectionPageCount > 1 && progress < sectionPageCount) {
            activity.pageLabel.setText((progress + 1) + "/" + sectionPageCount);
            activity.controlBar.setVisibility(View.VISIBLE);
        }
        activity.pageLabel.setVisibility(View.VISIBLE);
        // Removing the callback before reposting restarts the 1.5 s delay on every change, so
        // initRunnable runs only after changes stop.
        activity.flipHandler.removeCallbacks(activity.initRunnable);
        // 1.5秒后执行
        activity.flipHandler.postDelayed(activity.initRunnable,1500);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        int sectionStart = 0;
        int sectionIndex = activity.currentSectionIndex();
        int sectionEnd = activity.pageCount;
        int sectionPageCount = activity.pageCount;
        if (sectionIndex != -1) {
            int offset = activity.sectionOffsets[sectionIndex];
            // A negative offset leaves sectionStart at 0.
            if (offset >= 0) {
                sectionStart = offset;
            }
            if (sectionIndex == activity.sectionOffsets.length - 1) {
                sectionEnd = activity.pageCount;
            } else {
                sectionEnd = activity.sectionOffsets[sectionIndex + 1];
            }
            sectionPageCount = sectionEnd - sectionStart;
        }
        // The load runs only under the same conditions that show the label; the task adds
        // sectionStart to the progress to get an absolute page.
        if (sectionPageCount > 1 && seekbar.getProgress() < sectionPageCount) {
            activity.showWaiting(new SeekBarProgressTask(this, seekbar, sectionStart));
        }
    }
}
