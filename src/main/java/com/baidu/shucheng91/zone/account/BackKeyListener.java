/*
 * Key handler shared by all three dialogs of ShowResultActivity. Back removes the managed dialog
 * by dialogId and finishes the activity, returning true to consume the key. Any other key returns
 * false.
 */
package com.baidu.shucheng91.zone.account;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener{

    final ShowResultActivity activity;

    BackKeyListener(ShowResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            activity.removeDialog(activity.dialogId);
            activity.finish();
            return true;
        }
        return ret;
    }
}
