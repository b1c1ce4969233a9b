/*
 * Relays the outcome of a buy-info lookup to the activity held by the loader. Both outcomes hide
 * the waiting indicator, and a result updates the compact flag and the adapter's detail display.
 */
package com.baidu.shucheng91.bookread.epub;

import com.baidu.netprotocol.EpubBuyInfoBean;

class BuyInfoCallbackAdapter implements EpubBuyCallback {
    
    final EpubBuyInfoLoader loader;
    
    BuyInfoCallbackAdapter(EpubBuyInfoLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public void onResult(boolean ret, EpubBuyInfoBean buyInfoBean) {
        loader.activity.hideWaiting();
        // ret is true only when the purchase state differs from the cached one, so the list is
        // redrawn only on a change.
        if (ret) {
            loader.activity.compactMode = buyInfoBean.isBuy();
            if (loader.activity.adapter != null) {
                loader.activity.adapter.setShowDetails(loader.activity.compactMode);
                loader.activity.adapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public void onFailure() {
        loader.activity.hideWaiting();
    }
}
