/*
 * Posted by BackwardPageLoader once layout ends. hideWaiting is always called; only if it returns
 * true and a turn was suspended is the suspension cleared and the previous-page turn replayed.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class BackwardPageUpdater implements Runnable {
    final BackwardPageLoader loader;
    
    BackwardPageUpdater(BackwardPageLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public void run() {
        if (this.loader.textDraw.drawCallback.hideWaiting() && this.loader.textDraw.suspendDraw) {
            this.loader.textDraw.suspendDraw = false;
            this.loader.textDraw.postShowPrevious();
        }
    }
}
