/*
 * Handles presses on the view showFolder attaches it to. A press commits the name while the editor
 * is open, and otherwise closes the top shelf page.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;

class FolderTouchListener implements View.OnTouchListener {

    final FolderEditHelper helper;

    FolderTouchListener(FolderEditHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_DOWN. Returning true consumes the whole gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // While editing, a press only commits the name and leaves the folder open.
            if(helper.isSelectMode()){
                helper.commitRename();
            } else {
                ShelfNavigator.getInstance().closeTop();
            }
        }
        return true;
    }
}
