/*
 * Handles taps on the note list; rows whose tag is not a BookNoteData are ignored. In edit mode a
 * tap shows the owner's action dialog with code 3 for that note, otherwise the note goes to
 * ReaderLauncher.openReader with the owner's activity.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookNoteData;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
    private final NoteListFragment owner;

    NoteItemClickListener(NoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        Object tag = item.getTag();
        if (tag != null && tag instanceof BookNoteData) {
            BookNoteData noteData  = (BookNoteData)tag;
            if (owner.editMode) {
                owner.showActionDialog(3, noteData);
            } else {
                ReaderLauncher.openReader(owner.activity, noteData, true);
            }
        }
    }
}
