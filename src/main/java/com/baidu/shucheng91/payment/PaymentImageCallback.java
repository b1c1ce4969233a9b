/*
 * Image load callback that sets a pulled drawable on its target ImageView. A null view, or a
 * drawable that BitmapUtil reports as null or recycled, leaves the view unchanged, so any earlier
 * image stays shown.
 */
package com.baidu.shucheng91.payment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

class PaymentImageCallback implements DrawableCallback {

    final ImageView imageView;

    final PaymentView controller;

    PaymentImageCallback(PaymentView paymentView, ImageView imageView) {
        controller = paymentView;
        this.imageView = imageView;
    }

    @Override
    public void onPulled(int i, Drawable drawable, String tag) {
        if (imageView != null && !BitmapUtil.isDrawableNullOrRecycled(drawable)) {
            imageView.setImageDrawable(drawable);
        }
    }
}
