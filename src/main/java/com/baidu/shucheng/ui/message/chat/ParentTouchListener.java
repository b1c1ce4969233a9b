/*
 * Stops the input field's parent from intercepting touches for the length of a gesture. This lasts
 * from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so the field receives the whole gesture.
 */
package com.baidu.shucheng.ui.message.chat;

import android.view.MotionEvent;

import com.baidu.shucheng91.common.view.TouchEventListener;

class ParentTouchListener implements TouchEventListener {
	final ChatFragment fragment;

	ParentTouchListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Without the field or its parent, nothing changes. Other actions, such as
			// ACTION_MOVE, fall through untouched.
			if (fragment.inputEditText != null && fragment.inputEditText.getParent() != null) {
				fragment.inputEditText.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			} else {
				break;
			}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (fragment.inputEditText != null && fragment.inputEditText.getParent() != null) {
				fragment.inputEditText.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			} else {
				break;
			}
		}
	}
}
