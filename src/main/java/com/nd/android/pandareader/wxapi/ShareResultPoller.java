/*
 * Fired every 20 ms by the timer started on a successful share. It waits until the web view
 * activity is in the foreground and share content exists, hands the result over, then cancels its
 * own timer.
 */
package com.nd.android.pandareader.wxapi;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.baidu.shucheng91.wechat.WeChatShareHelper;

import java.util.TimerTask;

class ShareResultPoller extends TimerTask {

    final WXEntryResponseHandler owner;

    ShareResultPoller(WXEntryResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShareData d = WeChatShareHelper.shareContent;
        if (CommWebViewActivity.isForeground && d != null) {
            CommWebViewActivity.sendShareResult(owner.activity, d);
            // ShareCleanupTask also cancels and nulls this same timer, so the field is checked
            // before use.
            if (owner.activity.shareTimer != null) {
                owner.activity.shareTimer.cancel();
                owner.activity.shareTimer = null;
            }
        }
    }
}
