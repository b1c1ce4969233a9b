package com.baidu.shucheng91.bookread.pdf.view;

import android.content.DialogInterface;

import com.nd.android.pandareader.bookread.pdf.PdfParser;

/**
 * The typed password opens the document and builds the reader; a wrong one asks again.
 */
class PasswordOkListener implements DialogInterface.OnClickListener {
    final PdfViewActivity activity;

    PasswordOkListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (PdfParser.authenticatePassword(activity.passwordInput.getText().toString())) {
            activity.pageCount = PdfParser.countPages();
            activity.initViews();
        } else {
            activity.onLoginSuccess();
        }
    }
}
