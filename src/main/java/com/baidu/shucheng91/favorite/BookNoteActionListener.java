/*
 * Answers a pick in a dialog about one book note of a NoteListFragment. The dialog is dismissed
 * first; item 0 opens the reader at the note, items 1 and 2 ask the fragment for action dialogs 0
 * and 1 for the same note, and any other index does nothing.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.pandareader.engine.bean.BookNoteData;

class BookNoteActionListener implements DialogInterface.OnClickListener {
    final NoteListFragment controller;
    final BookNoteData note;

    BookNoteActionListener(NoteListFragment noteListFragment, BookNoteData bookNoteData) {
        this.controller = noteListFragment;
        this.note = bookNoteData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                ReaderLauncher.openReader(this.controller.activity, this.note, true);
                return;
            case 1:
                this.controller.showActionDialog(0, this.note);
                return;
            case 2:
                this.controller.showActionDialog(1, this.note);
                return;
            default:
                return;
        }
    }
}
