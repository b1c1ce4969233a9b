/*
 * Declares the data a payment carries between screens: book and source identity, display text,
 * price, quantity, status, order number and flags. Extending Parcelable lets an implementation
 * travel in an Intent or Bundle; SimplePaymentEntity is the concrete holder and SuperPaymentEntity
 * supplies the id methods.
 */
package com.baidu.shucheng91.payment;

import android.os.Parcelable;

public interface PaymentEntity extends Parcelable {

    /**
     * SuperPaymentEntity derives this from the title, or from the source key when the title is
     * empty, rather than storing it.
     */
    String getId();

    long getIdAsLong();

    String getTitle();

    void setTitle(String title);

    String getSubtitle();

    void setSubtitle(String subtitle);

    String getRemark();

    String getAuthor();

    void setAuthor(String author);

    String getCoverUrl();

    void setCoverUrl(String coverUrl);

    int getPrice();

    String getBookId();

    String getSourceKey();

    void setSourceKey(String sourceKey);

    String getSource();

    void setSource(String source);

    String getPayChannel();

    void setPayChannel(String payChannel);

    String getDescription();

    void setDescription(String description);

    String getNote();

    void setNote(String note);

    int getStatus();

    void setStatus(int status);

    String getOrderNo();

    void setOrderNo(String orderNo);

    String getExtra();

    void setExtra(String extra);

    String getExtraInfo();

    void setExtraInfo(String extraInfo);

    void setBookId(String bookId);

    int getQuantity();

    void setQuantity(int quantity);

    boolean isCharged();

    boolean isFree();

    void setFree(boolean free);
}
