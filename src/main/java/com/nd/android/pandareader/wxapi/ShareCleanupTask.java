/*
 * Runs two seconds after a WeChat share or empty response. It cancels any share polling timer
 * still running and clears the pending share content, so polling stops even if the web view never
 * comes to the foreground.
 */
package com.nd.android.pandareader.wxapi;

import com.baidu.shucheng91.wechat.WeChatShareHelper;

class ShareCleanupTask implements Runnable {

    final WXEntryResponseHandler owner;

    ShareCleanupTask(WXEntryResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.shareTimer != null) {
            owner.activity.shareTimer.cancel();
            owner.activity.shareTimer = null;
        }
        WeChatShareHelper.shareContent = null;
    }
}
