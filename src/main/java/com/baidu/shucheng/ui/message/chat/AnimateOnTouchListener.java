/*
 * Starts the fragment's slide-out animation on the target view on a touch-down while menuShowing
 * is set. It returns false, so the touch still goes to other handlers.
 */
package com.baidu.shucheng.ui.message.chat;

import android.view.MotionEvent;
import android.view.View;

class AnimateOnTouchListener implements View.OnTouchListener {
	final ChatFragment fragment;
	final View target;

	AnimateOnTouchListener(ChatFragment fragment, View target) {
		this.fragment = fragment;
		this.target = target;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (fragment.menuShowing && event.getAction() == MotionEvent.ACTION_DOWN) {
			target.startAnimation(fragment.slideOutAnimation);
		}
		return false;
	}
}
