/*
 * Single-choice handler for the speed dialog. Picking a new item stores the speed, remembers it
 * and updates the label. Picking the current item stores -1 instead, and the dialog closes in
 * either case.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.content.DialogInterface;

class SecondChoiceListener implements DialogInterface.OnClickListener {
    final EffectActivity activity;

    SecondChoiceListener(EffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        // n is the chosen item's index, and it also indexes styleNames, so it has to lie within
        // that array.
        if (this.activity.selectedStyle != n) {
            this.activity.selectedResult = 1;
            this.activity.effectStore.setSpeed(n);
            this.activity.selectedStyle = n;
            this.activity.styleValueView.setText(this.activity.styleNames[n]);
        } else {
            // This overwrites a 1 left by an earlier change in the same dialog session.
            this.activity.selectedResult = -1;
        }
        dialogInterface.dismiss();
    }
}
