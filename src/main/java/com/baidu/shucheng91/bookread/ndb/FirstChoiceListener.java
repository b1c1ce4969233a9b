/*
 * Single-choice handler for the effect dialog. Picking a new item stores it, remembers it and
 * updates the label. Picking the current item stores -1 instead, and the dialog closes in either
 * case.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.content.DialogInterface;

class FirstChoiceListener implements DialogInterface.OnClickListener {
    final EffectActivity activity;

    FirstChoiceListener(EffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        // n is the chosen item's index, and it also indexes effectNames, so it has to lie within
        // that array.
        if (this.activity.selectedEffect != n) {
            this.activity.selectedResult = 1;
            this.activity.effectStore.setEffect(n);
            this.activity.selectedEffect = n;
            this.activity.effectValueView.setText(this.activity.effectNames[n]);
        } else {
            // This overwrites a 1 left by an earlier change in the same dialog session.
            this.activity.selectedResult = -1;
        }
        dialogInterface.dismiss();
    }
}
