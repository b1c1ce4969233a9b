/*
 * Layout listener that relays read-panel events to TextViewerActivity. Most callbacks forward
 * directly; onProgressChanged stores the progress fraction and caps it below 1 unless the reader
 * is truly at its end, and onPageInfoChanged defers the more-menu update by 200 ms through
 * ReaderPanelDelayedTask. The check callbacks answer the panel: onPendingCheck runs onLayoutReady
 * and returns true when pendingFlag is set, and onFinishCheck is true while reading is not
 * finished.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.pandareader.engine.layout.LayoutListener;

class ReaderPanelListener implements LayoutListener {

    final TextViewerActivity activity;

    ReaderPanelListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutStarted() {
        activity.onPageTurned();
    }


    @Override
    public void onMenuRequested() {
        // The menu is shown only when it does not exist or is hidden, so repeated requests do not
        // reopen it.
        if (activity.moreMenu == null || !activity.moreMenu.isShowing()) {
            activity.showMenu();
        }
    }

    @Override
    public void onSlideStart() {
        activity.onSlideStart();

    }

    @Override
    public void onProgressChanged(float progress) {
        activity.progressFraction = progress;
        // Full progress is only kept when there is no further chapter or file to read.
        if (activity.progressFraction >= 1.0f &&
                !(activity.isOnlineAction()
                        ? activity.textPanel == null
                                || activity.chapterIndex >= activity.textPanel.getPageIndex() - 1
                        : !activity.isExtension(".ndz") &&
                        !activity.isExtension(".epub") &&
                        !activity.isExtension(".chm")
                        ? activity.fromSource == null ||
                                !activity.fromSource.equals("RARBrowser") ||
                                activity.filePathList == null ||
                                activity.filePosition >= activity.filePathList.size() - 1
                        : activity.nextChapterName == null)) {
            // Examples: online with getPageIndex() 10, chapterIndex 5 is capped to 0.999 while 9
            // keeps 1.0. A plain file from RARBrowser with more entries after filePosition is
            // capped. For .ndz, .epub and .chm files, the value is capped while nextChapterName is
            // set.
            activity.progressFraction = 0.999f;
        }
    }

    @Override
    public void onPageChanged() {
        // Every page change sets auto read as enabled again in readerState.
        activity.readerState.setAutoReadEnabled(true);
    }

    @Override
    public void onPageInfoChanged() {
        // The delay lets the page counts settle before they are copied into the more menu.
        activity.postDelayed(new ReaderPanelDelayedTask(this), 200L);
    }

    @Override
    public void onPanelRequested() {
        activity.setKeepScreenOn(true);
    }

    @Override
    public void onLayoutRequested() {
        // The waiting state is shown only if it is not already showing.
        if (!activity.isWaiting()) {
            activity.showWaiting(false, 0);
        }
    }

    @Override
    public boolean onPendingCheck() {
        if (activity.pendingFlag) {
            activity.onLayoutReady();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onFinishCheck() {
        return !activity.isFinishedReading();
    }

    @Override
    public void onReaderClosed() {
        activity.saveOnExit();
    }
}
