/*
 * Normalises the chapter count typed into the purchase dialog after every edit. Empty text is left
 * alone so the user can clear the field; ConfirmBuyListener later treats empty as one. Because
 * setText fires this watcher again, each rewrite produces text that passes the checks, so the
 * recursion stops after one extra call.
 */
package com.baidu.shucheng91.zone.loder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

class ChapterCountWatcher implements TextWatcher {
    final ChapterBuyClickListener outer;
    final long surplusCount;
    final EditText input;

    ChapterCountWatcher(ChapterBuyClickListener outer,
                        long surplusCount, EditText input) {
        this.outer = outer;
        this.surplusCount = surplusCount;
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    // Keeps the entered chapter count between 1 and the remaining count (-1 means no upper limit).
    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable)) {
            int i = 0;
            // Non-numeric or out-of-int-range text leaves i at 0, which the branches below treat
            // as too small.
            try {
                i = Integer.parseInt(editable.toString());
            } catch (NumberFormatException ignored) {
            }
            // With zero remaining the field is forced to "0"; e.g. "5" and "00" both become "0".
            if (this.surplusCount == 0) {
                if (i != this.surplusCount || editable.length() > 1) {
                    this.input.setText(String.valueOf(this.surplusCount));
                }
            } else {
                // e.g. with 10 remaining, "25" becomes "10"; "0" becomes "1".
                if (this.surplusCount != -1 && i > this.surplusCount) {
                    this.input.setText(String.valueOf(this.surplusCount));
                } else if (i < 1L) {
                    this.input.setText(String.valueOf(1L));
                } else if (!editable.toString().equals(String.valueOf(i))) {
                    this.input.setText(String.valueOf(i));
                }
                // setText resets the cursor, so it is moved back to the end.
                this.input.setSelection(this.input.length());
            }
        }
    }
}
