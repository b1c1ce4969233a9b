/*
 * Broadcast receiver that, for the action "action.refreshFont", reapplies the reader style through
 * the shared ReaderConfig with ReadStyle.MODE_TWO. Other actions are ignored, and nothing is
 * applied while the activity has no read panel.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;

class FontRefreshReceiver extends BroadcastReceiver {

    final TextViewerActivity activity;

    FontRefreshReceiver(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals("action.refreshFont", intent.getAction())
                && activity.readPanel != null) {
            ReaderConfig.getInstance().onStyleChanged(ReadStyle.MODE_TWO);
        }
    }

}
