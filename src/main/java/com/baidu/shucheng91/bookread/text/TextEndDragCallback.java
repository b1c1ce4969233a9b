/*
 * Moves a TextEndSlidingLayout's content view with ViewDragHelper. Drags are clamped, each move
 * updates the layout's offset, position and listener, and a release either settles the view or
 * ends the slide. The layout's finished flag makes onSlideRight or onSlideLeft fire only once, and
 * touchConsumed, set on each settling release, is what lets a left slide finish during a move.
 */
package com.baidu.shucheng91.bookread.text;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class TextEndDragCallback extends ViewDragHelper.Callback {
    final TextEndSlidingLayout layout;

    TextEndDragCallback(TextEndSlidingLayout layout) {
        this.layout = layout;
    }

    // Captures the view while it is already dragged right or when the left edge is touched
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return (this.layout.dragOffset > 0.0f || this.layout.dragHelper.isEdgeTouched(1)) ? true : false;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return 1;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        // The offset is left divided by the content width: left 270 on a width of 1080 gives 0.25.
        this.layout.dragOffset = ((float) left) / ((float) this.layout.contentView.getWidth());
        this.layout.contentLeft = left;
        this.layout.contentTop = top;
        if (this.layout.slidingListener != null) {
            this.layout.slidingListener.onSlideOffset(this.layout.dragOffset);
        }
        this.layout.invalidate();
        if (!this.layout.finished && this.layout.slidingListener != null) {
            if (this.layout.dragOffset >= this.layout.dragRightTo) {
                this.layout.finished = true;
                this.layout.slidingListener.onSlideRight();
            } else if (this.layout.dragOffset <= (-this.layout.dragLeftTo) && this.layout.touchConsumed) {
                this.layout.finished = true;
                this.layout.slidingListener.onSlideLeft();
            }
        }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int finalLeft = 0;
        int width = releasedChild.getWidth();
        if (this.layout.dragOffset > 0.0f) {
            if (xvel > 0.0f || (xvel == 0.0f && this.layout.dragOffset > this.layout.dragRightFrom)) {
                // The extra 2 pixels make up for truncating to int, so the settled offset reaches
                // dragRightTo and onViewPositionChanged can fire onSlideRight.
                finalLeft = (int) ((((float) width) * this.layout.dragRightTo) + 2.0f);
            }
        } else if (this.layout.dragOffset < 0.0f) {
            if (this.layout.dragOffset <= (-this.layout.dragLeftTo)) {
                this.layout.finished = true;
                if (this.layout.slidingListener != null) {
                    this.layout.slidingListener.onSlideLeft();
                    return;
                }
                return;
            }
        } else {
            return;
        }
        this.layout.touchConsumed = true;
        this.layout.dragHelper.settleCapturedViewAt(finalLeft, 0);
        this.layout.invalidate();
    }

    // Left drags are slowed down and limited; right drags stop at the configured ratio of the width
    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        if (left < 0) {
            // Subtracting two thirds of dx leaves one third of the finger's movement: dx -9 moves
            // the view 3 pixels left.
            left -= ((dx * 2) / 3);
            float max = (float) (-this.layout.dragLeftTo * this.layout.getWidth());
            if (((float) left) < max) {
                return (int) max;
            }
            return left;
        } else if (((float) left) <= this.layout.dragRightTo * ((float) this.layout.getWidth())) {
            return left;
        } else {
            return (int) (this.layout.dragRightTo * ((float) this.layout.getWidth()));
        }
    }
}
