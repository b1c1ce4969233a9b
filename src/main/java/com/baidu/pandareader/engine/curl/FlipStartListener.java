/*
 * Listens to the repeating progress animation from PageFlipController.runAnimation. At the start
 * it reports completion if curl mode cannot set up a previous page. At each repeat it first
 * advances one page, then either reports completion for the same curl-mode failure or sends a
 * tick.
 */
package com.baidu.pandareader.engine.curl;

import android.animation.Animator;

/**
 * 启动翻页的Listener
 */
class FlipStartListener implements Animator.AnimatorListener {
    final PageFlipController controller;

    FlipStartListener(PageFlipController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (controller.state == PageFlipController.PAGE_CURL && !controller.curl.setupPages(-1)) {
            controller.notifyComplete();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // A repeat closes one 0..3000 cycle; when advance returns false it has already reported
        // completion, so nothing more happens.
        if (controller.advance()) {
            if (controller.state == PageFlipController.PAGE_CURL && !controller.curl.setupPages(-1)) {
                controller.notifyComplete();
            } else {
                controller.callback.onFlipTick();
            }
        }
    }
}
