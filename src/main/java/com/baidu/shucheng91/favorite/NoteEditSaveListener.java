/*
 * Saves edited note text: a click dismisses the dialog and copies the note's fields into a
 * ReadPosition, with the EditText's current text as its label. That position goes to
 * ReadingRecordDatabase.updateNoteContent, which runs on a database opened and closed around that
 * single call. Errors are only logged, and the owner is refreshed whether or not the save
 * succeeded.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.pandareader.engine.bean.BookNoteData;
import com.baidu.pandareader.engine.bean.ReadPosition;
import com.nd.android.pandareaderlib.util.Logger;

class NoteEditSaveListener implements DialogInterface.OnClickListener {
    private final NoteListFragment owner;
    private final BookNoteData note;
    private final EditText editText;

    NoteEditSaveListener(NoteListFragment owner, BookNoteData note, EditText editText) {
        this.owner = owner;
        this.note = note;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ReadPosition pos = new ReadPosition();
        pos.setPageOffset(note.getNoteStyle());
        pos.setStartTime(note.getWordOffset());
        pos.setEndTime(note.getNoteTime());
        pos.setSpeed(note.getNoteEnd());
        pos.setLabel(editText.getText().toString());

        ReadingRecordDatabase db = null;
        try {
            db = new ReadingRecordDatabase();
            db.openDatabase();
            db.updateNoteContent(pos);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (db != null) {
                db.closeDatabase();
            }
        }

        owner.onRefresh();
    }
}
