/*
 * Posted by EpubBuyManager to deliver a lookup to onResult; success carries the flag computed
 * there, which is true when the answer differs from the cached purchase state.
 */
package com.baidu.shucheng91.bookread.epub;

import com.baidu.netprotocol.EpubBuyInfoBean;

final class ResultNotifyTask implements Runnable {
    
    final EpubBuyCallback callback;
    final boolean success;
    final EpubBuyInfoBean buyInfo;
    
    ResultNotifyTask(EpubBuyCallback callback, boolean success, EpubBuyInfoBean buyInfo) {
        this.callback = callback;
        this.success = success;
        this.buyInfo = buyInfo;
    }
    
    @Override
    public void run() {
        callback.onResult(success, buyInfo);
    }
}
