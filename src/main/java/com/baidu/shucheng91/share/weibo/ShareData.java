/*
 * Carries everything one share needs: texts, links, the image source, flags that steer the share
 * flow and a parameter map. It travels between activities in a Bundle as a Serializable.
 * WeiboShare reads withImage to choose between posting directly and opening ShareActivity, and
 * showResult to decide whether the result page gets the data. It reads text, suffix and pictureUrl
 * to build the post.
 */
package com.baidu.shucheng91.share.weibo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("serial")
public class ShareData implements Serializable {

    /**
     * autoPost and localOnly have no setters, so in this class only the copy constructor or
     * deserialization gives them a value other than false.
     */
    private boolean autoPost = false;
    private boolean localOnly = false;
    /** 是否显示分享结果确认页 */
    private boolean showResult = false;

    private String title;
    private String description;
    private String text;
    private String suffix;
    private String summary;

    /** 分享位图; not Serializable, so a copy passed in a Bundle comes without it */
    private transient Bitmap image;
    /** 分享图片路径 */
    private String imagePath;

    /** 拓展信息 */
    private String extraInfo;

    private String sourceName;

    /**
     * url has a setter but no getter, and the copy constructor does not carry it over.
     */
    private String url;

    private String link;

    /** 服务器传来的分享地址 */
    private String shareUrl;
    private int shareType;
    /**
     * resourceId has no setter; ShareRequestListener passes it to buildShareUrl as the bookId
     * value.
     */
    private int resourceId;

    /**
     * withImage picks the route in WeiboShare.share and ShareAuthListener: true posts through
     * shareViaWeibo and false opens ShareActivity. ShareRequestListener also uses it to choose
     * between reporting the share to the server and sending the share result.
     */
    private boolean withImage;
    private String pictureUrl;
    private boolean withLink;
    private String channel;
    private boolean fromWeb;
    private String tag;
    /**
     * The map is only stored and returned as a reference; resolveParam reads it with p0 as the
     * fallback key.
     */
    private Map<String, String> params;

    public ShareData() {

    }

    /**
     * Copies every field except url. image and params are copied as references, so both objects
     * share the same Bitmap and the same map. A null source leaves every field at its default.
     */
    public ShareData(ShareData source) {
        if (source != null) {
            this.title = source.getTitle();
            this.description = source.getDescription();
            this.link = source.getLink();
            this.text = source.getText();
            this.suffix = source.getSuffix();
            this.image = source.getImage();
            this.imagePath = source.getImagePath();
            this.extraInfo = source.getExtraInfo();
            this.shareUrl = source.getShareUrl();
            this.resourceId = source.getResourceId();
            this.sourceName = source.getSourceName();
            this.autoPost = source.isAutoPost();
            this.localOnly = source.isLocalOnly();
            this.summary = source.getSummary();
            this.withImage = source.isWithImage();
            this.pictureUrl = source.getPictureUrl();
            this.withLink = source.isWithLink();
            this.channel = source.getChannel();
            this.fromWeb = source.isFromWeb();
            this.tag = source.getTag();
            this.showResult = source.isShowResult();
            this.params = source.getParams();
            this.shareType = source.getShareType();
        }
    }

    public String getSummary() {
        return summary;
    }

    public String getLink() {
        return link;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public boolean isAutoPost() {
        return autoPost;
    }

    public void setAutoPost(boolean autoPost) {
        this.autoPost = autoPost;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isWithImage() {
        return withImage;
    }

    public void setWithImage(boolean withImage) {
        this.withImage = withImage;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public boolean isWithLink() {
        return withLink;
    }

    public void setWithLink(boolean withLink) {
        this.withLink = withLink;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isFromWeb() {
        return fromWeb;
    }

    public void setFromWeb(boolean fromWeb) {
        this.fromWeb = fromWeb;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // 按 key 取参数，取不到时依次回退到 p0 与标题
    public String resolveParam(String key) {
        // params.get returns null for an absent key, and isEmpty treats null as empty, so the
        // fallbacks run. For example, params {p0: A} with key k gives A, and null params gives
        // title. The result is still null or empty when title is.
        String value = "";
        if(params != null) {
            value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                value = params.get("p0");
            }
        }
        if (TextUtils.isEmpty(value)) {
            value = title;
        }
        return value;
    }
}
