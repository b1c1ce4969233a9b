/*
 * Attached to the reading settings popup, this listener clears the read panel's anchor page when
 * the popup closes.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.menu.Dismissable;
import com.baidu.shucheng91.menu.OnDismissListener;

class MenuDismissListener implements OnDismissListener {

    final ReaderMenuActions parent;

    MenuDismissListener(ReaderMenuActions owner) {
        super();
        this.parent = owner;
    }

    @Override
    public void onDismiss(Dismissable popup) {
        // readPanel is not null-checked, so it must exist whenever the popup is dismissed.
        parent.activity.readPanel.clearAnchorPage();
    }
}
