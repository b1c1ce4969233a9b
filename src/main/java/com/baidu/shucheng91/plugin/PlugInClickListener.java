/*
 * Click handler shared by the detail screen's views. Only the R.id.a12 cancel button acts: it
 * cancels the plugin download and closes the activity. Clicks on any other view, including
 * R.id.a10, which is also given this listener, are ignored.
 */
package com.baidu.shucheng91.plugin;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

class PlugInClickListener implements View.OnClickListener {
        final PlugInDetailActivity activity;

        PlugInClickListener(PlugInDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.a12:
                    activity.cancelDownload();
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }
