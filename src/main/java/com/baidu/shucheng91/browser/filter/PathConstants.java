/*
 * Holds two static paths computed once when the class loads: the app directory from
 * StoragePaths.getOrCreateAppDir, and a PandaReader folder under CommonUtils.getSystemInfo with a
 * trailing slash.
 */
package com.baidu.shucheng91.browser.filter;

import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

public class PathConstants {
	public final static String appDir = StoragePaths.getOrCreateAppDir();
	public final static String readerDir = CommonUtils.getSystemInfo()
			+ "/PandaReader/";

}
