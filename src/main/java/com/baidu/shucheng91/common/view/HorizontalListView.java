/*
 * Builds one child per adapter item and places the children left to right, shifting them all by
 * scrollOffset instead of using the view's own scroll position. Drags and flings only change
 * scrollOffset and request a layout. onLayout measures every child, derives maxOffset from the
 * row's total width and clamps the offset before placing them. Children are rebuilt only when
 * dataChanged is set, by a new adapter or by the adapter's observer, and the old children are
 * offered back as convert views by index.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List that lays its adapter's views out in one row, with a gap of dividerWidth between them, and
 * scrolls sideways by drag and fling. A tap on a child reports an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int dividerWidth;
    /**
     * The number of pixels the row is shifted left, kept between 0 and maxOffset by onLayout and
     * onScroll.
     */
    private int scrollOffset;
    private int maxOffset;
    private TouchEventListener dispatchTouchListener;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Starts true so that the first measure or layout creates the children.
     */
    private boolean dataChanged = true;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A change only marks the children stale; they are rebuilt in the next measure or
            // layout pass.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked so its later changes no longer mark this list stale, and the
        // offset returns to the start for the new data.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    public void setOnDispatchTouchEventListener(TouchEventListener listener) {
        dispatchTouchListener = listener;
    }

    /**
     * Scrolls so that the row starts offset pixels to the left; clamped to the row's width.
     */
    public void scrollToOffset(int offset) {
        // Stops a running fling, which would otherwise overwrite the offset in computeScroll.
        scroller.forceFinished(true);
        scrollOffset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With an exact height the parent's size is kept; otherwise the height is the tallest
        // child plus padding, capped by an AT_MOST limit. E.g. children 80 and 120 tall with 10
        // padding at top and bottom give 140, or 100 under AT_MOST 100.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int tallest = 0;
            // Children must exist before they can be measured, so a pending rebuild happens here,
            // ahead of layout.
            fillChildren();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                measureChild(child, MeasureSpec.UNSPECIFIED, heightMeasureSpec);
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            height = tallest + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private void fillChildren() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // Views are detached without a further layout request, since this runs inside measure or
        // layout.
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            // The old child at the same index is offered as the convert view; items beyond the old
            // count get null.
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // A child with no params fills the height and takes its own width.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        fillChildren();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        // The first pass only measures, to total the row width, and no divider follows the last
        // child. E.g. three children 100 wide, a divider of 10, no padding and a view 250 wide
        // give x = 320, so maxOffset = 70.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int heightSpec = params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : params.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            int widthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            x += child.getMeasuredWidth() + (i < getChildCount() - 1 ? dividerWidth : 0);
        }
        maxOffset = Math.max(0, x + getPaddingRight() - (right - left));
        // Clamping here also corrects an offset set by scrollToOffset or left too large after the
        // data shrank.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));
        x = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is centred vertically in the padded height.
            int childTop = getPaddingTop() + (height - child.getMeasuredHeight()) / 2;
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame takes the scroller's position as the offset and asks for
        // another frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
            requestLayout();
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTouchListener != null) {
            // The listener sees every event before the children or the gesture detector do.
            dispatchTouchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep their pressed states; this view takes the gesture and reports taps itself.
        gestureDetector.onTouchEvent(ev);
        // Taking the gesture on a move sends ACTION_CANCEL to the child under the finger, so a
        // drag does not end in that child's click.
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Always consumed, so the rest of a gesture keeps arriving here.
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops any fling at once.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which moves the row further left;
            // the sum is clamped to 0..maxOffset.
            scrollOffset = Math.max(0, Math.min(scrollOffset + (int) distanceX, maxOffset));
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because a rightward fling must lower the offset. The
            // scroller's bounds keep it within 0..maxOffset, and invalidate starts the
            // computeScroll frames.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!isEnabled()) {
                return false;
            }
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Child bounds are in this view's coordinates, like the event's. The child index
                // equals the adapter position, since fillChildren adds the children in adapter
                // order from 0.
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                        && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                    performItemClick(child, i, adapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    }
}
