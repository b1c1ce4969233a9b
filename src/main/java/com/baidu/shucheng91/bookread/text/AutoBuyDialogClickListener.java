package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * Positive button of the auto-buy dialog: turns auto-buy on and saves it.
 */
class AutoBuyDialogClickListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    AutoBuyDialogClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Without a controller the setting is skipped, but the dialog is still dismissed.
        if (this.activity.optionListener != null) {
            // setEnabled stores the book's auto-buy setting and sends it to the server.
            this.activity.optionListener.setEnabled(true);
        }
        dialog.dismiss();
    }
}
