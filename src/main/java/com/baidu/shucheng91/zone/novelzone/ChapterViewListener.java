/*
 * Advancer callback that updates the directory activity's views. onResult shows the bottom bar
 * only for a successful load with a non-empty adapter. onStart builds a touch listener, and onEnd
 * removes the pending autoTurnTask from uiHandler.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.view.View;

import com.baidu.shucheng91.zone.loder.AdvancerCallback;

class ChapterViewListener implements AdvancerCallback {
	final ROChapterActivity activity;
	ChapterViewListener(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onResult(boolean success) {

        View layout = ChapterViewListener.this.activity.bottomBar;
        if (layout != null) {
            // A missing or empty adapter hides the bar even after a successful load.
            if (ChapterViewListener.this.activity.chapterAdapter != null && ChapterViewListener.this.activity.chapterAdapter.getCount() != 0) {
                layout.setVisibility(success ? View.VISIBLE : View.GONE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        ChapterViewListener.this.activity.createTouchListener();
    }

    @Override
    public void onEnd() {
        ChapterViewListener.this.activity.uiHandler.removeCallbacks(ChapterViewListener.this.activity.autoTurnTask);
    }
}
