package com.baidu.shucheng.ad;

public abstract class AdListener {
    protected abstract void onAdLoaded(boolean z, SaleItemClickListener saleItemClickListener);

    protected void onPositionChanged(AdPosition position) {
    }
}
