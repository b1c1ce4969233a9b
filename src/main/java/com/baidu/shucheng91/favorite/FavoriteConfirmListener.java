/*
 * Forwards any dialog click to the owning fragment's onConfirmClick, without dismissing the dialog
 * itself and ignoring which button was pressed.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class FavoriteConfirmListener implements DialogInterface.OnClickListener {
    private final NoteListFragment owner;

    FavoriteConfirmListener(NoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.onConfirmClick();
    }
}
