/*
 * Posted by ForwardPageLoader once layout ends. hideWaiting is always called; only if it returns
 * true and a turn was suspended is the suspension cleared and the next-page turn replayed.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class ForwardPageUpdater implements Runnable {
    final ForwardPageLoader loader;
    
    ForwardPageUpdater(ForwardPageLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public void run() {
        if (this.loader.textDraw.drawCallback.hideWaiting() && this.loader.textDraw.suspendDraw) {
            this.loader.textDraw.suspendDraw = false;
            this.loader.textDraw.postShowNext();
        }
    }
}
