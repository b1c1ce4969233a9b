/*
 * Detaches the ScrollClickListener's view from its parent. FadeOutEndListener posts this task so
 * the view is removed after the animation callback has finished.
 */
package com.baidu.shucheng91.zone.loder;

import com.baidu.shucheng91.util.CommonUtils;

class PostFadeTask implements Runnable {

    final FadeOutEndListener parent;

    PostFadeTask(FadeOutEndListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        CommonUtils.removeFromParent(parent.parent.clickListener.view);
    }
}
