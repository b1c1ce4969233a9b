package com.baidu.pandareader.engine.layout;

/**
 * What the page view reports to the reader screen that hosts it: progress, paging edges, waiting
 * state, taps and the auto page turn's animation.
 */
public interface DrawCallback {
    /** The shown page changed; progress is 0..1 of the book. */
    void onProgressChanged(float progress);

    /** The page ring was rebuilt around a restored page. */
    void onPagesReset();

    /** The first page after a load is ready to show. */
    void onPageReady();

    /** Turned forward past the last page. */
    void onBookEnd();

    /** Turned back past the first page. */
    void onReachStart();

    /** A tap in the middle of the page (opens the menu). */
    void onCenterTap();

    /** A tap while an animated turn runs. */
    void onTapWhileFlipping();

    /** The finger left the page while reading aloud. */
    void onTtsTouchUp();

    /** A page is still being laid out: show the waiting state. */
    void showWaiting();

    /** Hides the waiting state; false when none was shown. */
    boolean hideWaiting();

    /** Whether a long press may start a text selection. */
    boolean isLongPressEnabled();

    /** One step of the auto page turn. */
    void onAnimationTick();

    /** The auto page turn stopped. */
    void onAnimationStop();

    /** Whether a scroll may move back to the previous EPUB section. */
    boolean canFlipBackward();

    /** Whether a scroll may move on to the next EPUB section. */
    boolean canFlipForward();
}
