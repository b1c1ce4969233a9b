/*
 * Dialog button listener for NoteListFragment that only dismisses the dialog; the stored fragment
 * is not read.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final NoteListFragment controller;

    DismissListener(NoteListFragment noteListFragment) {
        this.controller = noteListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
