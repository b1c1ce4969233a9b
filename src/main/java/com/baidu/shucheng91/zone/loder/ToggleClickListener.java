/*
 * Flips a view's selected state on every click and then reports the new state to an optional
 * SelectionCallback; with a null callback the toggle still happens, silently.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final SelectionCallback selectionCallback;

    ToggleClickListener(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    @Override
    public void onClick(View view) {
        boolean isSelected = !view.isSelected();
        view.setSelected(isSelected);
        if (this.selectionCallback != null) {
            this.selectionCallback.onSelectionChanged(view, isSelected);
        }
    }
}
