package com.baidu.shucheng91.common;

/**
 * One pay way of the recharge panel (payItem of the check-buy reply): icon, name and the pay type
 * ("wxpay", "alipay", ...) sent back in the pay URL.
 */
public class ChargePayWay {
    private final String icon;
    private final String name;
    private final String payType;

    public ChargePayWay(String icon, String name, String payType) {
        this.icon = icon;
        this.name = name;
        this.payType = payType;
    }

    public String getIconUrl() {
        return icon;
    }

    public String getTitle() {
        return name;
    }

    public String getId() {
        return payType;
    }

    @Override
    public String toString() {
        return "ChargePayWay{" + name + "," + payType + "}";
    }
}
