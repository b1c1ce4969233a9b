/*
 * Keeps the note input within 140 words and 10 lines and updates the remaining word count.
 * beforeTextChanged saves the old text and cursor, onTextChanged saves the new text, and
 * afterTextChanged checks the limits. If either limit is broken it shows a dialog and restores the
 * saved text and cursor.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;

import com.nd.android.pandareader.dudu.R;

class NoteTextWatcher implements TextWatcher {
    final NoteShareActivity activity;
    private int selectionStart = 0;
    private String textAfterChange = null;
    private String textBeforeChange = null;
    /**
     * Set only around the restoring setText, which fires this watcher again from inside
     * afterTextChanged.
     */
    private boolean isRollingBack = false;

    NoteTextWatcher(NoteShareActivity owner) {
        this.activity = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.textBeforeChange = s.toString();
        this.selectionStart = this.activity.noteInput.getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.textAfterChange = s.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // During the nested callbacks caused by setText the restored text is not checked again,
        // and the nested call does not update the counter.
        if (this.isRollingBack) {
            return;
        }
        boolean textOverflow = true;
        int wordCount = this.activity.countWords(this.textAfterChange);
        int noteLineCount = this.activity.noteInput.getLineCount();
        if (!(wordCount > 140 || noteLineCount > 10)) {
            textOverflow = false;
        }
        if (textOverflow) {
            if (wordCount > 140) {
                // The word limit is checked first, so when both limits are broken only the
                // word-count dialog is shown.
                this.activity.showDiscardDialog(this.activity.getString(R.string.qb, 140));
            } else if (noteLineCount > 10) {
                this.activity.showDiscardDialog(this.activity.getString(R.string.q8));
            }
            // The counter below must match the restored text, not the rejected one.
            wordCount = this.activity.countWords(this.textBeforeChange);
            // setText calls beforeTextChanged again, so keep the old selection first
            int oldSelection = this.selectionStart;
            this.isRollingBack = true;
            this.activity.noteInput.setText(this.textBeforeChange);
            this.isRollingBack = false;
            this.activity.noteInput.setSelection(oldSelection);
        }
        // Shows the words left; for example 132 words gives "8".
        this.activity.wordCountView.setText(String.valueOf(140 - wordCount));
    }
}
