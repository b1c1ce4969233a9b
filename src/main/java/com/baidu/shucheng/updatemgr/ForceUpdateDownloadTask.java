/*
 * Background work scheduled by UpdateConfirmClickListenerAlt, using install mode 3 throughout. It
 * reads that listener's patch and then does one of three things: report a failure, use a file
 * already stored in savePath, or start a download. A missing patch, an empty md5 or an empty url
 * each report codes 3 and 8, but only if a listener is present.
 */
package com.baidu.shucheng.updatemgr;

import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.download.UpdateFiles;

class ForceUpdateDownloadTask
        implements Runnable
{
    final UpdateConfirmClickListenerAlt clickListener;

    ForceUpdateDownloadTask(UpdateConfirmClickListenerAlt clickListener)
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
                    this.clickListener.listener.onProgress(this.clickListener.requestId, 3, 8, patch.getOldVersioncode());
                }
            }
            else if (UpdateFiles.isNotEmpty(url))
            {
                // A file already stored under savePath for this md5 means no download is needed.
                if (UpdateFiles.fileExistsIn(this.clickListener.savePath, md5))
                {
                    // A forced patch sends the stored file straight to the install check. Any
                    // other patch sends message 5, which UpdateHandler shows as the toast for
                    // message 111.
                    if (UpdateFiles.isForceUpdate(patch)) {
                        this.clickListener.manager.verifyDownloadedFileWithCallback(this.clickListener.forceUpdate, this.clickListener.requestId, this.clickListener.savePath, UpdateFiles.toApkName(md5), 3, patch, this.clickListener.listener);
                    } else {
                        this.clickListener.manager.sendHandlerMessage(this.clickListener.forceUpdate, 5);
                    }
                }
                else
                {
                    // No stored file, so the download starts with the listener attached; its
                    // outcome is reported through the manager's download handling.
                    this.clickListener.manager.downloadPatchWithCallback(this.clickListener.forceUpdate, this.clickListener.requestId, url, 3, this.clickListener.savePath, patch, this.clickListener.listener);
                }
            }
            else if (this.clickListener.listener != null)
            {
                this.clickListener.listener.onProgress(this.clickListener.requestId, 3, 8, patch.getOldVersioncode());
            }
        }
        else if (this.clickListener.listener != null)
        {
            // With no patch, the version code captured in the click listener is reported instead
            // of a patch's old version code.
            this.clickListener.listener.onProgress(this.clickListener.requestId, 3, 8, this.clickListener.versionCode);
        }
    }
}
