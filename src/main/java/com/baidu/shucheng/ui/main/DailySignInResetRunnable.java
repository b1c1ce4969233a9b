/*
 * Once per new day and per user, clears the cached sign-in flag and asks the account manager to
 * notify its listeners and, when online, refresh from the network. The last day seen is kept in
 * private preferences under a key ending in the user id.
 */
package com.baidu.shucheng.ui.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.download.DownloadManager;

import java.util.Calendar;
import java.util.Date;

class DailySignInResetRunnable implements Runnable {
    final MainActivity activity;
    final UserInfoBean user;

    DailySignInResetRunnable(MainActivity mainActivity, UserInfoBean userInfoBean) {
        this.activity = mainActivity;
        this.user = userInfoBean;
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int currDay = calendar.get(Calendar.DAY_OF_YEAR);
        SharedPreferences spUserInfo = this.activity.getSharedPreferences("sp_user_info", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first run counts as a new day; only day-of-year is
        // compared, e.g. stored 365 and today 1 gives -364, which also triggers.
        int dayDiff = currDay - spUserInfo.getInt("last_record_day" + this.user.getUserID(), 0);
        if (Math.abs(dayDiff) > 0) {
            spUserInfo.edit().putInt("last_record_day" + this.user.getUserID(), currDay).apply();
            this.user.setSignIn(false);
            AccountManager manager = AccountManager.getInstance();
            // Listeners are notified even offline; the network refresh follows only when a network
            // is available.
            manager.refreshListeners();
            if (DownloadManager.isNetworkAvailable()) {
                manager.refresh(true);
            }
        }
    }
}
