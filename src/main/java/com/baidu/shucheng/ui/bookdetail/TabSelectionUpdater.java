/*
 * Copies each animation frame's float value to the tab as its selected percent; the cast expects a
 * float-valued animator, and null values are skipped.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.animation.ValueAnimator;

import com.baidu.pagerlib.TabView;

class TabSelectionUpdater implements ValueAnimator.AnimatorUpdateListener {
    final BookCommentAdapter adapter;
    final TabView tab;

    TabSelectionUpdater(BookCommentAdapter adapter, TabView tab) {
        this.adapter = adapter;
        this.tab = tab;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final Float percent = (Float) animation.getAnimatedValue();
        if (percent != null) {
            tab.setSelectedPercent(percent);
        }
    }
}
