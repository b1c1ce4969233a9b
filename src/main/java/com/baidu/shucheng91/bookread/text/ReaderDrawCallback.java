/*
 * Forwards each page-view callback to the owning TextViewerActivity. Progress and page resets are
 * stored in progressFraction, which getProgressPercent falls back on when no page is current. Book
 * edges, centre taps and taps during auto reading turn into opening the next chapter, a toast, the
 * toolbar or the auto-read popup. Waiting, redraw, animation and flip checks go to the activity's
 * waiting state, readPanel and chapter checks.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.pandareader.engine.layout.DrawCallback;
import com.baidu.shucheng.setting.popupmenu.ReadProgressMenu;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

/**
 * The reader screen's side of the page view: progress, edges of the book, waiting state, taps and
 * the auto page turn.
 */
class ReaderDrawCallback implements DrawCallback {
    final TextViewerActivity activity;

    ReaderDrawCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(float progress) {
        activity.progressFraction = progress;
    }

    @Override
    public void onPagesReset() {
        // Zeroed so a rebuilt page set starts from no progress until the first onProgressChanged.
        activity.progressFraction = 0f;
    }

    @Override
    public void onPageReady() {
        activity.hideWaiting();
    }

    @Override
    public void onBookEnd() {
        activity.onEndPanelReached();
    }

    @Override
    public void onReachStart() {
        ToastHelper.showShortResId(R.string.reader_book_start);
    }

    @Override
    public void onCenterTap() {
        activity.toggleToolbar();
    }

    @Override
    public void onTapWhileFlipping() {
        // A tap during auto reading opens its speed and style popup; its last button stops it.
        if (activity.progressMenu == null) {
            // Built on the first such tap and kept in the activity, so later taps reuse it.
            activity.progressMenu = new ReadProgressMenu(activity, new PopupMenuCallback(activity));
        }
        activity.progressMenu.show();
    }

    @Override
    public void onTtsTouchUp() {
        activity.readPanel.invalidate();
    }

    @Override
    public void showWaiting() {
        activity.showWaiting(false, 0);
    }

    @Override
    public boolean hideWaiting() {
        // Read before hiding, so the result tells whether a waiting view was showing at the call.
        boolean shown = activity.isWaiting();
        activity.hideWaiting();
        return shown;
    }

    @Override
    public boolean isLongPressEnabled() {
        return !activity.readPanel.isAutoReading();
    }

    @Override
    public void onAnimationTick() {
        activity.readPanel.invalidate();
    }

    @Override
    public void onAnimationStop() {
        activity.readPanel.stopAutoRead();
    }

    @Override
    public boolean canFlipBackward() {
        // Flipping past the book's edge is allowed only when the activity has another chapter
        // there.
        return activity.hasPrevChapter();
    }

    @Override
    public boolean canFlipForward() {
        return activity.hasNextChapter();
    }
}
