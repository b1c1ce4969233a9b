/*
 * Posted by SlidePageTurner.onTurnStart for direction -1: reloads pages forward on the TextDraw,
 * then for an online book syncs the chapter with the stored direction.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class TurnBackRunnable implements Runnable {

    final SlidePageTurner owner;
    final int direction;

    TurnBackRunnable(SlidePageTurner turner, int i) { owner = turner;
        direction = i;
    }

    @Override
    public void run() {
        owner.draw.reloadForward();
        if (owner.draw.isOnlineBook()) {
            owner.draw.syncChapter(direction);
        }
    }
}
