/*
 * Saves the bookmark summary: the EditText text, with each newline replaced by a space, goes into
 * the launching intent under summary, and the activity finishes with result code 1101.
 */
package com.baidu.shucheng91.favorite;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.nd.android.pandareader.dudu.R;

class SaveSummaryClickListener implements View.OnClickListener {

	final BookMarkAddDiaActivity activity;

	SaveSummaryClickListener(BookMarkAddDiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = activity.getIntent();
		intent.putExtra(
				"summary",
				((EditText) activity.findViewById(R.id.i7)).getText()
						.toString().replace('\n', ' '));
		activity.setResult(1101, intent);
		activity.finish();
	}
}
