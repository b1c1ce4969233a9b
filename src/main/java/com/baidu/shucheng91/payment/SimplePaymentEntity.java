/*
 * Concrete payment record: plain getters and setters back the PaymentEntity properties, and getId
 * and getIdAsLong come from SuperPaymentEntity. writeToParcel and readFromParcel move the same
 * twenty values in one fixed order, which the Parcel constructor and CREATOR rely on. A success
 * flag, read through the static isSuccessful, travels in the parcel as well.
 */
package com.baidu.shucheng91.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain holder for one payment. remark and charged have no setter here and are only filled
 * from a Parcel; price also takes a decimal string (setPrice). pendingIndex is not parcelled, so it is -1 again after a round trip.
 */
public final class SimplePaymentEntity extends SuperPaymentEntity {

    /**
     * Android needs a public static CREATOR on each Parcelable class to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<SimplePaymentEntity> CREATOR = new SimplePaymentEntityCreator();
    private String title;
    private String subtitle;
    private String remark;
    private String author;
    private String description;
    private String note;
    private String coverUrl;
    private String sourceKey;
    private String source;
    private String payChannel;
    private String bookId;
    private String extra;
    private int price;
    /**
     * Defaults to 0 for a new entity; reading a parcel always overwrites it.
     */
    private int status = 0;
    private int quantity;
    private boolean charged;
    private String orderNo;

    /**
     * Has no PaymentEntity counterpart; read through isSuccess or the static isSuccessful.
     */
    private boolean success;

    private String extraInfo;
    private boolean free;
    private int pendingIndex = -1;

    // What a chapter purchase (ChapterCatalogLoader.buildPaymentEntity) adds; not parcelled either.
    private String chapterId;
    private String priceText;
    private int purchaseType;
    private String priceTip;
    private int sourceType;
    private String bookName;
    private String wholeBook;
    private int chapterVersion;

    public SimplePaymentEntity() {
    }

    /**
     * Rebuilds the entity by reading fields in the order writeToParcel wrote them.
     */
    public SimplePaymentEntity(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public String getSourceKey() {
        return sourceKey;
    }

    @Override
    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getPayChannel() {
        return payChannel;
    }

    @Override
    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    /**
     * Reads are positional: each line must match writeToParcel in place and type, 14 strings, 3
     * ints and 3 booleans as ints, or every later field shifts.
     */
    public void readFromParcel(Parcel in) {
        title = in.readString();
        author = in.readString();
        coverUrl = in.readString();
        sourceKey = in.readString();
        source = in.readString();
        payChannel = in.readString();
        orderNo = in.readString();
        extra = in.readString();
        status = in.readInt();
        quantity = in.readInt();
        price = in.readInt();
        bookId = in.readString();
        description = in.readString();
        note = in.readString();
        subtitle = in.readString();
        remark = in.readString();
        extraInfo = in.readString();
        // Booleans travel as ints; only 1 reads back as true.
        free = in.readInt() == 1;
        charged = in.readInt() == 1;
        success = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order defines the layout readFromParcel expects; a new field must be added at the
        // same position in both.
        out.writeString(title);
        out.writeString(author);
        out.writeString(coverUrl);
        out.writeString(sourceKey);
        out.writeString(source);
        out.writeString(payChannel);
        out.writeString(orderNo);
        out.writeString(extra);
        out.writeInt(status);
        out.writeInt(quantity);
        out.writeInt(price);
        out.writeString(bookId);
        out.writeString(description);
        out.writeString(note);
        out.writeString(subtitle);
        out.writeString(remark);
        out.writeString(extraInfo);
        // Written as 1 or 0 so the == 1 test in readFromParcel restores them.
        out.writeInt(free ? 1 : 0);
        out.writeInt(charged ? 1 : 0);
        out.writeInt(success ? 1 : 0);
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    @Override
    public void setFree(boolean free) {
        this.free = free;
    }

    @Override
    public boolean isCharged() {
        return charged;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    /** 1 normal price, 4 VIP or monthly, 8 VIP single purchase. */
    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    /** The price as a decimal string; anything else leaves it unchanged. */
    public void setPrice(String price) {
        try {
            // Surrounding spaces are trimmed, so " 15 " gives 15; "1.5", an empty string or null
            // all throw inside the try and keep the old price.
            this.price = Integer.parseInt(price.trim());
        } catch (RuntimeException e) {
            // not a number
        }
    }

    public void setPriceTip(String priceTip) {
        this.priceTip = priceTip;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setWholeBook(String wholeBook) {
        this.wholeBook = wholeBook;
    }

    public void setChapterVersion(int chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public static boolean isSuccessful(PaymentEntity entity) {
        // False for null and for any other PaymentEntity implementation, since instanceof fails
        // for both.
        return entity instanceof SimplePaymentEntity && ((SimplePaymentEntity) entity).isSuccess();
    }
}
