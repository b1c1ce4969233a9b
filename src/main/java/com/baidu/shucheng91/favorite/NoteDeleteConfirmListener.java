/*
 * Confirmation handler bound to one note: any click dismisses the dialog, then asks the owning
 * fragment to delete that note.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.pandareader.engine.bean.BookNoteData;

class NoteDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final NoteListFragment owner;
    private final BookNoteData note;

    NoteDeleteConfirmListener(NoteListFragment owner, BookNoteData note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.deleteNote(note);
    }
}
