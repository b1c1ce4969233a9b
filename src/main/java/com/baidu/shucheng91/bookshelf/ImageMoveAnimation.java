/*
 * Moves and resizes a BookShelfImageView's drawn image by interpolating start and end fields held
 * on the view, redrawing each frame. The caller sets those fields and optionally paths before
 * starting; initialize installs an accelerate-decelerate interpolator and a listener that passes
 * paths to the view at the end.
 */
package com.baidu.shucheng91.bookshelf;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.List;

public class ImageMoveAnimation extends Animation {
    final BookShelfImageView view;
    List<String> paths;

    ImageMoveAnimation(BookShelfImageView bookShelfImageView) {
        this.view = bookShelfImageView;
    }

    void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        BookShelfImageView bookShelfImageView = this.view;
        // Each value is start + (end - start) * t; for example, startX 100 and endX 300 at t 0.25
        // give moveX 150.
        bookShelfImageView.moveX = bookShelfImageView.startX + ((this.view.endX - this.view.startX) * interpolatedTime);
        bookShelfImageView = this.view;
        bookShelfImageView.moveY = bookShelfImageView.startY + ((this.view.endY - this.view.startY) * interpolatedTime);
        bookShelfImageView = this.view;
        bookShelfImageView.moveSize = bookShelfImageView.startSize + ((this.view.endSize - this.view.startSize) * interpolatedTime);
        this.view.refreshDrawing();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(new ImageMoveAnimationListener(this));
    }
}
