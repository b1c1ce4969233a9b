/*
 * Posted by PageTurnListener.onTurnStart when the direction is -1. It reloads the forward side
 * and, for online books, syncs the chapter; unlike BackwardPageRunner it sends no page-shown
 * notice.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class ForwardPageRunner implements Runnable {
    final PageTurnListener owner;
    final int direction;
    
    ForwardPageRunner(PageTurnListener owner, int direction) {
        this.owner = owner;
        this.direction = direction;
    }
    
    @Override
    public void run() {
        this.owner.textDraw.reloadForward();
        if (this.owner.textDraw.isOnlineBook()) {
            this.owner.textDraw.syncChapter(this.direction);
        }
    }
}
