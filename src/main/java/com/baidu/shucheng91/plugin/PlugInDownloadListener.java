/*
 * Download service callback for the plugin screen, in which only the permille progress and finish
 * events act. Progress for a type-14 task whose name is a resource string plus "_" plus the plugin
 * name is shown as a percent in the progress bar and its label. A finished download cancels the
 * task and closes the screen. Every other event is ignored.
 */
package com.baidu.shucheng91.plugin;

import android.os.IBinder;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.download.IDownloadCallback;
import com.nd.android.pandareader.dudu.R;

class PlugInDownloadListener implements IDownloadCallback {
        final PlugInDetailActivity activity;

        PlugInDownloadListener(PlugInDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void startDownload(int type, String name) {
        }

        @Override
        public void startDownloadWithLimit(int type, String name, int permille) {
            if (activity.plugInData != null && type == 14 &&
                    name.equals(activity.getString(R.string.mx) + "_" + activity.plugInData.getName())) {
                // Converts permille to percent by dividing by 10 and truncating, e.g. 857 becomes
                // 85.
                int percent = (int) (permille / 10f);
                ((ProgressBar) activity.findViewById(R.id.a11)).setProgress(percent);
                ((TextView) activity.findViewById(R.id.ke)).setText(activity.getString(R.string.sq, percent));
                ViewUtils.addDrawnFlag(activity.findViewById(R.id.a11));
            }
        }

        @Override
        public void updateRange(int type, String name, long range, long length) {

        }

        @Override
        public void updateProgress(int type, String name, long length) {

        }

        @Override
        public void pauseDownload(int type, String name) {

        }

        @Override
        public void cancelDownload(int type, String name) {

        }

        @Override
        public void finishDownload(int type, String name) {
            pauseDownload(type, name);
            activity.cancelDownload();
            activity.finish();
        }

        @Override
        public void cancelAll() {

        }

        @Override
        public void resumeDownload(int type, String name) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
