/*
 * Click listener that only finishes the ManageDataActivity it holds; onCreate attaches it to the
 * screen's second button.
 */
package com.baidu.shucheng.ui.cleaner;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final ManageDataActivity activity;
	FinishClickListener(ManageDataActivity activity) {
        this.activity = activity;
    }

	public void onClick(View v) {
		activity.finish();
	}
}
