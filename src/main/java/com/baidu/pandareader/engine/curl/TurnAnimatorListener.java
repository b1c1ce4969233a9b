/*
 * Animator listener shared by the page turns. When an animation ends, it detaches all listeners,
 * drops the owner's pages and direction, and tells the provider the turn finished. When an
 * animation is cancelled, it only detaches listeners and requests a redraw.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.Animator;

class TurnAnimatorListener implements Animator.AnimatorListener {
    final AbstractPageTurn owner;
    
    TurnAnimatorListener(AbstractPageTurn owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.removeAllListeners();

        // The pages are cleared directly rather than through resetPages, so no invalidate is sent
        // here; onPageTurnFinished follows instead.
        owner.firstPage = owner.secondPage = null;
        owner.direction = 0;
        
        if (owner.provider != null) {
            owner.provider.onPageTurnFinished();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animation.removeAllListeners();
        if (owner.provider != null)
            owner.provider.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
