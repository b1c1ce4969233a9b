/*
 * Runs when a page animation ends. It clears the animations of the three thumbnails, applies the
 * swap, returns to the first layer and shows the whole page if that mode is active. Only then does
 * it clear animating and run any pending jump.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.animation.Animation;

class PageAnimationEndListener extends com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter {
	final MagazineActivity activity;

	PageAnimationEndListener(MagazineActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.activity.currentThumb.clearAnimation();
		this.activity.prevThumb.clearAnimation();
		this.activity.nextThumb.clearAnimation();
		this.activity.applySwap();
		this.activity.resetToFirstLayer();
		if (this.activity.pageMode.isActive()) {
			this.activity.showWholePage();
		}
		this.activity.animating = false;
		this.activity.runPendingJump();
	}
}
