/*
 * Handles the menu's go button: it reads the typed page number, reports it to the
 * PageSelectListener and then closes the menu.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.text.TextUtils;
import android.view.View;

class GoToPageClickListener implements View.OnClickListener {
    final PageJumpMenu menu;
    final PageSelectListener listener;

    GoToPageClickListener(PageJumpMenu menu, PageSelectListener listener) {
        this.menu = menu;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String pageNumber = menu.pageInput.getText().toString();
        // Empty input does nothing and leaves the menu open.
        if(!TextUtils.isEmpty(pageNumber)) {
            int page;
            try {
                page = Integer.parseInt(pageNumber);
            } catch (NumberFormatException e) {
                // Text that does not parse, such as a number too large for an int, also returns
                // without notifying anyone or closing the menu.
                return;
            }
            listener.onPageSelected(page);
            menu.dismiss();
        }
    }
}
