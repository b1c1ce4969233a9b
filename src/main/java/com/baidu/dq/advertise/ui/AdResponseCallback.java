/*
 * Receives the ad request result for a BaseAdView and writes it into that view. On success it
 * stores the raw response, parses it into adData with the view's placeId, and starts rendering. On
 * failure it passes any JSON error body to the listener as an AdResponse. The slot type then
 * chooses the cleanup: splash clears the saved splash, banner runs the view's failure hooks, and
 * other slots close the ad.
 */
package com.baidu.dq.advertise.ui;

import android.text.TextUtils;

import com.baidu.dq.advertise.download.AdParser;
import com.baidu.dq.advertise.download.AdResultListener;
import com.baidu.dq.advertise.model.AdResponse;
import com.baidu.dq.advertise.types.AdSlot;
import com.baidu.dq.advertise.util.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

class AdResponseCallback implements AdResultListener {
    final BaseAdView adView;
    AdResponseCallback(BaseAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onSuccess(String result) {
        if (adView.adCallback != null) {
            adView.adCallback.onShow();
        }
        // Kept raw so a splash ad can save it later in showAd.
        adView.response = result;
        // parseAd must return non-null, since the next line dereferences it. The view's placeId
        // replaces any parsed one.
        adView.adData = AdParser.parseAd(result);
        adView.adData.placeId = adView.placeId;
        adView.renderAd();
    }

    @Override
    public void onFailure(String error) {
        try {
            // Non-JSON error text throws JSONException; the slot handling below runs either way.
            if (!TextUtils.isEmpty(error)) {
                JSONObject baseResp = new JSONObject(error);
                AdResponse adInfo = new AdResponse(baseResp);
                if (adView.adCallback != null) {

                    adView.adCallback.onLoaded(adInfo);
                }
            }
        } catch (JSONException e) {
            AdLog.logException(e);
        }
        if (adView.adType == AdSlot.SPLASH) {
            adView.splashStorage.saveSplash("");
        } else if (adView.adType == AdSlot.BANNER) {
            adView.onFailure("failure");
            adView.onBannerFailed();
        } else {
            adView.onAdClosed();
        }
    }
}
