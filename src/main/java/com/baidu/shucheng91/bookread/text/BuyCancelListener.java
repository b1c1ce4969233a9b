/*
 * When a purchase dialog is cancelled, stops the pending chapter load, clears the activity's
 * purchase state and redraws the current page.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

import com.baidu.shucheng91.zone.loder.AdvancerManager;

class BuyCancelListener implements DialogInterface.OnCancelListener{
    final ResultMessageHandler owner;

    BuyCancelListener(ResultMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface di) {
        // The current job is stopped first, so that the redraw below no longer sees a load in
        // progress.
        AdvancerManager.stopCurrent(false, false);
        owner.activity.clearPurchaseState();
        owner.activity.refreshPage();
    }
}
