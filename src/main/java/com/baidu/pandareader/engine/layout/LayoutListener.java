package com.baidu.pandareader.engine.layout;

/**
 * What a page layout reports to the reader screen: layout start and end, paging, progress and
 * the screen's menu and panel requests.
 */
public interface LayoutListener {
    void onLayoutStarted();

    void onMenuRequested();

    void onSlideStart();

    /** Progress is 0..1 of the book. */
    void onProgressChanged(float progress);

    void onPageChanged();

    void onPageInfoChanged();

    void onPanelRequested();

    void onLayoutRequested();

    /** True when a pending open was completed by this check. */
    boolean onPendingCheck();

    /** True while the book is not read to its end. */
    boolean onFinishCheck();

    void onReaderClosed();
}
