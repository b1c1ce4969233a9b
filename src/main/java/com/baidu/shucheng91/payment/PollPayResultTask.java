/*
 * Polls the pay-order inquiry URL on a background thread and reports the outcome to the
 * PaymentView.
 */
package com.baidu.shucheng91.payment;

import android.os.SystemClock;
import android.view.View;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.file.RequestType;

class PollPayResultTask implements Runnable
{
    final PaymentView owner;
    final View itemView;

    PollPayResultTask(PaymentView owner, View itemView)
    {
        this.owner = owner;
        this.itemView = itemView;
    }

    @Override
    public void run() {
        // -1 means no decisive answer: it stays -1 when every response is null or carries another
        // code.
        int payResult = -1;
        long startTime = System.currentTimeMillis();
        // Poll the order state every 2 seconds for up to 15 seconds
        while (Math.abs(System.currentTimeMillis() - startTime) < 15000L) {
            BdwxResponse payOrderResponse = this.owner.dataLoader.load(RequestType.ACT, 7001, UrlBuilder.withAuthParams(this.owner.payOrderInquiry), BdwxResponse.class);
            if (payOrderResponse != null) {
                // Code 0 ends polling at once; code 1 is remembered but polling continues, so a
                // later 0 still wins.
                if (payOrderResponse.getCode() == 0) {
                    payResult = 0;
                    break;
                }
                if (payOrderResponse.getCode() == 1) {
                    payResult = 1;
                }
            }
            // Because it sleeps after each attempt, about eight requests fit in the window, at 0,
            // 2, up to 14 seconds, and the loop exits after the sleep that ends near 16 seconds.
            SystemClock.sleep(2000L);
        }
        this.owner.onPollResult(this.itemView, payResult);
    }
}
