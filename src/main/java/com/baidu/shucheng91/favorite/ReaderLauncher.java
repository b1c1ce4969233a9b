/*
 * Opens a book at a saved progress through BookOpener, attaching a ReaderResultCallback that
 * returns the note flag as the activity result; a null progress does nothing.
 */
package com.baidu.shucheng91.favorite;

import android.app.Activity;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.panel.BasePanel;

public class ReaderLauncher extends BasePanel {

	static void openReader(Activity activity, BookProgress bookProgress,
			boolean fromNote) {
		if (bookProgress != null) {
			BookOpener.openBookProgressWithCallback(activity, bookProgress,
					new ReaderResultCallback(fromNote, activity));
		}
	}
}
