/*
 * An empty DownloadStateListener, for downloads such as the one in fetchUserInfo that need a
 * listener but ignore state changes.
 */
package com.baidu.shucheng91.share.weibo;

import com.baidu.shucheng91.download.DownloadStateListener;

final class NoOpProgressListener implements DownloadStateListener {

	@Override
	public void onStateChanged(int encodeType) {}
}
