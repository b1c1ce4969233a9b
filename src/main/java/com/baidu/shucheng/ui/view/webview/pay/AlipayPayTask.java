/*
 * Background job that runs the SDK's payV2 on the order string and posts the outcome to the
 * handler under the request code. On success the message carries the result map, and on failure it
 * carries the exception's text.
 */
package com.baidu.shucheng.ui.view.webview.pay;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class AlipayPayTask implements Runnable {
    final AlipayPayer owner;
    final String payInfo;
    final Handler handler;
    final int pid;

    AlipayPayTask(AlipayPayer owner, String payInfo, Handler handler, int pid) {
        this.owner = owner;
        this.payInfo = payInfo;
        this.handler = handler;
        this.pid = pid;
    }

    @Override
    public void run() {
        try {
            Map<String, String> result = owner.payTask.payV2(payInfo, true);
            // Cleared only after payV2 returns normally, so AlipayPayer accepts a new payment.
            owner.busy = false;

            Message msg = handler.obtainMessage();
            msg.what = pid;
            msg.obj = result;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();

            Message msg = handler.obtainMessage();
            msg.what = pid;
            msg.obj = e.toString();
            handler.sendMessage(msg);
        }
    }
}
