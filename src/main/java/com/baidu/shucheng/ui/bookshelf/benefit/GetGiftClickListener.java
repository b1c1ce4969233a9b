/*
 * Handles the message dialog's get button. A tap counts only when
 * CommonUtils.isIntervalElapsed(1000) allows it; then with no network a toast appears, a logged-in
 * user sends the claim with savePoints true, and otherwise the login screen opens. The click
 * statistic is sent only when the network is available, and the dialog stays open in every case.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.app.Activity;
import android.view.View;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;

 class GetGiftClickListener implements View.OnClickListener {
	 final BenefitManager manager;

     final Activity activity;

    GetGiftClickListener(BenefitManager benefitManager, Activity activity2) {
        manager = benefitManager;
        activity = activity2;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isIntervalElapsed(1000)) {
            if (!DownloadManager.isNetworkAvailable()) {
                ToastHelper.showShortResId(R.string.fy);
            } else {
                if (UserSession.isLoggedIn()) {
                    manager.receiveGift();
                } else {
                    LoginActivity.start(activity);
                }
                // 统计－领取礼物按钮点击事件
                StatHelper.trackClick(ApplicationInit.appContext, "getGiftBtnClick",
                    "receiveGift", "button");
            }
        }
    }
}
