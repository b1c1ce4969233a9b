/*
 * Cancels the dialog on click; it serves as the empty-folder dialog's negative button.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
