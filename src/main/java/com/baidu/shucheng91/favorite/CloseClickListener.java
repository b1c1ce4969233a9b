/*
 * Click handler that only finishes the bookmark detail activity, setting no result.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final BookMarkDetailActivity activity;

	CloseClickListener(BookMarkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
