/*
 * Dialog button handler for PDF plugin installation. It stores a new PluginDownloadTask in the
 * fragment's loadTask, so the fragment can cancel it later, and then starts it.
 */
package com.baidu.shucheng91.zone;

import android.content.DialogInterface;

class PluginDownloadListener implements DialogInterface.OnClickListener {
    final ZoneBaseFragment fragment;
    final String path;
    
    PluginDownloadListener(ZoneBaseFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadTask = new PluginDownloadTask(this);
        fragment.loadTask.execute();
    }
}
