/*
 * Callbacks from AdLoader: onAdLoaded must be implemented, while onPositionChanged does nothing
 * unless overridden.
 */
package com.baidu.shucheng.ad;

public abstract class AdListener {
    protected abstract void onAdLoaded(boolean isLocalAd, SaleItemClickListener saleItemClickListener);

    protected void onPositionChanged(AdPosition position) {
    }
}
