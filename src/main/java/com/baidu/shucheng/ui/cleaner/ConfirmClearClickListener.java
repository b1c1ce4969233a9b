/*
 * Confirm button of ManageDataActivity: deletes files under the app's data directory, then closes
 * the screen.
 */
package com.baidu.shucheng.ui.cleaner;

import android.view.View;

class ConfirmClearClickListener implements View.OnClickListener {

    final ManageDataActivity activity;
	ConfirmClearClickListener(ManageDataActivity activity) {
        this.activity = activity;
    }

	public void onClick(View v) {
		// When the last row is ticked the whole data directory goes; otherwise only its
		// app_webview folder does, whatever other rows are ticked.
		boolean allSelected = activity.checkedStates[activity.checkedStates.length-1];
		if(allSelected) {
			String path = activity.getDataDirPath();
			activity.deletePath(path);
			activity.finish();
		} else {
			String path = activity.getDataDirPath();
			activity.deletePath(path +"app_webview");
			activity.finish();
		}
	}
}
