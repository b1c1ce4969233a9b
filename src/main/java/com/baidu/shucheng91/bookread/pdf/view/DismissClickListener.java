/*
 * View click listener that only dismisses the PageJumpMenu it holds; PageJumpMenu attaches it to
 * its close control.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final PageJumpMenu menu;

    DismissClickListener(PageJumpMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.dismiss();
    }
}
