package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class DialogRefreshListener implements DialogInterface.OnClickListener {
    private final NoteListFragment owner;

    DialogRefreshListener(NoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Dismisses first, then asks the owner to delete the notes of the book in its arguments.
        dialog.dismiss();
        owner.deleteBookNotes();
    }
}
