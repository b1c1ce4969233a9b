package com.baidu.shucheng.updatemgr.download;

import android.util.Log;

public class LogUtil2 {
	public static void error(String s, String l) {
			Log.e(s, l);
	}
}
