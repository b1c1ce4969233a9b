/*
 * Carries the answer to a purchase check: buy status, pay title, notice, detail panel, charge
 * info, mode, price type and an epub part URL, on top of the fields of ResultMessage. Its type and
 * extra accessors are overridden to use this subclass's own private fields. Values set through
 * them therefore never reach the superclass fields that ResultMessage writes to a Parcel.
 */
package com.baidu.shucheng91.common;

public class CheckBuyResultMessage extends ResultMessage {

    public CheckBuyResultMessage(int resultCode) {
        super(resultCode);
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    /**
     * Reads and writes extra2, not the parent's extra, so getExtra on this class ignores any value
     * the parent stored.
     */
    @Override
    public String getExtra() {
        return extra2;
    }

    @Override
    public void setExtra(String extra) {
        this.extra2 = extra;
    }

    private int buyStatus;
    private String payTitle;
    private String extra2;

    /**
     * Shadows the parent's type with a separate field; setType here leaves ResultMessage's own
     * type at its default.
     */
    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public void setMode(int mode) {
        this.mode = mode;
    }

    private int mode;

    private String notice;
    private PanelContainer detail;
    private ChargeInfo account;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public PanelContainer getDetail() {
        return detail;
    }

    public void setDetail(PanelContainer detail) {
        this.detail = detail;
    }

    public ChargeInfo getAccount() {
        return account;
    }

    public void setAccount(ChargeInfo account) {
        this.account = account;
    }

    /**
     * True only for the value 2; after setMode(2) it returns true, and after setMode(1) it returns
     * false.
     */
    public boolean isModeTwo() {
        return mode == 2;
    }

    public boolean isTypeOne() {
        return type == 1;
    }

    private int priceType;
    private String epubPartUrl;

    /**
     * Writes the same field as setPayTitle, so whichever of the two is called last wins.
     * setBuyType likewise overwrites buyStatus.
     */
    public void setBookTypeDesc(String bookTypeDesc) {
        this.payTitle = bookTypeDesc;
    }

    public void setBuyType(int buyType) {
        this.buyStatus = buyType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setEpubPartUrl(String epubPartUrl) {
        this.epubPartUrl = epubPartUrl;
    }
}
