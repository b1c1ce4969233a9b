/*
 * Forwards an animation's start and end to the drag view's listener as states 1 and 2, with the
 * position given to startDragAnimation.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

import android.view.animation.Animation;

class DragAnimationListener implements Animation.AnimationListener {

	final DragAnimation owner;
	
	DragAnimationListener(DragAnimation owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
        if (owner.view.dragListener != null) {
            // 1: 动画开始
            owner.view.dragListener.onDragStateChanged(1, owner.view.position);
        }
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Skipped when no listener is set, so an animation without one raises no callbacks.
		if (owner.view.dragListener != null) {
            // 2: 动画结束
            owner.view.dragListener.onDragStateChanged(2, owner.view.position);
		}
	}
	
}
