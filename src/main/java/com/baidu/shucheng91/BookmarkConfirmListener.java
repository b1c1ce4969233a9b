/*
 * Saves a bookmark when the dialog is confirmed. It uses the book position captured when the
 * listener was built and the label typed by the time of the click. The result code from
 * addBookmark goes to the optional callback after the dialog closes.
 */
package com.baidu.shucheng91;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

/**
 * OK of the add-bookmark dialog: saves the bookmark with the typed text and hands the result
 * (ADD_BOOKMARK_*) to the callback.
 */
class BookmarkConfirmListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final EditText editText;
    final String bookId;
    final long origin;
    final float progress;
    final int chapterIndex;
    final Callback<Integer> callback;

    BookmarkConfirmListener(BaseActivity activity, EditText editText, String bookId, long origin, float progress,
            int chapterIndex, Callback<Integer> callback) {
        this.activity = activity;
        this.editText = editText;
        this.bookId = bookId;
        this.origin = origin;
        this.progress = progress;
        this.chapterIndex = chapterIndex;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The label is read at click time, not at construction, so text typed while the dialog was
        // open is used.
        int result = this.activity.addBookmark(this.bookId, this.editText.getText().toString(), this.origin,
                this.progress, this.chapterIndex);
        dialog.dismiss();
        // Without a callback the result code is dropped.
        if (this.callback != null) {
            this.callback.onCallback(result);
        }
    }
}
