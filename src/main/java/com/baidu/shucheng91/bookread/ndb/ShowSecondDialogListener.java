/*
 * Click handler that asks the activity to show managed dialog 1001.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

class ShowSecondDialogListener implements View.OnClickListener {
    final EffectActivity activity;

    ShowSecondDialogListener(EffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showDialog(1001);
    }
}
