/*
 * Click handler that asks the activity to show managed dialog 1000.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

class ShowFirstDialogListener implements View.OnClickListener {
    final EffectActivity activity;

    ShowFirstDialogListener(EffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showDialog(1000);
    }
}
