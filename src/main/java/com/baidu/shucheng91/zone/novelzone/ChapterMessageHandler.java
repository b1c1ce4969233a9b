/*
 * Handles the directory activity's loading messages. Code 4300 ends a wait and refreshes the rows,
 * 4301 closes the activity or its download dialog, and 4302 routes a ResultMessage by its result
 * code. Code 4303 only hides the wait, and 4304 re-lays out the list. Failures under 4302 are
 * re-sent as 4301, so they close through the same branch; other codes go to the base Handler.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.nd.android.pandareaderlib.util.Logger;

class ChapterMessageHandler extends Handler {
	final ROChapterActivity activity;
	ChapterMessageHandler(ROChapterActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        if (msg.what == 4300) {
            this.activity.hideWaiting();
            // When scrollState is not 0 the message only hides the wait.
            if (this.activity.scrollState == 0) {
            	// A non-empty String payload rebinds just the visible rows in place; any other
            	// payload falls back to a full list refresh.
            	if (activity.directoryList != null && activity.chapterArray != null && msg.obj != null && (msg.obj instanceof String)
            	&& !TextUtils.isEmpty((String) msg.obj)) {
                    try {
                        int start = this.activity.directoryList.getFirstVisiblePosition();
                        int end = this.activity.directoryList.getLastVisiblePosition();
                        // Each visible position is used as a chapter index and as child index i -
                        // start; the loop stops at the first position past the array, so visible
                        // 18 to 24 with 20 chapters binds only 18 and 19.
                        for (int i = start; i <= end; i++) {
                            boolean readChapter = false;
                            if (i >= activity.chapterArray.length) {
                                break;
                            }
                            // A row counts as the read chapter only when chapterPageBase equals
                            // the shown page and its index equals chapterIndexInPage.
                            if (activity.chapterPageBase == activity.currentPage && i == activity.chapterIndexInPage) {
                                readChapter = true;
                            }
                            ROChapterItem item = (ROChapterItem) activity.directoryList.getChildAt(i - start);
                            ChapterResource resource = activity.chapterArray[i];
                            ChapterListAdapter.bindChapterItem(this.activity, i, resource, item, activity.isChapterInSet(resource),
                                    readChapter, activity.pageCallback, activity.favoriteFlag, activity.useChapterSet, activity.pendingLoads);
                        }
                    } catch (Throwable th) {
                        Logger.printThrowable(th);
                    }
                } else {
                    this.activity.refreshChapterList(2);
                }
            }
        } else if (msg.what == 4301 && msg.obj != null && (msg.obj instanceof ResultMessage)) {
            // Both paths clear the current advancer first; a non-TRO activity with no showing
            // dialog does nothing.
            if (activity instanceof TROChapterActivity) {
                AdvancerManager.setCurrent((ChapterAdvancer) null);
                this.activity.finish();
            } else if (activity.downloadDialog != null && this.activity.downloadDialog.isShowing()) {
                AdvancerManager.setCurrent((ChapterAdvancer) null);
                this.activity.downloadDialog.dismiss();
            }
        } else if (msg.what == 4302 && msg.obj != null && (msg.obj instanceof ResultMessage)) {
            ResultMessage result = (ResultMessage) msg.obj;
            // Code 0 refreshes and starts the current advancer, -9 hides the wait and refreshes,
            // and 5 or any other code is forwarded as 4301, the latter after turning off the
            // menu's loading state.
            if (result.getResultCode() == 0) {
                this.activity.refreshChapterList(2);
                AdvancerManager.startCurrent();
            } else if (result.getResultCode() == 5) {
                // sendMessage queues rather than recurses, so the 4301 branch handles the same
                // ResultMessage on a later pass.
                sendMessage(obtainMessage(4301, result));
            } else if (result.getResultCode() == -9) {
                this.activity.hideWaiting();
                this.activity.refreshChapterList(2);
            } else {
                if (activity.menuController != null) {
                    activity.menuController.setLoading(false);
                }
                sendMessage(obtainMessage(4301, result));
            }
        } else if (msg.what == 4303) {
            this.activity.hideWaiting();
        } else if (msg.what == 4304) {
            if (this.activity.directoryList != null) {
                this.activity.directoryList.requestLayout();
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
