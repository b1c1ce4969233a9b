/*
 * Animates a BookDragView by writing linearly interpolated offset and scale into its fields on
 * every frame.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

class DragAnimation extends Animation {
	final BookDragView view;
	
	public DragAnimation(BookDragView view) {
		this.view = view;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear from start to end: startX 0 and endX 100 at interpolatedTime 0.25 give 25.
		view.translateX = view.startX + (view.endX - view.startX) * interpolatedTime;
		view.translateY = view.startY + (view.endY - view.startY) * interpolatedTime;
		view.scale = view.lastScale + (view.targetScale - view.lastScale) * interpolatedTime;
		view.invalidateOnAnimation();
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setInterpolator(new LinearInterpolator());
		// Set on every initialize, so each started animation reports its start and end to the
		// view's DragListener.
		setAnimationListener(new DragAnimationListener(this));
	}
	
}
