/*
 * Posted by deferPageChange with a 3000 ms delay. If the turn is still suspended, it clears the
 * flag and hides the waiting state without replaying the turn.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class PendingChangeRunner implements Runnable {
    final PageTurnListener owner;
    
    PendingChangeRunner(PageTurnListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (this.owner.textDraw.suspendDraw) {
            this.owner.textDraw.suspendDraw = false;
            this.owner.textDraw.drawCallback.hideWaiting();
        }
    }
}
