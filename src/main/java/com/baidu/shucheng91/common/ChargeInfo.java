/*
 * Holds the charge configuration for payments: price options, payment ways, two flag strings, an
 * order URL, an inquiry value and a PayInfo. The flags are stored as strings and exposed as
 * booleans that are true only for the exact string "1".
 */
package com.baidu.shucheng91.common;

import java.util.List;

public class ChargeInfo {

    private List<ChargePrice> chargePrice;
    private List<ChargePayWay> chargePayWay;
    private String chargeEnabled;
    private String showOtherPay;
    private String orderUrl;
    private String payOrderInquiry;
    private PayInfo payInfo;

    public ChargeInfo() {

    }

    /**
     * Fills only the two lists, the two flags and orderUrl; payOrderInquiry and payInfo stay null
     * until their setters are called.
     */
    public ChargeInfo(List<ChargePrice> chargePrice, List<ChargePayWay> chargePayWay, String isOpen, String showOther, String orderUrl) {
        this.chargePrice = chargePrice;
        this.chargePayWay = chargePayWay;
        this.chargeEnabled = isOpen;
        this.showOtherPay = showOther;
        this.orderUrl = orderUrl;
    }

    public List<ChargePrice> getChargePrice() {
        return this.chargePrice;
    }

    public List<ChargePayWay> getChargePayWay() {
        return this.chargePayWay;
    }

    public String getOrderUrl() {
        return this.orderUrl;
    }

    public String getPayOrderInquiry() {
        return this.payOrderInquiry;
    }

    public void setPayOrderInquiry(String payOrderInquiry) {
        this.payOrderInquiry = payOrderInquiry;
    }

    public PayInfo getPayInfo() {
        return this.payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Any value other than "1", including null, "true" or " 1", counts as disabled. Calling equals
     * on the literal keeps a null field from throwing.
     */
    public boolean isChargeEnabled() {
        return "1".equals(chargeEnabled);
    }

    public boolean isShowOtherPay() {
        return "1".equals(this.showOtherPay);
    }

    @Override
    public String toString() {
        // chargeEnabled is left out of this text, so it cannot be seen in logs of this object.
        return "ChargeInfo{" +
                "chargePrice=" + chargePrice +
                ", chargePayWay=" + chargePayWay +
                ", showOtherPay='" + showOtherPay + '\'' +
                ", orderUrl='" + orderUrl + '\'' +
                ", payOrderInquiry='" + payOrderInquiry + '\'' +
                ", payInfo=" + payInfo +
                '}';
    }
}
