/*
 * Callback for an update: a start signal, then integer progress reports.
 */
package com.baidu.shucheng.updatemgr.callback;

import android.content.Context;

/** 
 * 升级回调接口
 */
public interface UpdateCallback {
	
	void onStart(Context context);

	void onProgress(int mode, int action, int status, int versionCode);
}
