/*
 * After a share choice, shows the share helper's dialog with the book title and display name,
 * unless the activity is null or finishing.
 */
package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.share.ShareTextCallback;

class ShareResultCallback implements ShareTextCallback {
    final FileRenameDialog owner;

    ShareResultCallback(FileRenameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTextSelected(String text) {
        if (owner.activity != null && !owner.activity.isFinishing()) {
            owner.shareHelper.show(owner.activity, owner.bookTitle, owner.displayName);
        }
    }
}
