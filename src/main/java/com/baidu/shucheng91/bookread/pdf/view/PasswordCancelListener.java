package com.baidu.shucheng91.bookread.pdf.view;

import android.content.DialogInterface;

/**
 * Without a password the document stays closed and the reader goes.
 */
class PasswordCancelListener implements DialogInterface.OnClickListener {
    final PdfViewActivity activity;

    PasswordCancelListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
