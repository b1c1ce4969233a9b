/*
 * Runs after the name is set: a name that fits on one line is fixed to single-line mode, and the
 * name's screen position is saved in firstLocation for ScrollListener.
 */
package com.baidu.shucheng.ui.bookdetail;

class SingleLineRunnable implements Runnable {
    final BookDetailCallback parent;

    SingleLineRunnable(BookDetailCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.nameText != null) {// fixed single line
            if (parent.activity.nameText.getLineCount() == 1) {
                parent.activity.nameText.setSingleLine();
            }

            parent.activity.nameText.getLocationOnScreen(parent.activity.firstLocation);

        }
    }
}
