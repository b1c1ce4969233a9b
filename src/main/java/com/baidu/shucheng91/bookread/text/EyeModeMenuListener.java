/*
 * Reacts to the reader's eye-protection menu item: a selection logs a "reader_eye" stats event and
 * switches the mode to the chosen state, and a cancel closes the settings menu.
 */
package com.baidu.shucheng91.bookread.text;

import cn.stats.agent.StatsAgent;

import com.baidu.shucheng.setting.popupmenu.PopupListener;

class EyeModeMenuListener implements PopupListener {

    final TextViewerActivity activity;

    EyeModeMenuListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(boolean selectItem) {
        StatsAgent.onEvent(activity, "reader_eye");
        activity.setEyeProtectMode(selectItem);
    }

    @Override
    public void onCancel() {
        activity.closeSettingMenu();

    }
}
