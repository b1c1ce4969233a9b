package com.baidu.shucheng91.favorite;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

final class ReaderResultCallback extends ReaderCallbackAdapter {

	final boolean isNote;
	final Activity activity;

	ReaderResultCallback(boolean isNote, Activity activity) {
		this.isNote = isNote;
		this.activity = activity;
	}

	@Override
	public void onIntent(Intent intent) {
		// Stored as the string "true" or "false", not as a boolean extra.
		intent.putExtra("key_is_note", String.valueOf(isNote));
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
