package com.baidu.shucheng91.bookread.pdf.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the page number typed into PageJumpMenu within 1 and the menu's page count by rewriting
 * the text as it changes.
 */
class PageNumberWatcher implements TextWatcher {
    final PageJumpMenu menu;

    PageNumberWatcher(PageJumpMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text is left alone, and so is text that fails to parse as an int, such as a very
        // long digit string.
        if(editable.length() != 0) {
            float pageIndex;
            try {
                pageIndex = (float)Integer.valueOf(editable.toString()).intValue();
            } catch (Exception e) {
                return;
            }

            // Clamp the typed page number to [1, pageCount]
            if(pageIndex < 1.0F) {
                // Editing the Editable inside afterTextChanged fires the watcher again. For
                // example, with 120 pages, typing 150 becomes 120, and the second pass sees a
                // value in range.
                editable.clear();
                editable.insert(0, "1");
            } else if(pageIndex > menu.pageCount) {
                editable.clear();
                editable.insert(0, String.valueOf(menu.pageCount));
            }

        }
    }
}
