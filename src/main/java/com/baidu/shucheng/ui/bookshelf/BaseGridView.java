package com.baidu.shucheng.ui.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * The shelf's grid with header rows (from the grid-with-header library). Its visible positions
 * count in the shelf adapter's own positions: a header row takes numColumns cells, so while a
 * header shows, the first visible position is below 0. getRealFirstVisiblePosition gives the
 * grid's own.
 */
public class BaseGridView extends GridViewWithHeaderAndFooter {

    public BaseGridView(Context context) {
        super(context);
    }

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int headerCells() {
        return getHeaderViewCount() * Math.max(1, getNumColumns());
    }

    public int getRealFirstVisiblePosition() {
        return super.getFirstVisiblePosition();
    }

    @Override
    public int getFirstVisiblePosition() {
        return super.getFirstVisiblePosition() - headerCells();
    }

    /** The last visible cell that holds an item of the shelf adapter (row padding and footer cells left out). */
    @Override
    public int getLastVisiblePosition() {
        int last = super.getLastVisiblePosition() - headerCells();
        return getOriginalAdapter() == null ? last : Math.min(last, getOriginalAdapter().getCount() - 1);
    }

    /** The shelf adapter position of the cell at a point (below 0 on a header row). */
    public int pointToOriginalPosition(int x, int y) {
        int position = pointToPosition(x, y);
        return position == INVALID_POSITION ? INVALID_POSITION : position - headerCells();
    }

    /** The shelf adapter position of the first visible book (0 while a header shows). */
    public int getFirstOriginalPosition() {
        return Math.max(0, getFirstVisiblePosition());
    }

    /** Told after the adapter moved an item from one position to another: redraws the cells. */
    public void moveItem(int from, int to) {
        invalidateViews();
    }

    /** True for the full-width cell that holds a header or footer row. */
    public static boolean isFixedView(View view) {
        return view != null && view.getClass().getSimpleName().equals("FullWidthFixedViewLayout");
    }
}
