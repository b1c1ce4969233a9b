/*
 * On player fallback, starts an external app's activity by explicit package and class name, for a
 * result with request code 1238.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;

import com.melritix.player.iflytek.synth.PlayerCallback;

class IflytekLaunchCallback implements PlayerCallback {

    final TextViewerActivity activity;

    IflytekLaunchCallback(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFallback() {
        Intent intent = new Intent();
        intent.setClassName("com.iflytek.vflynote",
                "com.iflytek.vflynote.LoadingActvity");
        // If the start throws, for example because that app is not installed, the activity shows
        // its player-unavailable notice instead.
        try {
            activity.startActivityForResult(intent, 1238);
        } catch (Exception e) {
            activity.showPlayerUnavailable();
        }
    }
}
