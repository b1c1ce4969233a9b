/*
 * Dialog click handler that dismisses the clicked dialog and does nothing else, whichever button
 * or item was chosen.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
    private final NoteListFragment owner;

    DialogCloseListener(NoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
