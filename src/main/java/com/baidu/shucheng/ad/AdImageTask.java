/*
 * Main-thread step used by AdLoader.notifyAdLoaded when the image arrives on another thread: after
 * the empty background step it gives the listener the ad's local flag and a SaleItemClickListener
 * built from the drawable and ad fields.
 */
package com.baidu.shucheng.ad;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.AdEntity;

class AdImageTask extends AdAsyncTask {
    final AdLoader adLoader3;
    final AdEntity ad;
    final Drawable drawable;

    AdImageTask(AdLoader adLoader, AdEntity ad, Drawable drawable) {
        super(adLoader);
        adLoader3 = adLoader;
        this.ad = ad;
        this.drawable = drawable;
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyDrawableReady(result);
    }

    protected void notifyDrawableReady(Void v) {
        // notifyAdLoaded starts this task only when a listener is set, so no null check is made
        // here.
        adLoader3.listener.onAdLoaded(ad.isLocalAd(),
                new SaleItemClickListener(drawable, ad.getUrl(), ad.getLink_type(), ad.getComment(), ad.getAdvert_type(),
                        String.valueOf(adLoader3.position.positionId)));
    }
}
