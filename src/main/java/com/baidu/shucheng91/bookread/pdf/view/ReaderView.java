/*
 * Shows a single page view that fills the widget and moves between pages by index. Touches go
 * first to a gesture detector, whose fling and edge-tap handlers call setDisplayedViewIndex. That
 * method clamps the index and, when the page changes, calls showCurrent and then onMoveToChild.
 * showCurrent passes the old view to the adapter as the view to reuse, and swaps children only
 * when the adapter returns a different view. resetViews drops the child so the next build starts
 * with no view to reuse.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one page view of its adapter at a time, filling the view. A fling or a tap near the left
 * or right edge turns the page; a tap in the middle calls onTapMainDocArea. Subclasses hear of
 * each page shown through onMoveToChild.
 */
public class ReaderView extends AdapterView<Adapter> {
    private Adapter adapter;
    /**
     * Can run ahead of the adapter: while the adapter has no pages it stores the requested index,
     * kept at 0 or above.
     */
    private int current;
    private View currentView;
    private final GestureDetector gestures;

    public ReaderView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Taking the down event is what lets the detector receive the rest of the gesture
                // and report flings and taps.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly horizontal fling turns the page. A leftward swipe has negative
                // velocityX and goes to the next page; out-of-range results are clamped by
                // setDisplayedViewIndex.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    setDisplayedViewIndex(current + (velocityX < 0 ? 1 : -1));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The edge zones are each a fifth of the width. With a width of 1000, a tap below
                // x=200 goes back, a tap above x=800 goes forward, and any tap in between is
                // passed to onTapMainDocArea.
                float edge = getWidth() / 5f;
                if (e.getX() < edge) {
                    setDisplayedViewIndex(current - 1);
                } else if (e.getX() > getWidth() - edge) {
                    setDisplayedViewIndex(current + 1);
                } else {
                    onTapMainDocArea();
                }
                return true;
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        resetViews();
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    /** Shows page index, kept within the adapter's pages. */
    public void setDisplayedViewIndex(int index) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 0) {
            current = Math.max(0, index);
            return;
        }
        // Clamps to the adapter's range. With 10 pages, an index of 12 becomes 9 and an index of
        // -1 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        // Also true when no view exists yet, so the first call shows page 0 even though current is
        // already 0.
        boolean moved = index != current || currentView == null;
        current = index;
        if (moved) {
            showCurrent();
            onMoveToChild(current);
        }
    }

    /** Builds the shown page's view anew, e.g. after a change of size. */
    public void resetViews() {
        removeAllViewsInLayout();
        // Clearing currentView first makes showCurrent ask the adapter for a brand-new view
        // instead of reusing the removed one.
        currentView = null;
        if (adapter != null && adapter.getCount() > 0) {
            showCurrent();
        }
        requestLayout();
    }

    private void showCurrent() {
        View old = currentView;
        // The old view is offered for reuse. When the adapter returns the same view, it stays
        // attached and is not removed and added again.
        currentView = adapter.getView(current, old, this);
        if (currentView != old) {
            if (old != null) {
                removeViewInLayout(old);
            }
            addViewInLayout(currentView, 0, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    protected void onMoveToChild(int index) {
    }

    protected void onTapMainDocArea() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is asked first; the default handling runs only for events the detector does
        // not consume.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentView != null) {
            // The page view is measured EXACTLY at this widget's size, so PageView's UNSPECIFIED
            // branch never applies under this parent.
            currentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentView != null) {
            currentView.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
