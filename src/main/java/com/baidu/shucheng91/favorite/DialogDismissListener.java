/*
 * Click handler for a dialog option that closes the dialog without any further action, regardless
 * of the index received.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    private final NoteListFragment owner;

    DialogDismissListener(NoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
