/*
 * Clears the target view's animation when it first repeats, so a repeating animation stops after
 * one cycle. Every other animation callback keeps AnimationAdapter's behavior.
 */
package com.baidu.shucheng91.share;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class ShareAnimationRepeatListener extends AnimationAdapter {

	final SharePopupMenu2 menu;
	private View target;
	
	public ShareAnimationRepeatListener(SharePopupMenu2 menu, View target) {
		this.menu = menu;
		this.target = target;
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		target.clearAnimation();
	}
}
