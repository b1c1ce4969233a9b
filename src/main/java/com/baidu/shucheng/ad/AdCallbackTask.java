/*
 * Main-thread callback that AdLoader.loadAd starts for a showBaichuanAd() ad: after the empty
 * background step it clears the loader's loading flag and reports the loader's position to its
 * listener.
 */
package com.baidu.shucheng.ad;

import com.nd.android.pandareaderlib.util.Logger;

class AdCallbackTask extends AdAsyncTask {
    final AdLoader adLoader2;

    AdCallbackTask(AdLoader adLoader) {
        super(adLoader);
        adLoader2 = adLoader;
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyListener(result);
    }

    protected void notifyListener(Void v) {
        // Cleared before the listener check, so a later loadAd can start another task even when no
        // listener is set.
        adLoader2.loading = false;
        if (adLoader2.listener != null) {
            StringBuilder stringBuilder = new StringBuilder();
            AdPosition adPosition = adLoader2.position;
            Logger.e(stringBuilder.append(adPosition.toString()).append("").toString());
            if (!adLoader2.loading) {
                adLoader2.listener.onPositionChanged(adLoader2.position);
            }
        }
    }
}
