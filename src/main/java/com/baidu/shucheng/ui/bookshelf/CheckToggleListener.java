/*
 * Toggles the delete dialog's checkbox button and copies its new selected state into
 * FileDeleteHelper.checked, which later file deletes read.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.view.View;
import android.widget.ImageButton;

final class CheckToggleListener implements View.OnClickListener {

    final ImageButton button;

    CheckToggleListener(ImageButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        FileDeleteHelper.checked = !button.isSelected();
        button.setSelected(FileDeleteHelper.checked);
    }
}
