/*
 * Leaves edit mode on the rename dialog held by a finished rename task; it is posted to the UI
 * thread.
 */
package com.baidu.shucheng.ui.bookshelf;

class DismissAfterRenameRunnable implements Runnable {
    final RenameRunnable renameTask;

    DismissAfterRenameRunnable(RenameRunnable renameTask) {
        this.renameTask = renameTask;
    }

    @Override
    public void run() {
        renameTask.owner.setEditing(false);
    }

}
