/*
 * Closes the owning VipImage activity by calling finish whenever its view is clicked.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
	final VipImage owner;

	CloseClickListener2(VipImage owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.finish();
	}
}
