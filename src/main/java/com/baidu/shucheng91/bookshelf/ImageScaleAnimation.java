/*
 * Interpolates two rectangles on a BookShelfImageView, the left/top/right/bottom bounds and the
 * drawLeft to drawBottom rectangle, from start fields to end fields, then asks the view to redraw.
 * The caller must set all sixteen start and end fields before starting. When the animation ends,
 * ImageScaleAnimationListener clears the view's animating flag and calls finishAnimation.
 */
package com.baidu.shucheng91.bookshelf;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ImageScaleAnimation extends Animation {
    final BookShelfImageView view;

    ImageScaleAnimation(BookShelfImageView bookShelfImageView) {
        this.view = bookShelfImageView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        BookShelfImageView bookShelfImageView = this.view;
        // All eight values share one t, so both rectangles move in step; for example, startLeft 0
        // and endLeft 40 give left 20 at half time, where the accelerate-decelerate curve is also
        // 0.5.
        bookShelfImageView.left = bookShelfImageView.startLeft + ((this.view.endLeft - this.view.startLeft) * interpolatedTime);
        bookShelfImageView = this.view;
        bookShelfImageView.top = bookShelfImageView.startTop + ((this.view.endTop - this.view.startTop) * interpolatedTime);
        bookShelfImageView = this.view;
        bookShelfImageView.right = bookShelfImageView.startRight + ((this.view.endRight - this.view.startRight) * interpolatedTime);
        bookShelfImageView = this.view;
        bookShelfImageView.bottom = bookShelfImageView.startBottom + ((this.view.endBottom - this.view.startBottom) * interpolatedTime);
        bookShelfImageView = this.view;
        bookShelfImageView.drawLeft = bookShelfImageView.startDrawLeft + ((this.view.endDrawLeft - this.view.startDrawLeft) * interpolatedTime);
        bookShelfImageView = this.view;
        bookShelfImageView.drawTop = bookShelfImageView.startDrawTop + ((this.view.endDrawTop - this.view.startDrawTop) * interpolatedTime);
        bookShelfImageView = this.view;
        bookShelfImageView.drawRight = bookShelfImageView.startDrawRight + ((this.view.endDrawRight - this.view.startDrawRight) * interpolatedTime);
        bookShelfImageView = this.view;
        bookShelfImageView.drawBottom = bookShelfImageView.startDrawBottom + ((this.view.endDrawBottom - this.view.startDrawBottom) * interpolatedTime);
        this.view.refreshDrawing();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Set in initialize, so the interpolator and listener are installed when the framework
        // prepares the animation, replacing any set earlier.
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(new ImageScaleAnimationListener(this));
    }
}
