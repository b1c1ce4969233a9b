/*
 * Dialog button handler that opens the category URL in CommWebViewActivity, then calls onBuy on
 * the owning task's listener when one is set.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.common.CommWebViewActivity;

class PayDialogClickListener implements DialogInterface.OnClickListener {

    final PollResultUiTask host;

    PayDialogClickListener(PollResultUiTask task) {
        this.host = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CommWebViewActivity.startWithButton(this.host.owner.context, UrlBuilder2.getCategoryUrl(), "");
        if (this.host.owner.listener != null) {
            this.host.owner.listener.onBuy();
        }
    }
}
