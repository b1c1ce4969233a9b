package com.baidu.shucheng91.bookread.vipimage;

import android.view.MotionEvent;
import android.view.View;

class TouchToggleListener implements View.OnTouchListener {
	final VipImage owner;

	TouchToggleListener(VipImage owner) {
		this.owner = owner;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Any touch stops auto-play, because PageTurnTimer's loop exits once autoPlaying is false.
		owner.autoPlaying = false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int y = (int) event.getY();
			// Only a tap in the middle third of the view toggles the toolbar
			if ((y > owner.viewHeight / 3) && (y < owner.viewHeight * 2 / 3))
				if (owner.toolbarLayout.getVisibility() == View.INVISIBLE)
					owner.showToolbar();
				else
					owner.hideToolbar();
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
