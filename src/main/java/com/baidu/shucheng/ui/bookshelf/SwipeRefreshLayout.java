package com.baidu.shucheng.ui.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The shelf's pull-to-refresh frame around the grid. Pulling down while the grid is at its top
 * moves the refresh target's content down (half the finger's distance, at most the target's
 * height); letting go past half of that starts a refresh (onRefreshStart), which holds the
 * content down until setRefreshing(false, ...) ends it (onRefreshEnd). A LinearLayout: an open
 * folder's grid takes the shelf grid's LinearLayout params (ShelfNavigator.getCachedParams).
 */
public class SwipeRefreshLayout extends LinearLayout {
    private BookShelfRefreshable listener;
    private View target;
    private View content;
    private boolean enabled = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(BookShelfRefreshable listener) {
        this.listener = listener;
    }

    /** The header that shows the refresh and the part of it that moves. */
    public void setRefreshTarget(View target, View content) {
        this.target = target;
        this.content = content;
    }

    /** Turns pulling on or off. */
    public void setReFresh(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts (refreshing true) or ends a refresh; success is the outcome of an ended one. */
    public void setRefreshing(boolean refreshing, boolean success) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            moveContent(maxPull() / 2f);
            if (listener != null) listener.onRefreshStart();
        } else {
            if (content != null) content.animate().translationY(0).setDuration(200).start();
            if (listener != null) listener.onRefreshEnd();
        }
    }

    private float maxPull() {
        return target != null && target.getHeight() > 0 ? target.getHeight() : getHeight() / 6f;
    }

    private void moveContent(float dy) {
        if (content != null) {
            content.setTranslationY(Math.max(0, Math.min(dy, maxPull())));
        }
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && childAtTop()) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent((ev.getY() - downY) / 2f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (content != null && content.getTranslationY() >= maxPull() / 2f) {
                    setRefreshing(true, false);
                } else if (content != null) {
                    content.animate().translationY(0).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }
}
