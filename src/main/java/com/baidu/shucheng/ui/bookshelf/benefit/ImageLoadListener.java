/*
 * Puts a downloaded drawable into the ImageView it was created for, which is the prioritised
 * book's cover. It does nothing if the bound activity is gone or the drawable is null or recycled,
 * and any exception is printed instead of thrown.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

class ImageLoadListener implements DrawableCallback {
    final BenefitManager manager;
    final ImageView imageView;

    ImageLoadListener(BenefitManager benefitManager, ImageView view) {
        manager = benefitManager;
        imageView = view;
    }

    @Override
    public void onPulled(int operate, Drawable drawable, String url) {
        try {
            Activity activity = BenefitManager.activityRef.get();
            if (activity == null) {
                return;
            }
            if (BitmapUtil.isDrawableNullOrRecycled(drawable)) {
                return;
            }
            imageView.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
