/*
 * Hides the owner's toolbar on click and does nothing else; owner is held only for that call.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.view.View;

class HideControlsClickListener implements View.OnClickListener {
	final VipImage owner;

	HideControlsClickListener(VipImage owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.hideToolbar();
	}
}
