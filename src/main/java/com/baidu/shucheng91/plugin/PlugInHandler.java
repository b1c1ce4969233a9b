/*
 * Main-thread handler that turns messages from the plugin screen's worker threads into calls on
 * the activity. Data messages trigger onDataReady or onDataFailed, and unzip messages show and
 * hide the waiting indicator. The merge result gives a success or failure toast and then opens a
 * PDF when the intent carries a file path, or else queues a state refresh. Progress and
 * install-done messages update the progress bar. The activity is held through a weak reference.
 */
package com.baidu.shucheng91.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

import java.lang.ref.WeakReference;

class PlugInHandler extends Handler {
        /**
         * Message codes; H_UPDATE_PROGRESS carries the percent in arg1 and H_MERGE_STATE_LIST
         * carries a ResultMessage in obj.
         */
        static final int H_UNZIP_START = 1097;
        static final int H_MERGE_STATE_LIST = 1000;
        static final int H_UNZIP_DONE = 1200;
        static final int H_REFRESH_STATE = 1300;
        static final int H_OPEN_PLUGIN = 1400;
        static final int H_DATA_READY = 2000;
        static final int H_DATA_FAILED = 2100;
        static final int H_UPDATE_PROGRESS = 3000;
        static final int H_INSTALL_DONE = 3100;

        WeakReference<PlugInDetailActivity> activityRef;

        PlugInHandler(PlugInDetailActivity activity) {
            activityRef = new WeakReference<PlugInDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PlugInDetailActivity activity = activityRef.get();
            switch (msg.what) {
                case H_DATA_READY:
                    activity.onDataReady();
                    break;
                case H_DATA_FAILED:
                    activity.onDataFailed();
                    break;
                case H_MERGE_STATE_LIST:
                    ResultMessage resultMessage = (ResultMessage) msg.obj;
                    // 插件下载, 安装成功, 会自动打开相应文件
                    if (resultMessage.getResultCode() == 0) {
                        // Code 0 is the success code that UnzipPlugInTask passes on from
                        // unzipping.
                        ToastHelper.showShortFormatted(R.string.si, activity.plugInData.getName());

                        String filePath = activity.getIntent().getStringExtra("file_path");
                        int offset = activity.getIntent().getIntExtra("offset", 0);
                        // With a file path, the PDF opens at the given offset (default 0) and the
                        // screen closes, skipping the state refresh.
                        if (!TextUtils.isEmpty(filePath)) {
                            PdfViewActivity.openPdf(activity, filePath, offset);
                            activity.finish();
                            break;
                        }
                    } else {
                        ToastHelper.showShortFormatted(R.string.sh, activity.plugInData.getName());
                    }
                    // The refresh is posted as another message rather than called directly.
                    sendEmptyMessage(H_REFRESH_STATE);
                    break;
                case H_UNZIP_DONE:
                    activity.hideWaiting();
                    break;
                case H_REFRESH_STATE:
                    activity.refreshState();
                    break;
                case H_UNZIP_START:
                    activity.showWaiting(false, 1);
                    break;
                case H_UPDATE_PROGRESS:
                    ((ProgressBar) activity.findViewById(R.id.a11)).setProgress(msg.arg1);
                    ((TextView) activity.findViewById(R.id.ke)).setText(activity.getString(R.string.sq, msg.arg1));
                    break;
                case H_OPEN_PLUGIN:
                    activity.openPlugIn();
                    break;

                case H_INSTALL_DONE:
                    ((ProgressBar) activity.findViewById(R.id.a11)).setProgress(100);
                    sendEmptyMessage(H_REFRESH_STATE);
                    break;
                default:
                    break;
            }

        }
    }
