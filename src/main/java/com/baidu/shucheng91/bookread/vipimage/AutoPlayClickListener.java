/*
 * Starts auto-play from a click: hides the toolbar, sets autoPlaying, then calls the owner's
 * onLoginSuccess.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.view.View;

class AutoPlayClickListener implements View.OnClickListener {
	final VipImage owner;

	AutoPlayClickListener(VipImage owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.hideToolbar();
		// autoPlaying true keeps PageTurnTimer and AutoPlayHandler running.
		owner.autoPlaying = true;
		owner.onLoginSuccess();
	}
}
