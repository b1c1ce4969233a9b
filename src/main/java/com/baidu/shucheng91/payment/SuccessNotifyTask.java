/*
 * Runnable that passes the stored value, named bookId in the constructor, to the result listener's
 * onSuccess if a listener is set.
 */
package com.baidu.shucheng91.payment;

class SuccessNotifyTask implements Runnable {

    final String result;
    final SingleBookPayHelper flow;

    SuccessNotifyTask(SingleBookPayHelper flow, String bookId) {
        this.flow = flow;
        this.result = bookId;
    }

    @Override
    public void run() {
        if(flow.resultListener != null) {
            flow.resultListener.onSuccess(result);
        }
    }
}
