/*
 * Abstract listener for purchase progress: start, success with a tag, and failure with a reason.
 */
package com.baidu.shucheng91.payment;

public abstract class PaymentCallback {

    public abstract void onStart();

    public abstract void onSuccess(String tag);

    public abstract void onFailure(String reason);
}
