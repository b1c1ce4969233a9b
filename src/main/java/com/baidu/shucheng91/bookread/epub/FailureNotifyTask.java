/*
 * Posted by EpubBuyManager through the handler to deliver a failed lookup to onFailure.
 */
package com.baidu.shucheng91.bookread.epub;

final class FailureNotifyTask implements Runnable {
    
    final EpubBuyCallback callback;
    
    FailureNotifyTask(EpubBuyCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.onFailure();
    }
}
