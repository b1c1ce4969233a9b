/*
 * Finishes ShareSetActivity when the back view is clicked, without the canClickBack check that the
 * back key uses.
 */
package com.baidu.shucheng91.share;

import android.view.View;

class ShareSetFinishClickListener implements View.OnClickListener {

	final ShareSetActivity activity;
	
	ShareSetFinishClickListener(ShareSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
