/*
 * Main page handler for TextViewerActivity. A message with what 60634 reports a chapter jump: it
 * records the chapter index from arg1 and, when the text panel has a current chapter, copies that
 * chapter's fields into the activity and returns. Any other message, or a 60634 message without a
 * panel or chapter, enters the ready block under the static pageLock. That block marks the page
 * ready, hides waiting, applies a pending seek, updates progress, may schedule a retry and may
 * restart auto reading, and the text viewer guide is shown afterwards.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.shucheng91.common.guide.GuideType;
import com.baidu.shucheng91.common.guide.WizardManager;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;

import cn.stats.agent.StatsAgent;

class ReaderHandler extends Handler {

    final TextViewerActivity activity;

    ReaderHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive once the activity is finishing are dropped, so no view work runs on
        // a closing screen.
        if (activity.isFinishing()) {
            return;
        }

        if (msg.what == 60634 && activity.textPanel != null) {
            // The sliding stat is sent and sliding stopped only when ignoreJump is clear and
            // CommonUtils.isIntervalElapsed(1000) agrees.
            if (!TextViewerActivity.ignoreJump && CommonUtils.isIntervalElapsed(1000)) {
                StatsAgent.onEvent(activity, "reader_jumpChapter_sliding");
                activity.stopSliding();
            }
            activity.pendingChapterUrl = null;
            activity.chapterIndex = msg.arg1;
            activity.loadedChapterIndex = activity.chapterIndex;

            BookSource chapter = activity.textPanel.getCurrentChapter();
            if (chapter != null) {
                // Simple text mode keeps the whole book file as bookPath; otherwise the chapter's
                // title value is stored there.
                if (activity.isSimpleTextMode()) {
                    activity.bookPath = activity.bookInformation.getFilePath();
                } else {
                    activity.bookPath = chapter.getTitle();
                }
                activity.realPath = chapter.getFilePath();
                activity.chapterName = chapter.getAuthor();
                activity.pendingPath = chapter.getPublisher();
                // An empty publisher value leaves no pending path and triggers reloadBook. Either
                // way the message ends here and the ready block below is skipped.
                if (TextUtils.isEmpty(activity.pendingPath)) {
                    activity.reloadBook();
                }
                return;
            }
        }

        // Cleared by every message that reaches the ready block, so a set ignoreJump suppresses
        // the sliding stat only until the next ready message.
        TextViewerActivity.ignoreJump = false;
        if (activity.readPanel != null) {
            activity.readPanel.invalidate();
        }
        // The ready flag and the steps that follow run while holding the static pageLock, so they
        // do not interleave with other code that holds the same lock.
        synchronized (TextViewerActivity.pageLock) {
            activity.pageReady = true;
            if (activity.isWaiting()) {
                activity.hideWaiting();
                if (activity.readPanel != null) {
                    activity.readPanel.setWaiting(false);
                }
            }

            activity.onLayoutReady();
            if (activity.seekState != null) {
                if (activity.seekState.pending) {
                    // A pending seek applies a fresh ReadPosition and then clears the flag, so it
                    // is applied once.
                    activity.seekState.position = new ReadPosition();
                    TextViewerActivity.applyPosition(activity, activity.seekState.position);
                    activity.seekState.pending = false;
                }
            }
            activity.updateProgress();

            // A non-zero pendingRetry is consumed only when no chapter is loading; it is then
            // reset and message 0 goes to delayHandler after 500 ms.
            if (activity.pendingRetry != 0 && !activity.isLoadingChapter()) {
                activity.pendingRetry = 0;
                activity.delayHandler.sendEmptyMessageDelayed(0, 500L);
            }

            // Auto reading restarts only when isEnable and shouldFlip are both set and no chapter
            // is loading, using the saved page-turn style and roll speed delay.
            if (activity.isEnable && activity.shouldFlip) {
                if (!activity.chapterLoading) {
                    activity.initLayout();
                    activity.resolveAdjacentFiles(true);
                    activity.setKeepScreenOn(true);
                    activity.readPanel.startAutoRead(
                            SettingPrefs.getPageTurnStyle(),
                            SettingPrefs.getRollSpeedDelay());
                }
            }
        }
        WizardManager.showWizard(activity, GuideType.text_viewer);
    }
}
