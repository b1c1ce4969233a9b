/*
 * Receives the loaded cover and styles the detail header from it. The header background fades in
 * from half to full opacity over 1500 ms. A usable cover is blurred into that background and
 * crossfaded into the cover image; a null or recycled cover falls back to a blurred bundled
 * drawable. In both cases a Palette is generated asynchronously from the blurred bitmap so its
 * handler can decide whether the cover is dark.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class CoverLoadCallback implements DrawableCallback {
    final BaseBookDetailActivity activity;

    CoverLoadCallback(BaseBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int id, Drawable drawable, String url) {
        try {
            Animation alpha = new AlphaAnimation(0.5f, 1f);
            alpha.setDuration(1500);
            alpha.setAnimationListener(new CoverAnimationListener(this));
            activity.backgroundLayout.setAnimation(alpha);

            if (!BitmapUtil.isDrawableNullOrRecycled(drawable)) {
                // The palette is taken from the blurred bitmap, not the original, using the blur
                // arguments 70 and 0.7f.
                Bitmap blur = BitmapUtil.blurBitmap(((BitmapDrawable) drawable).getBitmap(), 70, 0.7f);
                BitmapDrawable bd = new BitmapDrawable(blur);
                android.support.v7.graphics.Palette.generateAsync(blur, new CoverPaletteHandler(this));
                activity.backgroundLayout.setCustomizeBackground(bd, true);
                activity.backgroundLayout.setBackgroundColor(activity.getResources().getColor(R.color.bn));

                //Drawable[0] is transparent drawable, just used for effect
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                        new ColorDrawable(Color.TRANSPARENT), drawable});
                // With crossfade on, the transparent layer fades out as the cover fades in over
                // 500 ms.
                transitionDrawable.setCrossFadeEnabled(true);
                transitionDrawable.startTransition(500);
                activity.coverImage.setImageDrawable(transitionDrawable);
            } else {
                // The fallback path only sets the blurred background; coverImage and the
                // background color are left unchanged.
                Bitmap blur = BitmapUtil.blurBitmap(BitmapFactory.decodeResource(
                        activity.getResources(), R.drawable.ot), 70, 0.7f);
                android.support.v7.graphics.Palette.generateAsync(blur, new CoverPaletteFallbackHandler(this));
                BitmapDrawable bd = new BitmapDrawable(blur);
                activity.backgroundLayout.setCustomizeBackground(bd, true);
            }
        } catch (Exception e) {
            // Any failure while styling is only logged, and the header keeps whatever had been
            // applied before the exception.
            Logger.e("" + e.getMessage());
        }
    }
}
