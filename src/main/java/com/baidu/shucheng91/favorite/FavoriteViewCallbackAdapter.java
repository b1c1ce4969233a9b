/*
 * Implements BookNoteListener for the note fragment, declaring nothing of its own beyond the
 * constructor and stored owner.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.shucheng91.favorite.ndview.BookNoteListener;

class FavoriteViewCallbackAdapter implements BookNoteListener {
    private final NoteListFragment owner;

    FavoriteViewCallbackAdapter(NoteListFragment owner) {
        this.owner = owner;
    }
}
