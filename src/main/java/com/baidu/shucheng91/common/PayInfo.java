/*
 * Carries an order the server prepared to the pay call: one of the two constructors fills it and
 * the getters read it back. Fields that the chosen constructor does not set stay null, so a caller
 * reads only the getters that match the pay way.
 */
package com.baidu.shucheng91.common;

/**
 * The order the server prepared for one pay way: WeChat pay fields (payType 7) or the Alipay
 * order (payType 2).
 */
public class PayInfo {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String payType;
    private String notifyUrl;
    private String orderInfo;

    public PayInfo(String appId, String partnerId, String prepayId, String packageValue,
                   String nonceStr, String timeStamp, String sign, String payType) {
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
        this.payType = payType;
    }

    /**
     * Of its arguments this form stores the sign, the pay type, the notify url, the partner (into
     * partnerId) and the ready order string that getAlipayInfo returns.
     */
    public PayInfo(String sign, String payType, String inputCharset, String body, String itBPay,
                   String notifyUrl, String outTradeNo, String partner, String paymentType,
                   String sellerId, String service, String totalFee, String subject,
                   String signType, String orderInfo) {
        this.sign = sign;
        this.payType = payType;
        this.notifyUrl = notifyUrl;
        this.partnerId = partner;
        this.orderInfo = orderInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public String getAlipayInfo() {
        return orderInfo;
    }

    /**
     * This is the notify url given to the Alipay constructor; after the WeChat constructor it is
     * null.
     */
    public String getReturnUrl() {
        return notifyUrl;
    }

    @Override
    public String toString() {
        // Prints only the pay type and leaves out the sign and ids.
        return "PayInfo{payType=" + payType + "}";
    }
}
