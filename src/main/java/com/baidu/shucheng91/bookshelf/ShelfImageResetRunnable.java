/*
 * Clears the view's pendingReset flag and requests a redraw; postInvalidate may be called from any
 * thread.
 */
package com.baidu.shucheng91.bookshelf;

class ShelfImageResetRunnable implements Runnable {
    final BookShelfImageView imageView;

    ShelfImageResetRunnable(BookShelfImageView bookShelfImageView) {
        this.imageView = bookShelfImageView;
    }

    @Override
    public void run() {
        this.imageView.pendingReset = false;
        this.imageView.postInvalidate();
    }
}
