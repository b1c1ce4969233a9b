/*
 * Runnable that starts the flip animation between a scroll view and a view without an end
 * listener. Unlike DelayedAnimationTask, no FadeOutEndListener cleanup runs afterwards.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;
import android.widget.ScrollView;

import com.baidu.shucheng91.util.CommonUtils;

class ScrollAndShowTask implements Runnable {

    final ChapterMenuController outer;
    final ScrollView scrollView;
    final View view;

    ScrollAndShowTask(ChapterMenuController outer, ScrollView scrollView, View view) {
        this.outer = outer;
        this.scrollView = scrollView;
        this.view = view;
    }

    @Override
    public void run() {
        CommonUtils.startFlipAnimation(scrollView, view);
    }
}
