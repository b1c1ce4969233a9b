/*
 * Opens the Setting screen for a result, with request code 0, after hiding the toolbar.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng91.setting.Setting;

class OpenSettingsListener implements View.OnClickListener {
	final VipImage owner;

	OpenSettingsListener(VipImage owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		// keepResources is set before the settings screen starts.
		owner.keepResources = true;
		owner.hideToolbar();
		Intent intent = new Intent(owner, Setting.class);
		owner.startActivityForResult(intent, 0);
	}
}
