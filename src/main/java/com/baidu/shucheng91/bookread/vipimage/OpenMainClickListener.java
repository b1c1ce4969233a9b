package com.baidu.shucheng91.bookread.vipimage;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng.ui.main.MainActivity;

class OpenMainClickListener implements View.OnClickListener {
	final VipImage owner;

	OpenMainClickListener(VipImage owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		Intent intent = new Intent(owner, MainActivity.class);
		// An existing MainActivity moves to the front, and this activity stays open.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		owner.startActivity(intent);
	}
}
