/*
 * Extends the support ViewPager with a flag that, while false, makes the pager ignore touch
 * entirely, so swipes neither turn pages nor are taken from child views.
 */
package com.baidu.wx.pagerlib.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off ({@link #setCanScroll(boolean)}); pages can still
 * be changed by code.
 */
public class ViewPagerCompat extends ViewPager {

    private boolean canScroll = true;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isCanScroll() {
        return this.canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, && short-circuits, so the superclass never sees the event and the
        // gesture stays with the children. onTouchEvent below does the same, so no drag starts
        // either.
        return this.canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.canScroll && super.onTouchEvent(ev);
    }
}
