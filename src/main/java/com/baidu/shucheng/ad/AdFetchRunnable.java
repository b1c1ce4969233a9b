/*
 * Fetches one ad for the loader's position on the thread AdLoader.loadAd starts. Under the
 * loader's lock it requests an ad only when isCacheFresh reports no cached ad or an expired cache,
 * sending the device's Android id and IMEI plus the loader's extra parameter. A showBaichuanAd()
 * ad is passed to the main thread through AdFetchCallbackTask; an ad with neither image nor URL,
 * or no ad at all, disables the loader; any other ad is saved to preferences and its image loaded,
 * which notifies the listener.
 */
package com.baidu.shucheng.ad;

import android.text.TextUtils;

import com.baidu.netprotocol.AdEntity;
import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.home.AdConfig;

import cn.common.device.util.DeviceInfo;

class AdFetchRunnable implements Runnable {
    final AdLoader adLoader;

    AdFetchRunnable(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    public void run() {
        // Holding the lock keeps two fetch threads of one loader from requesting and saving at the
        // same time.
        synchronized (adLoader.lock) {
            if (adLoader.isCacheFresh()) {
                adLoader.enabled = true;
                int positionId = adLoader.position.positionId;
                String androidId = DeviceInfo.getAndroidId(ApplicationInit.appContext);
                String imei = DeviceInfo.getImei(ApplicationInit.appContext);
                AdEntity adBean = NdDataHelper.getAdBean(String.valueOf(positionId), imei, androidId, adLoader.extraParam);
                if (adBean != null) {
                    if (adBean.showBaichuanAd()) {
                        adLoader.ad = adBean;
                        adLoader.loading = true;
                        new AdFetchCallbackTask(this).execute(new Void[0]);
                        adLoader.enabled = false;
                    } else if (TextUtils.isEmpty(adBean.getImg()) && TextUtils.isEmpty(adBean.getUrl())) {
                        adLoader.enabled = false;
                    } else {
                        adLoader.saveAd(adBean);
                        String chapterJump = adBean.getChapter_jump();
                        // Only the READER position stores a non-empty chapter jump value in
                        // AdConfig.
                        if (AdPosition.READER.equals(adLoader.position) && !TextUtils.isEmpty(chapterJump)) {
                            AdConfig.setChapterJump(chapterJump);
                        }
                        adLoader.ad = adBean;
                        adLoader.loadAdImage(adBean);
                    }
                } else {
                    adLoader.enabled = false;
                }
            }
        }
    }
}
