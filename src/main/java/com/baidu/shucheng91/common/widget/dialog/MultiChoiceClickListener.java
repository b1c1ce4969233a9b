/*
 * Runs after the list view handles a row click in multi-choice mode. It copies the row's check
 * state into checkedItems and passes it to the builder's multi-choice listener.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A multi-choice row click: records the new check state and tells the builder's listener.
 */
class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
    final AlertParams params;
    final ListView listView;
    final AlertController controller;

    MultiChoiceClickListener(AlertParams params, ListView listView, AlertController controller) {
        this.params = params;
        this.listView = listView;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view has already updated the row's check state by the time this listener runs,
        // so this is the new state.
        boolean checked = this.listView.isItemChecked(position);
        // The state is stored only when the index fits the array, but the listener below is told
        // in every case.
        if (this.params.checkedItems != null && position < this.params.checkedItems.length) {
            this.params.checkedItems[position] = checked;
        }
        this.params.multiChoiceListener.onClick(this.controller.dialogInterface, position, checked);
    }
}
