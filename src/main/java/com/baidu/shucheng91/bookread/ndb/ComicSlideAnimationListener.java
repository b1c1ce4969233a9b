/*
 * Swaps the current and right page views when an animation starts, and resets both views when it
 * ends, so the view that slid in becomes currentPage. It suits the animation that brings rightPage
 * in. The left page is hidden at start because it takes no part in this transition.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 阅读漫画时翻页动画转变处理
 */
class ComicSlideAnimationListener implements Animation.AnimationListener {
    /**
     * activity:阅读漫画Activity
     */
    final ComicActivity activity;

    /**
     * 动画开始后待复位标记
     */
    private boolean     swapPending;

    /**
     * 构造方法
     * @param comicactivity：阅读漫画Activity
     */
    ComicSlideAnimationListener(ComicActivity comicactivity) {
        activity = comicactivity;
        // swapPending pairs each start with one end, so the reset runs only after onAnimationStart
        // has swapped the views.
        swapPending = false;
    }

    /**
     * 上下页之间转的动画结束后
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // An end with no prior start leaves both views unchanged.
        if (swapPending) {
            swapPending = false;
            // rightPage now holds the outgoing page, which is hidden and reset so it can take the
            // next forward load.
            activity.rightPage.setVisibility(View.INVISIBLE);
            activity.rightPage.clearAnimation();
            activity.rightPage.scrollTo(0, 0);
            activity.currentPage.setVisibility(View.VISIBLE);
            activity.currentPage.clearAnimation();
            activity.currentPage.scrollTo(0, 0);
        }
    }

    /**
     * 上下页之间的动画重复时
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 上下页之间转的动画
     */
    @Override
    public void onAnimationStart(Animation animation) {
        // The flag is set before the swap so the matching end resets the swapped views.
        swapPending = true;
        ImageView imageview = activity.currentPage;
        // After this swap currentPage is the incoming view and rightPage the outgoing one.
        activity.currentPage = activity.rightPage;
        activity.rightPage = imageview;
        activity.leftPage.setVisibility(View.INVISIBLE);
        activity.leftPage.scrollTo(0, 0);
        activity.hideControls();
        activity.updateTitle();
    }
}
