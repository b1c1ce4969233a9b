/*
 * Receives the chosen payment option id, or null from the secondary button.
 */
package com.baidu.shucheng91.payment;

public interface PaymentSelectListener {
    void onSelected(String optionId);
}
