/*
 * Hides the panel's guide; ReaderSettingsPopupMenu attaches it to each guide it inflates.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class HideGuideClickListener implements View.OnClickListener {
    final ReaderSettingsPopupMenu panel;

    HideGuideClickListener(ReaderSettingsPopupMenu panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.hideGuideView();
    }
}
