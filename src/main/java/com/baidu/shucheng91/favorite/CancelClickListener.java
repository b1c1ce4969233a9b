/*
 * Closes the bookmark-add activity with result code 1684, distinct from the 1101 used when a
 * summary is saved.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final BookMarkAddDiaActivity activity;

	CancelClickListener(BookMarkAddDiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(1684);
		activity.finish();
	}
}
