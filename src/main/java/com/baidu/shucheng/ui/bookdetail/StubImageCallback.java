/*
 * Shows a pulled image by inflating a ViewStub and making the image open a web page when tapped.
 * The activity and url fields are package-visible because the WebViewClickListener it creates
 * reads them through this callback.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Inflates the stub and shows the pulled image as a clickable view.
 */

class StubImageCallback implements DrawableCallback {

    final BaseBookDetailActivity activity;
    private final ViewStub stub;
    final String url;

    StubImageCallback(BaseBookDetailActivity activity, ViewStub stub, String url) {
        this.activity = activity;
        this.stub = stub;
        this.url = url;
    }


    /**
     * The url parameter is the image's address and hides the field of the same name. The click
     * target is the field given at construction.
     */
    @Override
    public void onPulled(int type, Drawable drawable, String url) {
        try {
            if (!BitmapUtil.isDrawableNullOrRecycled(drawable)) {
                // A ViewStub can be inflated only once. A second call throws
                // IllegalStateException, which the catch below logs.
                View view = stub.inflate();
                ImageView imageView = (ImageView) view.findViewById(R.id.wx);
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new WebViewClickListener(this));
            }
        } catch (Exception e) {
            Logger.e("" + e.getMessage());
        }
    }
}
