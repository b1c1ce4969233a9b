/*
 * Runnable that sets a loaded cover on its ImageView, posted through the view so the change runs
 * on the UI thread.
 */
package com.baidu.shucheng91.bookread.text;

import android.graphics.drawable.Drawable;

class SetImageRunnable implements Runnable {
    final ImagePullCallback callback;
    final Drawable drawable;

    SetImageRunnable(ImagePullCallback callback, Drawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        // The theme alpha is applied again so the loaded image fades like the default cover it
        // replaces.
        this.callback.adapter.applyAlpha(this.drawable);
        this.callback.view.setImageDrawable(this.drawable);
    }
}
