package com.baidu.shucheng.setting.popupmenu;

/**
 * Buttons of the reader's main menu (ReaderMainPopupMenu). The reader's ReaderMenuListener
 * implements it.
 */
public interface ReaderMenuCallback {

    void onBookPriceClicked();

    void onReadOnlineClicked();

    void onAutoReadClicked();

    void onListenClicked();

    void onBookmarkClicked();

    void onCommentClicked();

    /**
     * The menu closed; reload is true when the page must be loaded again.
     */
    void onDismissed(boolean reload);

    void onSearchClicked();

    void onDeleteClicked();

    void onShareClicked();

    void onCatalogueClicked();

    void onDayNightClicked();

    void onSettingClicked();

    void onPreviousChapterClicked();

    void onNextChapterClicked();

    /**
     * Jumps to the slider position; false when the jump was refused.
     */
    boolean onLocalJumpClicked(int popProgress);

    /**
     * Largest value of the jump slider.
     */
    int getJumpMax();

    void onLocalJumpOpened();

    void onBrightClicked();

    String getChapterName(int chapterIndex);

    String getBookPath();
}
