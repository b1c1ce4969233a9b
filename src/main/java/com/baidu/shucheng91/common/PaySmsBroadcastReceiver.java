/*
 * Receives the result of an SMS send. On RESULT_OK it passes the sms-send action to
 * ActivityResultManager with a null result; for any other result code it shows a short toast
 * instead.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.android.pandareader.dudu.R;

public class PaySmsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                ActivityResultManager.getInstance().takeResult("com.baidu.shucheng91.actionSmsSend", null);
                break;
            default:
                Toast.makeText(context, R.string.xc, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
