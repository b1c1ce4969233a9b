/*
 * Writes the message to the Android log at error level.
 */
package com.baidu.shucheng.updatemgr.download;

import android.util.Log;

public class LogUtil2 {
	public static void error(String tag, String msg) {
			Log.e(tag, msg);
	}
}
