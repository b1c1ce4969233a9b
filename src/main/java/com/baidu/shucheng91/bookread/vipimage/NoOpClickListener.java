/*
 * Click listener whose onClick does nothing, so setting it gives a view a click handler with no
 * effect.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final VipImage owner;

	NoOpClickListener(VipImage owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
	}
}
