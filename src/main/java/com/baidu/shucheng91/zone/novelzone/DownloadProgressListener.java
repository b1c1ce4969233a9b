/*
 * Copies each state value reported by the download callback into the owning loader's recordCount
 * field.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.download.DownloadStateListener;

class DownloadProgressListener implements DownloadStateListener {
	final ChapterCatalogLoader owner;

	DownloadProgressListener(ChapterCatalogLoader owner) {
        this.owner = owner;
    }

	@Override
	public void onStateChanged(int state) {
		owner.recordCount = state;
	}
}
