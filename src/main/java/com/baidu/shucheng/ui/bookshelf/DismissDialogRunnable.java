/*
 * Turns off edit mode on its dialog; it is posted to the UI thread when the name is unchanged.
 */
package com.baidu.shucheng.ui.bookshelf;

class DismissDialogRunnable implements Runnable {
    final FileRenameDialog owner;

    DismissDialogRunnable(FileRenameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setEditing(false);
    }
}
