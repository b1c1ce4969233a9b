/*
 * Detaches the animated target view, pops the owner's panel stack, and reports a pay state of
 * false to the owner when finishOnEnd is set.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.util.CommonUtils;

class HideAfterAnimationRunnable implements Runnable {
    final AnimationHideListener parent;

    HideAfterAnimationRunnable(AnimationHideListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        CommonUtils.removeFromParent(this.parent.target);
        this.parent.owner.keyListener.popView();
        if (this.parent.finishOnEnd) {
            ((PayDialogController) this.parent.owner).onPayStateChanged(false);
        }
    }
}
