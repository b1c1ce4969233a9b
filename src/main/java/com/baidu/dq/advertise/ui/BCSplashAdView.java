package com.baidu.dq.advertise.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.dq.advertise.info.SplashStorage;
import com.baidu.dq.advertise.splash.SplashReporter;
import com.baidu.dq.advertise.types.AdSlot;
import com.baidu.dq.advertise.types.OpenMode;

/**
 * The dq ad SDK's splash view (missing from its sources here; a plain stand-in): shows the splash ad kept from the last
 * request, and asks for the next one when it is shown, or at once when none is kept.
 */
public class BCSplashAdView extends BaseAdView {

    private Bitmap kept;

    public BCSplashAdView(Context context, String placeId, AdSlot adType, int height, int width, OpenMode openMode) {
        super(context, placeId, adType, width, height);
        this.openMode = openMode;
        reporter = new SplashReporter(context);
        splashStorage = new SplashStorage(context);
        if (!TextUtils.isEmpty(splashStorage.getSplash()) && SplashReporter.imageFile(context).isFile()) {
            kept = BitmapFactory.decodeFile(SplashReporter.imageFile(context).getAbsolutePath());
        }
        if (kept != null) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(kept);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            requestAd();
        }
    }

    /** Whether a splash ad is kept and can be shown now. */
    public boolean isAdAvailable() {
        return kept != null;
    }
}
