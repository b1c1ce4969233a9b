/*
 * Drives ViewDragHelper for SlidingFrameLayout's content view: it decides when a drag may start,
 * keeps the view horizontal within one width in the configured direction, and on release settles
 * it fully open or back to zero. Each position change writes slideOffset, content position, fade
 * matrix and parallax offset into the layout's shared fields. It then invalidates the layout so
 * drawing picks them up.
 */
package com.baidu.shucheng91.view.slideexpandable;

import android.graphics.ColorMatrixColorFilter;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class DragCallback extends ViewDragHelper.Callback {


    final SlidingFrameLayout slidingLayout;

    DragCallback(SlidingFrameLayout layout) {
        slidingLayout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // While closed, a drag only starts from a touch on the left edge; once partly open, any
        // touch can grab the view.
        return slidingLayout.slideOffset > 0 || slidingLayout.dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        // Any positive range lets the helper treat horizontal movement past touch slop as a drag.
        return 1;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return 0;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);

        // Fraction of the width moved, absolute so leftward slides count too: left -250 on width
        // 1000 gives 0.25.
        slidingLayout.slideOffset = Math.abs(left / (float) slidingLayout.contentView.getWidth());
        slidingLayout.contentLeft = left;
        slidingLayout.contentTop = top;

        final float closedFraction = 1.0f - slidingLayout.slideOffset;
        // Blends from fadeDegree when closed to 1 when open: fadeDegree 0.33 and offset 0.25 give
        // 0.4975.
        final float degree = slidingLayout.fadeDegree * closedFraction + slidingLayout.slideOffset;
        slidingLayout.setColor(degree);
        final ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(slidingLayout.colorMatrix);
        slidingLayout.fadePaint.setColorFilter(colorFilter);

        // Width 1000, percent 0.33 and offset 0.25 give -247 after truncation; the value is zero
        // when fully open.
        slidingLayout.behindOffset = (int) (-slidingLayout.getWidth() * slidingLayout.behindMovePercent * closedFraction);
        if (slidingLayout.slidingListener != null) {
            slidingLayout.slidingListener.onSlide(slidingLayout.slideOffset);
        }
        slidingLayout.invalidate();

        if (slidingLayout.slideOffset >= 1) {
            slidingLayout.hideKeyboard();
            // onOpened fires once per opening, while onClosed repeats for every change that
            // reaches zero.
            if (!slidingLayout.openedNotified && slidingLayout.slidingListener != null) {
                slidingLayout.slidingListener.onOpened();
                slidingLayout.openedNotified = true;
            }
        }else if(slidingLayout.slideOffset <= 0){
            slidingLayout.openedNotified = false;
            if(slidingLayout.slidingListener != null){
                slidingLayout.slidingListener.onClosed();
            }
        }

    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int left = 0;
        int w = releasedChild.getWidth();
        if(slidingLayout.slideToRight) {
            // A rightward fling opens and a leftward one closes; with no velocity the offset must
            // pass scrollThreshold, so 0.6 over 0.5 opens.
            if (xvel > 0 || (xvel == 0 && slidingLayout.slideOffset > slidingLayout.scrollThreshold)) {
                left = w;
            }
        }else {
            if (xvel < 0 || (xvel == 0 && slidingLayout.slideOffset > slidingLayout.scrollThreshold)) {
                left = -w;
            }
        }


        slidingLayout.dragHelper.settleCapturedViewAt(left, 0);
        slidingLayout.invalidate();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        if(slidingLayout.slideToRight) {
            // With width 1000, left -30 becomes 0 and 1200 becomes 1000.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }else {
            return Math.min(0, Math.max(left, -child.getWidth()));
        }
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return 0;
    }

    @Override
    public void onViewDragStateChanged(int state) {
        super.onViewDragStateChanged(state);

    }
}
