/*
 * Hides both chapter prompts, then forwards the click to another control: view t6 triggers a click
 * on ti, and any other view triggers one on tk.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

class ControlClickListener implements View.OnClickListener {
	final VipImage owner;

	ControlClickListener(VipImage owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.hideNextChapterPrompt();
		owner.hidePrevChapterPrompt();
		if (view.getId() == R.id.t6)
			owner.findViewById(R.id.ti).performClick();
		else
			owner.findViewById(R.id.tk).performClick();
	}
}
