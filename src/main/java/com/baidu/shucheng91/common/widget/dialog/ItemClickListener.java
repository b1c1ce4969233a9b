package com.baidu.shucheng91.common.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * A list row click: tells the builder's item listener; a plain list then closes the dialog.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final AlertParams params;
    final AlertController controller;

    ItemClickListener(AlertParams params, AlertController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.params.itemClickListener.onClick(this.controller.dialogInterface, position);
        if (!this.params.singleChoice && this.params.dismissOnClick) {
            this.controller.dialogInterface.dismiss();
        }
    }
}
