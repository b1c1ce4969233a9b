/*
 * Receives the ad image once the download started by AdLoader.loadAdImage finishes and hands a
 * non-null drawable with its ad to AdLoader.notifyAdLoaded; a null drawable is dropped and no
 * listener is told.
 */
package com.baidu.shucheng.ad;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.AdEntity;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.nd.android.pandareaderlib.util.Logger;

class AdImagePullListener implements DrawableCallback {
    final AdLoader adLoader;
    final AdEntity ad;

    AdImagePullListener(AdLoader adLoader, AdEntity ad) {
        this.adLoader = adLoader;
        this.ad = ad;
    }

    public void onPulled(int startId, Drawable drawable, String path) {
        Logger.e("");
        if (drawable != null) {
            adLoader.notifyAdLoaded(ad, drawable);
        }
    }
}
