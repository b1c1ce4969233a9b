/*
 * On click, at most once per second per view, asks AccountManager to refresh the account, or shows
 * a no-network toast when offline.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class LoginClickListener implements View.OnClickListener {

    final ChapterMenuController owner;

    LoginClickListener(ChapterMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The throttle is keyed by the view's hashCode, so each view has its own one-second
        // window.
        if (CommonUtils.isCooldownElapsed(v.hashCode(),
                1000)) {
            if (!DownloadManager.isNetworkAvailable()) {
                ToastHelper.showShortResId(R.string.fy);
                return;
            }
            AccountManager.getInstance().refresh(true);
        }
    }
}
