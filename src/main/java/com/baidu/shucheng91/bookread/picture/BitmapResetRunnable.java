/*
 * Wraps one deferred call that hands a bitmap and its two reset flags to
 * ImageViewTouchBase.setImageBitmapResetBase, so the call can be posted to run later, for example
 * on the UI thread.
 */
package com.baidu.shucheng91.bookread.picture;

import android.graphics.Bitmap;

class BitmapResetRunnable implements Runnable {

    final ImageViewTouchBase imageView;
    final Bitmap bitmap;
    final boolean resetScale;
    final boolean resetPosition;

    BitmapResetRunnable(ImageViewTouchBase imageView, Bitmap bitmap,
                        boolean resetScale, boolean resetPosition) {
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.resetScale = resetScale;
        this.resetPosition = resetPosition;
    }

    @Override
    public void run() {
        imageView.setImageBitmapResetBase(bitmap, resetScale, resetPosition);
    }
}
