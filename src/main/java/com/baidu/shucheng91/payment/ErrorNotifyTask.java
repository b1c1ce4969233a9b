/*
 * Runnable that hands a stored failure reason to the flow's result listener, and does nothing when
 * no listener is set.
 */
package com.baidu.shucheng91.payment;

class ErrorNotifyTask implements Runnable {

    final String reason;
    final SingleBookPayHelper flow;

    ErrorNotifyTask(SingleBookPayHelper flow, String reason) {
        this.flow = flow;
        this.reason = reason;
    }

    @Override
    public void run() {
        if(flow.resultListener != null) {
            flow.resultListener.onFailure(reason);
        }
    }
}
