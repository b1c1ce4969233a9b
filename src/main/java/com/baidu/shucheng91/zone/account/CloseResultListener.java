/*
 * Click handler for the image in dialog id 3 of ShowResultActivity. It sets RESULT_OK, dismisses
 * the shared dialog and finishes.
 */
package com.baidu.shucheng91.zone.account;

import android.app.Activity;
import android.view.View;

class CloseResultListener implements View.OnClickListener {
    final ShowResultActivity activity;

    CloseResultListener( ShowResultActivity a ) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.dialog.dismiss();
        activity.finish();
    }
}
