/*
 * Caps the text of an EditText at a maximum character count. The two early TextWatcher callbacks
 * save the text before and during each edit. afterTextChanged compares the new length with the
 * limit. When the text is too long, it shows a toast with the limit, deletes the span that ends at
 * the cursor and has the length of the growth, writes the text back and moves the cursor to the
 * end.
 */
package com.baidu.shucheng91.common.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

public class MaxLengthTextWatcher implements TextWatcher {
    private String currentText;
    private EditText editText;
    private int maxLength;
    private String previousText;

    public MaxLengthTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.currentText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Null or empty text counts as length 0, so deleting text never triggers the trim.
        if (this.editText != null && getTextLength(this.currentText) > this.maxLength) {
            ToastHelper.showShortFormatted(R.string.qb, Integer.valueOf(this.maxLength));
            // Remove the text that was just inserted
            s.delete(this.editText.getSelectionStart() - getLengthDelta(this.currentText, this.previousText), this.editText.getSelectionEnd());
            // setText runs this watcher's callbacks again on the trimmed text.
            this.editText.setText(s);
            ViewUtils.moveCursorToEnd(this.editText);
        }
    }

    private int getTextLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return text.length();
    }

    private int getLengthDelta(String currentText, String previousText) {
        return getTextLength(currentText) - getTextLength(previousText);
    }
}
