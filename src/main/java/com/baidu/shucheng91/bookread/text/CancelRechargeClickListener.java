/*
 * Handles the dialog button that declines recharging: closes the dialog, stops the pending chapter
 * load, clears purchase state and redraws the page.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

import com.baidu.shucheng91.zone.loder.AdvancerManager;

class CancelRechargeClickListener implements DialogInterface.OnClickListener {
    final ResultMessageHandler owner;

    CancelRechargeClickListener(ResultMessageHandler owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface di, int buttonId) {
        // cancel() rather than dismiss(), so any cancel listener attached to the dialog also runs.
        di.cancel();
        AdvancerManager.stopCurrent(false, false);
        owner.activity.clearPurchaseState();
        owner.activity.refreshPage();
    }
}
