/*
 * Closes the dialog when its negative button is pressed; the helper passed in is not kept.
 */
package com.baidu.shucheng91.common;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(BookDownDialogHelper outer) {

    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
