package com.baidu.shucheng91.zone.novelzone;

import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.loder.LoadListener;

/**
 * Follows the running chapter download (AdvancerManager's current advancer) for the catalogue:
 * each step goes to the activity's preloadHandler, which redraws the rows (4300, a chapter's
 * progress key in obj), acts on a purchase result (4302) and ends the waiting state (4303).
 */
final class ChapterLoadCompleteListener extends LoadListener {
    final ROChapterActivity activity;

    ChapterLoadCompleteListener(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.requestPreload();
    }

    @Override
    public void onResult(ResultMessage resultMessage) {
        if (activity.preloadHandler != null && resultMessage != null) {
            activity.preloadHandler.sendMessage(activity.preloadHandler.obtainMessage(4302, resultMessage));
        }
    }

    /** The advancer reports a chapter's progress here: (total, key of the chapter). */
    @Override
    public void onError(int status, String msg) {
        if (activity.preloadHandler != null) {
            activity.preloadHandler.sendMessage(activity.preloadHandler.obtainMessage(4300, msg));
        }
    }

    /** 0 when the download ended, 1 when the network went away. */
    @Override
    public void onPercent(int percent) {
        if (activity.preloadHandler != null) {
            activity.preloadHandler.sendEmptyMessage(4303);
        }
        activity.requestPreload();
    }

    @Override
    public void onChapterDone(ChapterAdvancer chapterAdvancer, boolean done, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showShort(msg);
        }
        activity.requestPreload();
    }

    /** The advancer was stopped (msg is null then). */
    @Override
    public void onMessage(String msg) {
        if (activity.preloadHandler != null) {
            activity.preloadHandler.sendEmptyMessage(4303);
        }
        activity.requestPreload();
    }
}
