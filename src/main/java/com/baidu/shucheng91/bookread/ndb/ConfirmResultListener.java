/*
 * Click handler that returns the screen's chosen result code to its caller and then closes the
 * screen.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

class ConfirmResultListener implements View.OnClickListener {
    final EffectActivity activity;

    ConfirmResultListener(EffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // setResult has to come before finish, or the caller would not receive selectedResult.
        this.activity.setResult(this.activity.selectedResult);
        this.activity.finish();
    }
}
