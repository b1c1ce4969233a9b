/*
 * Chapter load listener that redraws the viewer on progress updates. It holds the activity only
 * weakly, so a long-running load does not keep a closed activity in memory. All other load events
 * are ignored.
 */
package com.baidu.shucheng91.bookread.text;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.loder.LoadListener;

class WeakLoadCallback extends LoadListener {
    private Reference<TextViewerActivity> activityRef;

    public WeakLoadCallback(TextViewerActivity activity) {
        // A WeakReference lets the garbage collector reclaim the activity once nothing else refers
        // to it.
        this.activityRef = new WeakReference<TextViewerActivity>(activity);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onChapterDone(ChapterAdvancer chapter, boolean isSuccess, String unlockMsg) {
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
    }

    @Override
    public void onPercent(int percentage) {
        // The reference may already be cleared. Reading it once into a local variable keeps the
        // null check and the call consistent.
        TextViewerActivity activity = this.activityRef.get();
        if (activity != null) {
            activity.refreshPage();
        }
    }

    @Override
    public void onMessage(String message) {
    }
}
