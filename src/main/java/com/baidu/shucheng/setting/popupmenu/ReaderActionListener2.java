package com.baidu.shucheng.setting.popupmenu;

/**
 * Reader callbacks of the settings popup (ReaderSettingsPopupMenu) and the theme popup
 * (ThemePopupMenu). The reader's ReaderMenuActions implements it.
 */
public interface ReaderActionListener2 {

    /**
     * A layout or style setting changed (theme swatch, page-turn mode, background or font colour):
     * the reader closes its popups and lays the page out again.
     */
    void onSettingChanged();

    /**
     * Opens the custom composing popup (ReadSettingPopupMenu) from the custom layout button.
     */
    void onShowSettingMenu();

    /**
     * Opens the theme popup (ThemePopupMenu) from the "more colours" button.
     */
    void onOpenMenu();

    /**
     * Opens the advanced settings screen.
     */
    void onOpenAdvancedSetting();

    /**
     * From the theme popup's "edit colour" button: opens ColorPickerPopupMenu bound with
     * bindMode(dayMode, backgroundPage), the day flag and whether the background page (page 0)
     * was open.
     */
    void onConfirm(boolean dayMode, boolean backgroundPage);

    /**
     * Screen orientation and keep-screen-on from the reading settings.
     */
    void onScreenModeChanged(boolean horizontal, boolean screenOn);

    /**
     * The landscape setting changed: the reader applies the stored screen setting.
     */
    void onResetScreen();

    /**
     * Opens the font picker.
     */
    void onOpenTypeface();

    void onFollowSystemBrightness(boolean enabled);

    void onShowBookmarks();
}
