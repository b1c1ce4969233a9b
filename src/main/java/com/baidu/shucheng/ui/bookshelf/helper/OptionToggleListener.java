/*
 * Keeps optionA and optionC mutually exclusive. A click on optionA or optionB selects A and clears
 * C; a click on any other view selects C and clears A.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.View;

//高亮文字事件监听器
class OptionToggleListener implements View.OnClickListener {
    final ReadSettingPopup popup;
    final View optionA;
    final View optionB;
    final View optionC;

    OptionToggleListener(ReadSettingPopup popup, View optionA, View optionB, View optionC) {
        this.popup = popup;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
    }

    @Override
    public void onClick(View v) {
        // optionB's own selection is never changed; it only acts as a second trigger for optionA.
        if (v == optionA || v == optionB) {
            optionA.setSelected(true);
            optionC.setSelected(false);
        } else {
            optionA.setSelected(false);
            optionC.setSelected(true);
        }
    }
}
