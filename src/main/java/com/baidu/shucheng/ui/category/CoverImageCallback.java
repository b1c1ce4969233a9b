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
    public void onPulled(int requestType, Drawable data, String loadInfo) {
        ImageView imageView = this.imageView;
        // loadInfo is compared with the url in the view's tag, so stale results for a recycled row
        // are dropped. loadInfo must not be null.
        if (imageView != null && data != null && loadInfo.equals(imageView.getTag())) {
            imageView.setImageDrawable(data);
        }
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
