/*
 * Clears the fragment's menuShowing flag when an animation starts. When the animation ends, it
 * posts a ResetAnimationTask to run 10 ms later; that task sets the flag again and dismisses the
 * more-menu popup.
 */
package com.baidu.shucheng.ui.message.chat;

import android.os.Handler;
import android.view.animation.Animation;

class BubbleAnimationListener implements Animation.AnimationListener {
	final ChatFragment fragment;

	BubbleAnimationListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.menuShowing = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 动画结束后稍作延迟再关闭弹窗
		new Handler().postDelayed(new ResetAnimationTask(this), 10L);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
