/*
 * Handles the confirm-buy button: records a statistics event, then resumes the pending chapter
 * load as a single, non-batch purchase.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

import com.baidu.shucheng91.zone.loder.AdvancerManager;

import cn.stats.agent.StatsAgent;

class ConfirmBuyClickListener implements DialogInterface.OnClickListener {
    final ResultMessageHandler owner;

    ConfirmBuyClickListener(ResultMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface di, int btnId) {
        StatsAgent.onEvent(owner.activity, "confirmBuyPopup_confirmBuyBtn_click");
        // The batch flag has to be cleared before startCurrent, so that the resumed job runs as a
        // single purchase.
        AdvancerManager.setBatchPurchase(false);
        AdvancerManager.startCurrent();
    }
}
