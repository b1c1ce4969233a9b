/*
 * Matches a stacked activity only when it is a ShareActivity, so
 * WXEntryActivity.closeShareActivity can pop the share screen; null never matches.
 */
package com.nd.android.pandareader.wxapi;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityMatcher;
import com.baidu.shucheng91.share.ShareActivity;

class ShareActivityFilter implements ActivityMatcher {

    final WXEntryActivity activity;

    ShareActivityFilter(WXEntryActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean matches(BaseActivity act) {
        return (act != null && act instanceof ShareActivity);
    }
}
