package com.baidu.shucheng91.download;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityMatcher;
import com.baidu.shucheng91.plugin.PlugInDetailActivity;

/**
 * Finds the open plug-in screen that a finished plug-in download (type 14) is handed to.
 */
class PluginDetailActivityFilter implements ActivityMatcher {
    final DownloadData data;

    PluginDetailActivityFilter(DownloadData data) {
        this.data = data;
    }

    @Override
    public boolean matches(BaseActivity activity) {
        return activity instanceof PlugInDetailActivity;
    }
}
