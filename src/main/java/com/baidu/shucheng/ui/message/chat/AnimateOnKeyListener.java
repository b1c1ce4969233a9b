/*
 * Starts the fragment's slide-out animation on the target view when the back key goes down while
 * menuShowing is set. It returns false, so the key event still reaches other handlers.
 */
package com.baidu.shucheng.ui.message.chat;

import android.view.KeyEvent;
import android.view.View;

class AnimateOnKeyListener implements View.OnKeyListener {
	final ChatFragment fragment;
	final View target;

	AnimateOnKeyListener(ChatFragment fragment, View target) {
		this.fragment = fragment;
		this.target = target;
	}

	@Override
	public boolean onKey(View v, int keys, KeyEvent event) {
		if (keys == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && fragment.menuShowing) {
			target.startAnimation(fragment.slideOutAnimation);
		}
		return false;
	}
}
