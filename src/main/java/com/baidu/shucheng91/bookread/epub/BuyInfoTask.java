/*
 * Carries the arguments of one buy-info request onto a new thread, where run passes them unchanged
 * to EpubBuyManager.requestBuyInfo. The callback is held only through a WeakReference, so a
 * pending request does not keep the listener reachable.
 */
package com.baidu.shucheng91.bookread.epub;

import com.baidu.netprotocol.EpubBuyInfoBean;
import com.baidu.shucheng91.common.file.DataLoader;

import java.lang.ref.WeakReference;

final class BuyInfoTask implements Runnable {
    
    final EpubBuyInfoBean buyInfo;
    final String bookId;
    final DataLoader handler;
    final WeakReference callbackRef;
    final boolean checkShelf;
    
    BuyInfoTask(EpubBuyInfoBean buyInfo, String bookId, DataLoader handler, WeakReference callbackRef, boolean checkShelf) {
        this.buyInfo = buyInfo;
        this.bookId = bookId;
        this.handler = handler;
        this.callbackRef = callbackRef;
        this.checkShelf = checkShelf;
    }
    
    @Override
    public void run() {
        // The returned bean is dropped; the caller learns the outcome only through the callback
        // posted on handler.
        EpubBuyManager.requestBuyInfo(buyInfo, bookId, handler, callbackRef, checkShelf);
    }
}
