/*
 * When the reader delivers an intent for the opened book, it becomes this activity's RESULT_OK
 * result, and the index screen finishes.
 */
package com.baidu.shucheng91.bookread.chm;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallbackAdapter;

class ResultCallback extends ReaderCallbackAdapter {

	final CHMIndex2Activity activity;

	ResultCallback(CHMIndex2Activity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onIntent(Intent intent) {
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}	

}
