/*
 * Download-service callback for the typeface list; of its callbacks, only a started download and
 * permille progress reach the activity, and the rest do nothing. A started download reloads the
 * first page. Progress for a type-12 download updates the matching list entries in place and
 * redraws the adapter.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.os.IBinder;

import com.baidu.shucheng91.download.IDownloadCallback;
import com.nd.android.pandareader.dudu.R;

class DownloadProgressListener implements IDownloadCallback
{
    final TypefaceActivity activity;
    
    DownloadProgressListener(final TypefaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public IBinder asBinder() {
        return null;
    }
    
    @Override
    public void cancelAll() {
    }
    
    @Override
    public void cancelDownload(final int type, final String name) {
    }
    
    @Override
    public void finishDownload(final int type, final String name) {
        // Finishing goes through pauseDownload, which is empty, so a finished download changes
        // nothing on screen here.
        this.pauseDownload(type, name);
    }
    
    @Override
    public void pauseDownload(final int type, final String name) {
    }
    
    @Override
    public void resumeDownload(final int type, final String name) {
    }
    
    @Override
    public void startDownload(final int type, final String name) {
        // reloadFirstPage clears the font cache and posts a 1000 load, so the new download's state
        // is read back from the saved download list.
        this.activity.reloadFirstPage();
    }
    
    @Override
    public void startDownloadWithLimit(final int type, final String name, final int permille) {
        // Handles only type 12, matched by the same R.string.nc key as LoadEntitiesRunnable.
        // Progress is permille divided by 10, so 550 gives 55.
        if (type == 12 && this.activity.adapter != null && this.activity.adapter.getEntities() != null) {
            for (int count = this.activity.adapter.getEntities().size(), i = 0; i < count; ++i) {
                final TypefaceEntity entity = this.activity.adapter.getEntity(i);
                if ((this.activity.getString(R.string.nc) + "_" + entity.getSource()).equals(name)) {
                    // Every entry whose key matches gets state 0 and the same progress, and each
                    // match triggers its own redraw.
                    entity.setDownloadState(0);
                    entity.setProgress(permille / 10);
                    this.activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    @Override
    public void updateProgress(final int type, final String name, final long progress) {
    }
    
    @Override
    public void updateRange(final int type, final String name, final long current, final long total) {
    }
}
