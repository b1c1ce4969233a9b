/*
 * Carries actions from the reader menus to the activity. A settings change dismisses popups,
 * resets state and redraws. The settings popup is built once, when first requested, and reused
 * after that. The other callbacks open menus, advanced settings, typefaces, the catalogue or the
 * color picker, or change screen mode and brightness.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;

import cn.stats.agent.StatsAgent;
import com.baidu.shucheng.setting.popupmenu.ReadSettingPopupMenu;
import com.baidu.shucheng.setting.popupmenu.ReaderActionListener2;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.setting.Typeface.TypefaceActivity;

class ReaderMenuActions implements ReaderActionListener2 {

    final TextViewerActivity activity;

    ReaderMenuActions(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSettingChanged() {
        activity.dismissPopups();
        activity.resetState();
        // Only the page update needs readPanel (both calls check it). Dismissing popups and
        // resetting state run even when it is null. As for the day/night switch: the theme's
        // background is drawn again, then the reload swaps a changed page turner.
        activity.refreshPageView();
        // The layout refresh runs last, after the page view has been updated.
        activity.refreshLayout();
    }

    @Override
    public void onShowSettingMenu() {
        // The popup is built only once, so its mode is fixed when it is created. Scroll mode gives
        // MODE_RELEASE and any other mode gives MODE_DRAG, and a later mode change does not
        // rebuild it.
        if (activity.settingMenu == null) {
            activity.settingMenu = new ReadSettingPopupMenu(activity,
                    activity.isScrollMode() ? ReadSettingPopupMenu.MODE_RELEASE
                            : ReadSettingPopupMenu.MODE_DRAG);
            // The shared ReaderConfig instance receives the popup's setting changes.
            activity.settingMenu.setListener(ReaderConfig.getInstance());
            // Closing the popup clears the read panel's anchor page.
            activity.settingMenu.setOnDismissListener(new MenuDismissListener(this));
        }
        activity.settingMenu.show();
    }

    @Override
    public void onOpenMenu() {
        activity.openMenu();
    }

    @Override
    public void onOpenAdvancedSetting() {
        // The more menu, if present, is closed before the stats event and the settings screen.
        if (activity.moreMenu != null) {
            activity.moreMenu.dismiss();
        }
        StatsAgent.onEvent(activity, "reader_senior");
        activity.openSettings();
    }

    @Override
    public void onConfirm(boolean dayMode, boolean backgroundPage) {
        TextViewerActivity.openColorPicker(activity, dayMode, backgroundPage);
    }

    @Override
    public void onScreenModeChanged(boolean horizontal, boolean screenOn) {
        TextViewerActivity.updateScreenMode(activity, horizontal, screenOn);
    }

    @Override
    public void onResetScreen() {
        // onBookReady runs first. Then the saved screen setting is applied with false.
        activity.onBookReady();
        activity.setScreen(SettingPrefs.getReadScreenSet(), false);
    }

    @Override
    public void onOpenTypeface() {
        // As with advanced settings, the more menu is closed before the typeface screen starts.
        if (activity.moreMenu != null) {
            activity.moreMenu.dismiss();
        }
        Intent intent = new Intent(activity, TypefaceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onFollowSystemBrightness(boolean enabled) {
        activity.setFollowSystemBrightness(enabled);
    }

    @Override
    public void onShowBookmarks() {
        // The bookmarks request opens the catalogue.
        activity.openCatalogue();
    }
}
