/*
 * Dismisses the given ColorPickerPopupMenu, whatever view the listener is attached to.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    final ColorPickerPopupMenu popup;

    DismissOnClickListener(ColorPickerPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
