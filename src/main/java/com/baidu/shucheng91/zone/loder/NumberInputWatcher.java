/*
 * Keeps a page-count EditText within 1..maxValue and passes the accepted value to the
 * PurchasePanel through setPage. Clearing the field calls reset instead. Each corrective setText
 * triggers afterTextChanged again with the new text.
 */
package com.baidu.shucheng91.zone.loder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

class NumberInputWatcher implements TextWatcher {

    final ChapterMenuController outer;
    final long maxValue;
    final EditText editText;
    final PurchasePanel listener;

    NumberInputWatcher(ChapterMenuController outer, long maxValue, EditText editText, PurchasePanel listener) {
        this.outer = outer;
        this.maxValue = maxValue;
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            // Text that does not parse, such as a number too large for int, leaves val at 0. The
            // range check below turns that into "1", or into "0" when maxValue is 0.
            int val = 0;

            try {
                val = Integer.parseInt(s.toString());
            } catch (NumberFormatException ignored) {
            }

            int intMaxValue = (int) maxValue;
            if (maxValue == 0) {
                // With maxValue 0, the field is forced to "0" unless it already reads exactly "0".
                // For example, "05" is rewritten, and setPage is never called.
                if (val != maxValue || s.length() > 1) {
                    editText.setText(String.valueOf(maxValue));
                }
            } else {
                // -1 means there is no upper bound
                if (maxValue != -1 && val > maxValue) {
                    editText.setText(String.valueOf(maxValue));
                    val = intMaxValue;
                } else if (val < 1) {
                    editText.setText(String.valueOf(1));
                    val = 1;
                } else if (!s.toString().equals(String.valueOf(val))) {
                    editText.setText(String.valueOf(val));

                }

                // The cursor is moved to the end because setText would otherwise leave it at the
                // start.
                editText.setSelection(editText.length());
                listener.setPage(val);
            }
        } else {
            listener.reset();
        }
    }
}
