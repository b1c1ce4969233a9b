/*
 * Callbacks a payment flow reports to its caller, from showing to finishing.
 */
package com.baidu.shucheng91.payment;

public interface PaymentListener {

    void onBuy();

    void onCancel();

    void onDismiss();

    void onFinish(boolean success);

    void onMessage(String message);

    void onRefresh();

    void onShow();
}
