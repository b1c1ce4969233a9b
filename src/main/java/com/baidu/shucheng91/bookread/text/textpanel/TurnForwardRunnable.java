/*
 * Posted by SlidePageTurner.onTurnStart for direction 1: reloads pages backward on the TextDraw,
 * then for an online book syncs the chapter with the stored direction.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class TurnForwardRunnable implements Runnable {

    final SlidePageTurner owner;
    final int direction;

    TurnForwardRunnable(SlidePageTurner turner, int i) { owner = turner;
        direction = i;
    }

    @Override
    public void run() {
        owner.draw.reloadBackward();
        if (owner.draw.isOnlineBook()) {
            owner.draw.syncChapter(direction);
        }
    }
}
