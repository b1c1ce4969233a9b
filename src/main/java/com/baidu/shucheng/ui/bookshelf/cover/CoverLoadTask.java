/*
 * Pool task that decodes a view's covers, but only if the view is still bound to the path it had
 * when the task was queued.
 */
package com.baidu.shucheng.ui.bookshelf.cover;

import android.text.TextUtils;

import com.baidu.shucheng91.bookshelf.BookShelfImageView;

final class CoverLoadTask implements Runnable {

    final BookShelfImageView view;
    final String filePath;

    CoverLoadTask(BookShelfImageView view, String filePath) {
        this.view = view;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // TextUtils.equals also treats two nulls as equal; a mismatch means the view was rebound,
        // and the task does nothing.
        if (TextUtils.equals(this.view.getFilePath(), this.filePath)) {
            new CoverLoader().load(this.view);
        }
    }
}
