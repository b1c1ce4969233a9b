/*
 * Handles the events of a patch download for a caller that supplied its own UpdateCallback. Each
 * step redraws the notification. On completion the file is checked against the patch md5: a forced
 * patch goes to the callback-based install check, and any other verified patch sends message 5. A
 * failed check is routed through onError, so every end path clears the manager's downloading mark
 * for downloadKey.
 */
package com.baidu.shucheng.updatemgr;

import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.updatemgr.download.DownloadCallback;
import com.baidu.shucheng.updatemgr.download.UpdateFiles;
import com.baidu.shucheng.updatemgr.download.UpdateMessages;
import com.baidu.shucheng.updatemgr.download.UpdateNotifier;

class PatchDownloadCallbackWithListener
        extends DownloadCallback<Integer>
{
    final UpdateManager2 manager;
    final String savePath;
    final Patch patch;
    final boolean forceUpdate;
    final int requestId;
    final int updateMethod;
    final UpdateCallback listener;
    final long downloadKey;

    PatchDownloadCallbackWithListener(UpdateManager2 manager, String savePath, Patch patch, boolean forceUpdate, int requestId, int updateMethod, UpdateCallback listener, long downloadKey)
    {
        super();
        this.manager = manager;
        this.savePath = savePath;
        this.patch = patch;
        this.forceUpdate = forceUpdate;
        this.requestId = requestId;
        this.updateMethod = updateMethod;
        this.listener = listener;
        this.downloadKey = downloadKey;
    }

    @Override
    public void onComplete(Integer result, String filePath)
    {
        // The destination savePath, the downloaded file path and the patch md5 go to
        // moveVerifiedFile. A false result leads to the error path below.
        if (UpdateFiles.moveVerifiedFile(this.savePath, filePath, this.patch.getMd5())) {
            if (UpdateFiles.isForceUpdate(this.patch))
            {
                // Shows the finished notification, then hands the file and listener to the install
                // check. Clearing pendingFlag keeps AutoInstallCallback from installing again.
                UpdateNotifier.getInstance().showNotification(true, 2147483447, this.patch, this.savePath, UpdateMessages.getMessage(113), 0);
                // The listener captured at construction is passed on, so install results reach
                // that caller rather than the manager's updateCallback.
                this.manager.verifyDownloadedFileWithCallback(this.forceUpdate, this.requestId, this.savePath, UpdateFiles.toApkName(this.patch.getMd5()), this.updateMethod, this.patch, this.listener);
                UpdateManager2.pendingFlag = false;
            }
            else
            {
                // The patch is not forced, so no install starts. UpdateHandler shows message 5 as
                // the toast for message 111.
                this.manager.sendHandlerMessage(this.forceUpdate, 5);
            }
        }
        else {
            // onError also releases downloadKey.
            onError(0, null);
            return;
        }
        // This line is reached only on the two verified branches.
        this.manager.setDownloading(this.downloadKey, false);
    }

    @Override
    public void onError(int code, Exception exception)
    {
        // When isInstallStatus holds for the update method, the failure goes to this listener with
        // codes 4 and 22. Otherwise message 18 is sent, which UpdateHandler shows as the toast for
        // message 104.
        if (this.manager.isInstallStatus(this.updateMethod)) {
            this.listener.onProgress(this.requestId, 4, 22, this.patch.getVersioncode());
        } else {
            this.manager.sendHandlerMessage(this.forceUpdate, 18);
        }
        // The notification is cancelled only on error or failed verification. On success it is replaced by the finished
        // one.
        UpdateNotifier.getInstance().cancelNotification(2147483447);
        this.manager.setDownloading(this.downloadKey, false);
    }

    @Override
    public void onStep(int progress)
    {
        super.onStep(progress);
        // super.onStep runs first, then the notification is redrawn with false and the current
        // progress value.
        UpdateNotifier.getInstance().showNotification(false, 2147483447, this.patch, this.savePath, UpdateMessages.getMessage(113), progress);
    }
}
