/*
 * Handles picks in a note's option list: after the dialog is dismissed, item 0 passes the note to
 * ReaderLauncher.openReader, and items 1 and 2 reopen the owner's action dialog with codes 0 and
 * 1. Any other position only closes the dialog.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.pandareader.engine.bean.BookNoteData;

class NoteOptionsDialogListener implements DialogInterface.OnClickListener {
    private final NoteListFragment owner;
    private final BookNoteData note;

    NoteOptionsDialogListener(NoteListFragment owner, BookNoteData note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                ReaderLauncher.openReader(owner.activity, note, true);
                break;
            case 1:
                owner.showActionDialog(0, note);
                break;
            case 2:
                owner.showActionDialog(1, note);
                break;
        }
    }
}
