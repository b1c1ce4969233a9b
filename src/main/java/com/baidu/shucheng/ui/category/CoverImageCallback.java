package com.baidu.shucheng.ui.category;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.file.DrawableCallback;

/**
 * Sets a loaded cover only if the view still waits for that url.
 */
class CoverImageCallback implements DrawableCallback {

    final ResultListAdapter adapter;
    private ImageView imageView;

    CoverImageCallback(ResultListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPulled(int requestType, Drawable drawable, String url) {
        ImageView imageView = this.imageView;
        // url is compared with the url in the view's tag, so stale results for a recycled row
        // are dropped. url must not be null.
        if (imageView != null && drawable != null && url.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
