/*
 * Handles clicks on the five layout buttons of ReaderSettingsPopupMenu, each tagged with its
 * index. A newly chosen index moves the selection highlight, is saved to SettingPrefs and restyles
 * the engine. The a9k button also closes the panel without animation and asks the listener to open
 * the settings menu.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

class ColorTabClickListener implements View.OnClickListener {
    final ReaderSettingsPopupMenu panel;

    ColorTabClickListener(ReaderSettingsPopupMenu panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold a decimal integer that also indexes panel.themeIds; any other tag
        // makes Integer.valueOf throw.
        int index = Integer.valueOf(v.getTag().toString());
        if (index != panel.selectedBgIndex) {
            panel.themeButtonsView.findViewById(panel.themeIds[panel.selectedBgIndex]).setSelected(false);
            panel.selectedBgIndex = index;
            v.setSelected(true);
            SettingPrefs.setFormatType(index);
            panel.engine.onStyleChanged(ReadStyle.MODE_ONE);
        }
        // This runs even when the index did not change, so tapping a9k again still opens the
        // settings menu; with a null listener the else branch runs instead.
        if (v.getId() == R.id.a9k && panel.listener != null) {
            cn.b.b.f.a(panel.getContext(), "reader_custom_composing");
            panel.customColorChosen = true;
            panel.hideMenuWithoutAnimation();
            panel.listener.onShowSettingMenu();
        } else {
            cn.b.b.f.a(panel.getContext(), "reader_switch_composing");
        }
    }
}
