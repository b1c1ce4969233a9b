package com.baidu.shucheng91.common;

import java.util.List;

/**
 * The user's coupon box for a purchase (opCoupon of the check-buy reply): the coupon in use, its
 * value, the coupon pages and the coupons to choose from.
 */
public class PanelContainer {
    private long id;
    private String money;
    private String buttonUrl;
    private String titleUrl;
    private int count;
    private List<PaymentOption> options;

    public PanelContainer() {
    }

    public PanelContainer(long id, String money, String buttonUrl, String titleUrl, int count,
                          List<PaymentOption> options) {
        this.id = id;
        this.money = money;
        this.buttonUrl = buttonUrl;
        this.titleUrl = titleUrl;
        this.count = count;
        this.options = options;
    }

    public List<PaymentOption> getOptions() {
        return options;
    }

    /**
     * The value of the coupon in use; 0 when it is missing or not a number.
     */
    public int getDiscount() {
        try {
            return money == null ? 0 : (int) Double.parseDouble(money);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getCount() {
        return count;
    }

    public String getCountText() {
        return String.valueOf(count);
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }
}
