/*
 * Handles the recharge button of the buy dialog: records a statistics event, then hands the
 * dialog's result message to AdvancerManager along with a callback.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.zone.loder.AdvancerManager;

import cn.stats.agent.StatsAgent;

class RechargeClickListener implements DialogInterface.OnClickListener {
    final ResultMessageHandler owner;
    final ResultMessage message;

    RechargeClickListener(ResultMessageHandler owner, ResultMessage message){
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface di, int btnId) {
        StatsAgent.onEvent(this.owner.activity, "confirmBuyPopup_rechargeBtn_click");
        // The same ResultMessage that produced the dialog is dispatched again, with a callback
        // that links back to this listener.
        AdvancerManager.dispatchMessage(this.owner.activity, message, new RechargeResultCallback(this));
    }
}
