/*
 * Click handler that AdLoader.bindAdClick attaches to an ad container: it opens the loader's
 * current ad through AdLoader.handleAdClick with that ad's URL, link type, ad type and the
 * position id, then forwards the click to the caller's listener.
 */
package com.baidu.shucheng.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netprotocol.AdEntity;

class AdClickListener implements View.OnClickListener {
    final AdLoader adLoader;
    final boolean closeOnClick;
    final Context context;
    final View.OnClickListener clickListener;

    AdClickListener(AdLoader adLoader, boolean closeOnClick, Context context, View.OnClickListener clickListener) {
        this.adLoader = adLoader;
        this.closeOnClick = closeOnClick;
        this.context = context;
        this.clickListener = clickListener;
    }

    public void onClick(View v) {
        // With closeOnClick false the view loses this handler, so later clicks on it do nothing.
        if (!this.closeOnClick) {
            v.setOnClickListener(null);
        }
        AdEntity ad = this.adLoader.ad;
        // An ad with no URL is not opened, but the caller's listener still runs.
        if (!(ad == null || TextUtils.isEmpty(ad.getUrl()))) {
            AdLoader.handleAdClick(this.context, ad.getUrl(), ad.getLink_type(), ad.getAdvert_type(), this.adLoader.position.positionId);
        }
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }
}
