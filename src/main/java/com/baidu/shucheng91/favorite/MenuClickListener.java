/*
 * Click handler that opens the options menu of the bookmark detail activity it was built with.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;

class MenuClickListener implements View.OnClickListener {

	final BookMarkDetailActivity activity;

	MenuClickListener(BookMarkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openOptionsMenu();
	}

}
