/*
 * Allows one Alipay payment at a time. pay refuses a null activity or a busy payer; otherwise it
 * marks itself busy, creates the SDK PayTask once, and queues AlipayPayTask on TaskExecutor.
 */
package com.baidu.shucheng.ui.view.webview.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.baidu.shucheng.common.TaskExecutor;

public class AlipayPayer {
    PayTask payTask = null;
    boolean busy = false;
    Activity activity = null;

    public boolean pay(String pininfo, Handler handler, int pid, Activity activity) {
        // The true returned means the task was queued, not that the payment succeeded.
        boolean isSuccess = true;

        if (null == activity || busy) {
            return false;
        }

        busy = true;
        this.activity = activity;
        if (null == payTask) {
            payTask = new PayTask(activity);
        }
        TaskExecutor.execute(new AlipayPayTask(this, pininfo, handler, pid));

        return isSuccess;
    }

}
