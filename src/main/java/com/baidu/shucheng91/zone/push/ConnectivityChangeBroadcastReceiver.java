/*
 * Reschedules chapter pushes when connectivity changes, keeping the last seen state in
 * connectState and in the "connect_state" preference.
 */
package com.baidu.shucheng91.zone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.download.DownloadManager;

public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * 0 means not yet known in this process, 1 means disconnected, 2 means connected.
     */
    public static int connectState;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        if (connectState == 0) {
            connectState = preferences.getInt("connect_state", 0);
        }

        int netState = DownloadManager.isNetworkConnected() ? 2 : 1;
        if (connectState != netState) {
            connectState = netState;

            long chapterPushInterval = ChapterPushManager.getChapterPushInterval();
            // While connected the interval is doubled by a left shift of one; while disconnected
            // the base interval is used.
            ChapterPushManager.scheduleRepeating(connectState == 2 ? (chapterPushInterval << 1) : chapterPushInterval);

            // Saved so that a new process starts from the last known state instead of rescheduling
            // on its first broadcast.
            preferences.edit().putInt("connect_state", connectState).commit();
        }
    }
}
