/*
 * A share button click handler. After a per-view cooldown, it asks the page's script to run its
 * share action through the action:share handle id.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

class ShareClickListener implements View.OnClickListener {

    final ShareButtonSetup owner;

    ShareClickListener(ShareButtonSetup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isCooldownElapsed(v.hashCode(), 500) && owner.activity.webView != null) {
            owner.activity.webView.loadUrl("javascript:$.WX.nativeCallback({\"handleId\":\"action:share\"})");
        }
    }
}
