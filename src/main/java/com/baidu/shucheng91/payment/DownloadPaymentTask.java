/*
 * Downloads content for a PaymentEntity on a background thread and reports the ResultMessage
 * through a PaymentTaskCallback. onPreExecute sets the target directory, file name, file type and
 * temp zip path on the UI thread. downloadChapter then either takes the ObleTec path or walks the
 * given messages, downloading and unzipping zip files or handing other files to
 * callback.onFileReady. onPostExecute passes the result to notifyResult, which calls
 * callback.onResult.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.HttpMethod;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.File;

public class DownloadPaymentTask extends AsyncTask<ResultMessage, Integer, ResultMessage> {
    private int fileType;
    private String fileName;
    private String tempZipPath;
    private String targetDir;
    Activity activity;
    PaymentEntity entity;
    private PaymentTaskCallback callback;

    @Override
    protected ResultMessage doInBackground(ResultMessage... params) {
        return downloadChapter(params);
    }

    @Override
    protected void onPostExecute(ResultMessage msg) {
        notifyResult(msg);
    }

    DownloadPaymentTask(Activity activity, PaymentEntity entity, String fileDir, PaymentTaskCallback callback) {
        this.activity = activity;
        this.entity = entity;
        this.targetDir = fileDir;
        this.callback = callback;
    }

    /**
     * Called from doInBackground, so the indicator is shown through runOnUiThread; with no
     * activity nothing is shown.
     */
    private void showWaitingDialog() {
        if (activity != null) {
            activity.runOnUiThread(new ShowWaitingRunnable(this));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null or empty directory falls back to "download/".
        this.targetDir = TextUtils.isEmpty(this.targetDir) ? "download/" : this.targetDir;
        this.fileName = this.entity.getSource();
        this.fileType = this.entity.getStatus();

        final String rootPath = StoragePaths.findExistingFilePath("temp/");
        // Naming the temp file by the current time in milliseconds gives each run its own zip path
        // unless two runs start in the same millisecond.
        this.tempZipPath = rootPath + System.currentTimeMillis() + ".zip";
    }

    protected ResultMessage downloadChapter(ResultMessage... paramResultMessage) {
        ResultMessage resultMessage;

        // ObleTec sites deliver the chapter content directly
        if (ObleTecCompat.isCMLSite(entity.getExtraInfo())) {
            showWaitingDialog();

            final String path = targetDir + "/" + fileName + ".txt";
            resultMessage = ObleTecCompat.getChapterContentObleTec(entity.getAuthor(), entity
                    .getCoverUrl(), path);
        } else {
            // -90 stays the result when params is null or empty, or when no message has result
            // code 0 or 5 and so nothing replaces it.
            resultMessage = new ResultMessage(-90);
            if (paramResultMessage == null || paramResultMessage.length <= 0) {
                return resultMessage;
            }

            // Each zip message overwrites resultMessage, so the last one processed decides the
            // result; the break statements leave only the switch, and the loop goes on to the next
            // message.
            for (ResultMessage message : paramResultMessage) {
                if (message.getResultCode() == 0 || message.getResultCode() == 5) {

                    String downloadUrl = message.getDefaultUrl();

                    switch (this.fileType) {
                        case 6: // zip
                            showWaitingDialog();

                            // The download must return a non-null result with code 0; otherwise -9
                            // is reported and no unzip is tried.
                            ResultMessage message1 = DownloadManager.create(HttpMethod.get).request(downloadUrl, this.tempZipPath, -1);
                            if (message1 == null || message1.getResultCode() != 0) {
                                resultMessage = new ResultMessage(-9);
                                break;
                            }

                            resultMessage = ZipCompressFile.unzipFile(this.tempZipPath, this.targetDir, this.fileName);
                            if (resultMessage != null && resultMessage.getResultCode() == 0) {
                                File file = new File(this.tempZipPath);
                                // The temp zip is deleted only after a successful unzip, so a
                                // failed unzip leaves it in place.
                                if (file.exists()) file.delete();
                            }
                            break;
                        default:
                            if (callback != null) {
                                // onFileReady runs on the worker thread here, and resultMessage is
                                // left unchanged for these file types.
                                callback.onFileReady(downloadUrl, this.fileName, this.fileType);
                            }
                            break;
                    }
                }
            }
        }
        return resultMessage;
    }

    protected void notifyResult(ResultMessage resultMessage) {
        // Called from onPostExecute, so onResult is delivered on the UI thread.
        super.onPostExecute(resultMessage);
        if (callback != null) {
            callback.onResult(resultMessage);
        }
    }
}
