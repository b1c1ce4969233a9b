/*
 * Keeps a coupon's id, price, discount, title and note as unparsed strings, fixed at construction.
 * PanelContainer holds a list of these as the choices, while the value it parses to a number is
 * its own money field, not one of these.
 */
package com.baidu.shucheng91.common;

/**
 * One coupon the user may apply to a purchase (couponItem of the check-buy reply).
 */
public class PaymentOption {
    private final String id;
    private final String price;
    private final String discount;
    private final String title;
    private final String note;

    public PaymentOption(String id, String price, String discount, String title, String note) {
        this.id = id;
        this.price = price;
        this.discount = discount;
        this.title = title;
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }
}
