/*
 * Long-pressing a note row shows the owner's action dialog with code 4 for the note in the row's
 * tag; other rows do nothing. Returning true consumes the event, so no normal click follows.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookNoteData;

class NoteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final NoteListFragment owner;

    NoteItemLongClickListener(NoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View item, int index, long id) {
        Object tag = item.getTag();
        if (tag != null && tag instanceof BookNoteData) {
            BookNoteData note = (BookNoteData)tag;
            owner.showActionDialog(4, note);
        }

        return true;
    }
}
