/*
 * Work scheduled by UpdateConfirmClickListener, using install mode 4 throughout. It reads that
 * listener's patch and then does one of three things: report a failure, send a file already stored
 * in savePath to the install check, or start a download. Failures for an empty md5 or url report
 * codes 4 and 22 with the patch's old version code, but only if a listener is present.
 */
package com.baidu.shucheng.updatemgr;

import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.download.UpdateFiles;

class UpdateDownloadTask
        implements Runnable
{
    final UpdateConfirmClickListener clickListener;

    UpdateDownloadTask(UpdateConfirmClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void run()
    {
        Patch patch = this.clickListener.patch;
        if (patch != null)
        {
            // The chosen update method is written into the shared patch before any branch, so
            // later steps that read the patch see it.
            patch.setUpdateMethod(this.clickListener.updateMethod);
            String url = patch.getUrl();
            String md5 = patch.getMd5();
            if (!UpdateFiles.isNotEmpty(md5))
            {
                if (this.clickListener.listener != null) {
                    this.clickListener.listener.onProgress(this.clickListener.requestId, 4, 22, patch.getOldVersioncode());
                }
            }
            else if (UpdateFiles.isNotEmpty(url))
            {
                if (UpdateFiles.fileExistsIn(this.clickListener.savePath, md5))
                {
                    // A stored file for a forced patch goes to the install check. Any other patch
                    // gets message 5, which UpdateHandler shows as the toast for message 111.
                    if (UpdateFiles.isForceUpdate(patch)) {
                        this.clickListener.manager.verifyDownloadedFileWithCallback(this.clickListener.forceUpdate, this.clickListener.requestId, this.clickListener.savePath, UpdateFiles.toApkName(md5), 4, patch, this.clickListener.listener);
                    } else {
                        this.clickListener.manager.sendHandlerMessage(this.clickListener.forceUpdate, 5);
                    }
                }
                else
                {
                    this.clickListener.manager.downloadPatchWithCallback(this.clickListener.forceUpdate, this.clickListener.requestId, url, 4, this.clickListener.savePath, patch, this.clickListener.listener);
                }
                // This is reported on every path with both url and md5, right after the verify,
                // message or download call returns. It uses the patch's new version code rather
                // than the old one.
                if (this.clickListener.listener != null) {
                    this.clickListener.listener.onProgress(this.clickListener.requestId, 4, 22, this.clickListener.patch.getVersioncode());
                }
            }
            else if (this.clickListener.listener != null)
            {
                this.clickListener.listener.onProgress(this.clickListener.requestId, 4, 22, patch.getOldVersioncode());
            }
        }
        else if (this.clickListener.listener != null)
        {
            // With no patch, the first code is 3 rather than 4, and the version code captured in
            // the click listener is sent.
            this.clickListener.listener.onProgress(this.clickListener.requestId, 3, 22, this.clickListener.versionCode);
        }
    }
}
