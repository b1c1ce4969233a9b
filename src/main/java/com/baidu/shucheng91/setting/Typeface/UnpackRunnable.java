/*
 * Background unzip of a downloaded font archive. It shows the waiting indicator and unzips the
 * file named by the download's title into the activity's font directory. It then posts 1200 with a
 * message, which the handler toasts before reloading the list.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class UnpackRunnable implements Runnable
{
    final TypefaceActivity activity;
    final DownloadData data;
    
    UnpackRunnable(final TypefaceActivity activity, final DownloadData data) {
        this.activity = activity;
        this.data = data;
    }
    
    @Override
    public void run() {
        try {
            this.activity.handler.sendEmptyMessage(1300);
            // The result code stays -90 when there is no data or the file is missing.
            ResultMessage resultMessage = new ResultMessage(-90);
            if (this.data != null && new File(this.data.getTitle()).exists()) {
                resultMessage = ZipCompressFile.unzipFile(this.data.getTitle(), this.activity.directory, this.data.getChapterInfo());
            }
            // The posted text is the result's description when non-empty. Otherwise it is the
            // R.string.l4 text with the chapter info on code 0, or the R.string.hq text for any
            // other code or a null result.
            String fallbackText = ApplicationInit.appContext.getString(R.string.hq);
            String description = null;
            if (resultMessage != null) {
                description = resultMessage.getDescription();
                if (resultMessage.getResultCode() == 0) {
                    fallbackText = ApplicationInit.appContext.getString(R.string.l4, this.data == null ? "" : this.data.getChapterInfo());
                }
            }
            if (TextUtils.isEmpty(description)) {
                description = fallbackText;
            }
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1200, description));
        }
        catch (Exception ex) {
            // After an exception nothing is posted, so no 1200 toast or reload follows.
            Logger.e(ex);
        }
    }
}
