/*
 * Finishes the single-benefit dialog for book types: once the cover arrives, an animation built
 * from it is added to the frame and the dialog held in BenefitManager is shown. A collected
 * activity or a null or recycled drawable leaves the dialog unshown, and any exception is printed
 * rather than thrown.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

 class GiftDrawableListener implements DrawableCallback {
	final BenefitManager manager;

     final FrameLayout layout;

    GiftDrawableListener(BenefitManager benefitManager, FrameLayout benefitFrame) {
        manager = benefitManager;
        layout = benefitFrame;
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
            layout.addView(manager.createDrawableGiftView(activity, drawable));
            if (!activity.isFinishing()) {
                manager.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
