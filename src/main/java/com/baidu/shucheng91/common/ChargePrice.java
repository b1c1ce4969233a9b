package com.baidu.shucheng91.common;

/**
 * One recharge amount offered by the recharge panel (rechargeItem of the check-buy reply): the
 * money it costs, the coins it gives and the amount id sent back in the pay URL.
 */
public class ChargePrice {
    private final String money;
    private final String virtual;
    private final String amount;

    public ChargePrice(String money, String virtual, String amount) {
        this.money = money;
        this.virtual = virtual;
        this.amount = amount;
    }

    public String getTitle() {
        return money;
    }

    public String getSubtitle() {
        return virtual;
    }

    public String getId() {
        return amount;
    }

    public String getPriceText() {
        return money;
    }

    public String getPriceValue() {
        return amount;
    }

    @Override
    public String toString() {
        return "ChargePrice{" + money + "," + virtual + "," + amount + "}";
    }
}
