/*
 * Handles the end of the one-shot progress animation started by PageFlipController.onDragProgress:
 * the controller turns one page and, if advance allows, restarts its repeating animation.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.Animator;

/**
 * 自动翻页类的Listener
 */
class FlipEndListener implements Animator.AnimatorListener {
    final PageFlipController controller;

    FlipEndListener(PageFlipController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // When advance returns false it has already reported completion, so no restart follows.
        if (controller.advance())
            controller.runAnimation();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
