/*
 * Posted by PageTurnListener.onTurnStart when the direction is 1. It reloads the backward side,
 * dispatches the page-shown notice and, for online books, syncs the chapter in that direction.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class BackwardPageRunner implements Runnable {
    final PageTurnListener owner;
    final int direction;
    
    BackwardPageRunner(PageTurnListener owner, int direction) {
        this.owner = owner;
        this.direction = direction;
    }
    
    @Override
    public void run() {
        this.owner.textDraw.reloadBackward();
        this.owner.textDraw.dispatchPageShown();
        if (this.owner.textDraw.isOnlineBook()) {
            this.owner.textDraw.syncChapter(this.direction);
        }
    }
}
