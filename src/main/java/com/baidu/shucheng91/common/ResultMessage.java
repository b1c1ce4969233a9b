/*
 * Parcelable result of a server request. It holds codes, texts, URLs, pay items, times and
 * amounts, a string params map and a tag list, plus purchase details that live only in memory.
 * writeToParcel and readFromParcel must list the parcelled fields in exactly the same order and
 * with the same types. CheckBuyResultMessage extends it but keeps its own type and extra.
 */
package com.baidu.shucheng91.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ResultMessage implements Parcelable {
    private String description;
    private String message;
    private String subtitle;
    private int type = 0;
    /**
     * Field initialisers run before any constructor body, so tags, params, payItems and items are
     * non-null even in the Parcel constructor, which reads into tags and params.
     */
    private List<String> tags = new ArrayList<String>();
    /**
     * A single map holds the default URL, the values added by addParam and the download URLs added
     * by addDownloadUrl, so equal keys overwrite one another.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private int resultCode;
    private int rank;
    private String sign;
    private String imageUrl;
    private String title;
    private String callbackUrl;
    private String notifyUrl;
    private ArrayList<PayItem> payItems = new ArrayList<PayItem>();
    /**
     * Starts as the string "0" rather than null.
     */
    private String payMoney = String.valueOf(0);
    private String channel;
    private int payType;
    private String orderNo;
    private long createTime;
    private long endTime;
    private long expireTime;
    private long amount;
    private long points;
    private String remark;
    private long coinBalance;
    /**
     * Neither items nor updateTime is written to a Parcel, so both come back empty or zero after a
     * round trip.
     */
    private ArrayList<ResultItem> items = new ArrayList<ResultItem>();
    private String extra;
    private long updateTime;

    public ResultMessage(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * A null or empty tag array adds nothing; each given tag is appended in order.
     */
    public ResultMessage(int resultCode, String message, String description, String... tag) {
        this.resultCode = resultCode;
        this.message = message;
        this.description = description;
        if (tag != null && tag.length > 0)
            tags.addAll(Arrays.asList(tag));
    }

    public ResultMessage(Parcel in) {
        readFromParcel(in);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDefaultUrl() {
        // Reads the reserved "__default_url" key, so addParam with that same name replaces the
        // default URL.
        return params.get("__default_url");
    }

    public void setDefaultUrl(String url) {
        params.put("__default_url", url);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live list, so callers' changes alter this message.
     */
    public List<String> getTags() {
        return tags;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public ArrayList<PayItem> getPayItems() {
        return payItems;
    }

    public void setPayItems(ArrayList<PayItem> payItems) {
        this.payItems = payItems;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Reads in the exact order writeToParcel writes. Swapping two strings would silently exchange
     * their values, and a type mismatch would shift every later field. The class loader lets the
     * PayItem elements of the map and list be resolved.
     */
    public void readFromParcel(Parcel in) {
        resultCode = in.readInt();
        message = in.readString();
        description = in.readString();
        subtitle = in.readString();
        rank = in.readInt();
        sign = in.readString();
        in.readMap(params, getClass().getClassLoader());
        type = in.readInt();
        title = in.readString();
        in.readStringList(tags);
        imageUrl = in.readString();
        callbackUrl = in.readString();
        notifyUrl = in.readString();
        orderNo = in.readString();
        // Replaces the list object rather than filling the existing one.
        payItems = in.readArrayList(getClass().getClassLoader());
        payMoney = in.readString();
        channel = in.readString();
        payType = in.readInt();
        createTime = in.readLong();
        endTime = in.readLong();
        expireTime = in.readLong();
        amount = in.readLong();
        points = in.readLong();
        remark = in.readString();
        coinBalance = in.readLong();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(message);
        dest.writeString(description);
        dest.writeString(subtitle);
        dest.writeInt(rank);
        dest.writeString(sign);
        dest.writeMap(params);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeStringList(tags);
        dest.writeString(imageUrl);
        dest.writeString(callbackUrl);
        dest.writeString(notifyUrl);
        dest.writeString(orderNo);
        // writeList can only write elements that Parcel supports, so PayItem values must be
        // parcelable.
        dest.writeList(payItems);
        dest.writeString(payMoney);
        dest.writeString(channel);
        dest.writeInt(payType);
        dest.writeLong(createTime);
        dest.writeLong(endTime);
        dest.writeLong(expireTime);
        dest.writeLong(amount);
        dest.writeLong(points);
        dest.writeString(remark);
        dest.writeLong(coinBalance);
        dest.writeString(extra);
    }

    /**
     * Android looks up this static CREATOR field to rebuild ResultMessage instances from a Parcel.
     */
    public static final Creator<ResultMessage> CREATOR = new ResultMessageCreator();

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public long getCoinBalance() {
        return coinBalance;
    }

    public void addItem(ResultItem item) {
        items.add(item);
    }

    public ArrayList<ResultItem> getItems() {
        return items;
    }

    /*
     * Details of a purchase answer that PaymentUtils fills from the server's XML. The price the
     * book needs is the expireTime the dialogs charge (its original price the endTime), the user's
     * balance and gift coins are the amount and points; the rest is kept for the life of this
     * object only (not parcelled).
     */
    private long buyChapterNum;
    private long noBuyNum;
    private int downloadCount;
    private String hrefUrl;
    private String epubUrl;
    private String headCode;
    private String headTitle;
    private String topTip;
    private String bottomTip;
    private String isGiftBuy;
    private String adTip;
    private String dataMessage;
    private final ArrayList<Long> chapterIds = new ArrayList<Long>();
    private final ArrayList<String> errors = new ArrayList<String>();

    public void setBookNeedOriPrice(long bookNeedOriPrice) {
        // Stores into endTime, which is parcelled; setBookNeedPrice, setUserBalance and
        // setUserGift likewise fill expireTime, amount and points.
        this.endTime = bookNeedOriPrice;
    }

    public void setBookNeedPrice(long bookNeedPrice) {
        this.expireTime = bookNeedPrice;
    }

    public void setUserBalance(long userBalance) {
        this.amount = userBalance;
    }

    public void setUserGift(long userGift) {
        this.points = userGift;
    }

    public void setBuyChapterNum(long buyChapterNum) {
        this.buyChapterNum = buyChapterNum;
    }

    public void setNoBuyNum(long noBuyNum) {
        this.noBuyNum = noBuyNum;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setHrefUrl(String hrefUrl) {
        this.hrefUrl = hrefUrl;
    }

    /** The page that takes the payment (hrefurl of the answer). */
    public String getPayUrl() {
        return hrefUrl;
    }

    public void setEpubUrl(String epubUrl) {
        this.epubUrl = epubUrl;
    }

    public void setHeadCode(String headCode) {
        this.headCode = headCode;
    }

    /**
     * The server's code of a refused purchase, which the payment flow dispatches on: the head code
     * of a pay-error answer, else the code a plain refusal carries as its message (-12, code, text).
     */
    public String getErrorCode() {
        return headCode != null ? headCode : message;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public void setTopTip(String topTip) {
        this.topTip = topTip;
    }

    public void setBottomTip(String bottomTip) {
        this.bottomTip = bottomTip;
    }

    public void setIsGiftBuy(String isGiftBuy) {
        this.isGiftBuy = isGiftBuy;
    }

    public void setAdTip(String adTip) {
        this.adTip = adTip;
    }

    public void setDataMessage(String dataMessage) {
        this.dataMessage = dataMessage;
    }

    public void addChapterId(long chapterId) {
        chapterIds.add(chapterId);
    }

    public void addDownloadUrl(String bookId, String url) {
        // Uses the book id as the key in params, beside the default URL and the added params.
        params.put(bookId, url);
    }

    public void addError(String error) {
        errors.add(error);
    }
}
