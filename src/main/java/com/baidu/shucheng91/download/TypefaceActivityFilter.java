package com.baidu.shucheng91.download;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityMatcher;
import com.baidu.shucheng91.setting.Typeface.TypefaceActivity;

/**
 * Finds the open font screen that a finished font download (type 12) is handed to.
 */
class TypefaceActivityFilter implements ActivityMatcher {
    final DownloadData data;

    TypefaceActivityFilter(DownloadData data) {
        this.data = data;
    }

    @Override
    public boolean matches(BaseActivity activity) {
        return activity instanceof TypefaceActivity;
    }
}
