/*
 * Background load of the font list, run by TaskExecutor when the handler gets 1000. It loads up to
 * loadLimit entities and merges state and progress from saved type-12 downloads. It restarts
 * queued downloads if the service is bound, then picks how to publish: a pending reload posts
 * RefreshListRunnable, a short result rolls loadLimit back and stops paging, and otherwise 1096
 * redraws. After a login return it syncs the download task's price state and calls postLogin.
 */
package com.baidu.shucheng91.setting.Typeface;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.download.DownloadData;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Iterator;

class LoadEntitiesRunnable implements Runnable
{
    final ActivityHandler handler;
    
    LoadEntitiesRunnable(final ActivityHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void run() {
        try {
            // The indicator is shown only when loading is false; 1400 or RefreshListRunnable hides
            // it later.
            if (!this.handler.activity.loading) {
                this.handler.activity.handler.sendEmptyMessage(1300);
            }
            this.handler.activity.entities = TypefaceManager.loadEntities(this.handler.activity.loadLimit, true);
            this.handler.activity.downloadingList = BookStore.getDownloadList(ApplicationInit.appContext);
            for (int i = 0; i < this.handler.activity.downloadingList.size(); ++i) {
                final DownloadData downloadData = this.handler.activity.downloadingList.get(i);
                if (downloadData.getPageCount() == 12) {
                    for (int j = 0; j < this.handler.activity.entities.size(); ++j) {
                        // Entries are matched by the download's cover URL, built as the
                        // R.string.nc text, an underscore and the font source.
                        if (downloadData.getCoverUrl().equals(ApplicationInit.appContext.getString(R.string.nc) + "_" + this.handler.activity.entities.get(j).getSource())) {
                            // The download's total size becomes the entity's download state, so a
                            // total size of 1 both sets the state and, below, selects the
                            // downloads to restart.
                            this.handler.activity.entities.get(j).setDownloadState(downloadData.getTotalSize());
                            this.handler.activity.entities.get(j).setProgress(downloadData.getProgress());
                        }
                    }
                    if (downloadData.getTotalSize() == 1 && this.handler.activity.downloadService != null) {
                        downloadData.setPriority(0);
                        this.handler.activity.downloadService.startTask(downloadData.getPageCount(), downloadData.getCoverUrl(), downloadData.getChapterInfo(), downloadData.getDescription());
                    }
                }
            }
            if (this.handler.activity.reloadPending) {
                this.handler.activity.handler.post((Runnable)new RefreshListRunnable(this));
                this.handler.activity.reloadPending = false;
            }
            else {
                // A load that returns no more than the previous page means nothing new came back.
                // For example, loadLimit 30 with 20 entities gives 20 <= 20: loadLimit returns to
                // 20, loading clears, 1900 detaches the scroll listener and 1400 hides the
                // indicator without a redraw.
                if (this.handler.activity.entities.size() <= this.handler.activity.loadLimit - 10) {
                    this.handler.activity.loadLimit -= 10;
                    this.handler.activity.loading = false;
                    this.handler.activity.handler.sendEmptyMessage(1900);
                    this.handler.activity.handler.sendEmptyMessage(1400);
                }
                else {
                    this.handler.activity.handler.sendEmptyMessage(1096);
                }
                // onActivityResult sets pendingAction to 7040 after a login; it is reset to 0
                // after one pass whatever its value, but only when a download task exists.
                if (this.handler.activity.pendingAction != 0 && this.handler.activity.downloadTask != null) {
                    if (this.handler.activity.pendingAction == 7040) {
                        final TypefaceEntity typefaceEntity = (TypefaceEntity)this.handler.activity.downloadTask.getEntity();
                        if (typefaceEntity != null && this.handler.activity.entities != null && !this.handler.activity.entities.isEmpty()) {
                            final Iterator<TypefaceEntity> iterator = this.handler.activity.entities.iterator();
                            while (iterator.hasNext()) {
                                final TypefaceEntity typefaceEntity2 = iterator.next();
                                // Equality ignores price state, so the fresh list entry is found
                                // by its identity fields, and its price state is copied to the
                                // task's entity before postLogin is called.
                                if (typefaceEntity2 != null && typefaceEntity2.equals(typefaceEntity)) {
                                    typefaceEntity.setQuantity(typefaceEntity2.getQuantity());
                                    break;
                                }
                            }
                        }
                        this.handler.activity.downloadTask.postLogin();
                    }
                    this.handler.activity.pendingAction = 0;
                }
            }
        }
        catch (Exception ex) {
            // Any exception is logged and ends the run without posting further messages.
            Logger.e(ex);
        }
    }
}
