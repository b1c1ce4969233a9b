/*
 * Produces request URLs for server endpoints. It passes fixed ServerUrls addresses through
 * appendAuthParams, inherited from BaseUrl, and then appends per-call query parameters. Most
 * getters are one-line wrappers around a single endpoint, and the ServerUrls field each one passes
 * is what decides the request, whatever the method is called. getHostUrl alone returns its address
 * without those parameters. withDeviceInfo adds installed-app, SIM and device identifiers to a
 * billing request, and getBatchBuyUrl goes through it with a batch-buy query.
 */
package com.baidu.shucheng.api;

import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.DualSimManager;
import com.baidu.shucheng91.wechat.WXAvailability;

import cn.sdk.core.device.DeviceInfo;

import java.net.URLEncoder;

public class UrlBuilder2 extends BaseUrl {

    public static String buildUrl(String mUrl) {
        return appendAuthParams(mUrl);
    }

    /**
     * A null or empty argument falls back to the billing endpoint. The i_alipay flag is "1" when
     * the Alipay package is installed and i_wx is "1" when the WeChat check passes. i_sim is "1"
     * when either the slot-0 readiness check or the general readiness check passes. A missing slot
     * name becomes an empty imsiA or imsiB value, and the IMEI is appended as returned. None of
     * these values is URL-encoded.
     */
    public static String withDeviceInfo(String param) {
        if (TextUtils.isEmpty(param)) {
            param = ServerUrls.billingUrl;
        }
        StringBuilder urlBuilder = new StringBuilder(appendAuthParams(param));

        boolean installedAlipay = CommonUtils.isPackageInstalled(ApplicationInit.appContext, "com.eg.android.AlipayGphone");
        urlBuilder.append("&i_alipay=" + (installedAlipay ? "1" : "0"));
        boolean installedWXin = WXAvailability.getInstance().isInstalled();
        urlBuilder.append("&i_wx=" + (installedWXin ? "1" : "0"));
        DualSimManager manager = DualSimManager.getInstance(ApplicationInit.appContext);
        if (manager.isSlot0Ready() || manager.isReady()) {
            urlBuilder.append("&i_sim=" + "1");
        } else {
            urlBuilder.append("&i_sim=" + "0");
        }
        String imsiA = manager.getSlotName(0);
        urlBuilder.append("&imsiA=" + (imsiA != null ? imsiA : ""));
        String imsiB = manager.getSlotName(1);
        urlBuilder.append("&imsiB=" + (imsiB != null ? imsiB : ""));
        urlBuilder.append("&imei=" + DeviceInfo.getImei(ApplicationInit.appContext));
        return urlBuilder.toString();
    }

    /**
     * Types 0 to 5 select the recommend, boy, girl, publish, category and search endpoints in that
     * order. Any other type returns null, so callers must handle a null URL.
     */
    public static String getTypeUrl(int type) {
        String url = null;
        switch (type) {
            case 0:
                url = appendAuthParams(ServerUrls.recommendUrl);
                break;
            case 1:
                url = appendAuthParams(ServerUrls.boyUrl);
                break;
            case 2:
                url = appendAuthParams(ServerUrls.girlUrl);
                break;
            case 3:
                url = appendAuthParams(ServerUrls.publishUrl);
                break;
            case 4:
                url = appendAuthParams(ServerUrls.categoryUrl);
                break;
            case 5:
                url = appendAuthParams(ServerUrls.searchUrl);
                break;
        }
        return url;
    }

    public static String getRecommendUrl() {
        return appendAuthParams(ServerUrls.profileCouponsUrl);
    }

    public static String getSearchUrl() {
        return appendAuthParams(ServerUrls.aboutUrl);
    }

    public static String getCategoryUrl() {
        return appendAuthParams(ServerUrls.feedbackUrl);
    }

    public static String getHotUrl() {
        return appendAuthParams(ServerUrls.profileConsumeUrl);
    }

    public static String getBookshelfUrl() {
        return appendAuthParams(ServerUrls.profilePhoneUrl);
    }

    /**
     * Unlike the other getters, this returns the raw address with no auth parameters.
     */
    public static String getHostUrl() {
        return ServerUrls.bookAddCommentUrl;
    }

    public static String getAccountUrl() {
        return appendAuthParams(ServerUrls.searchHotUrl);
    }

    public static String getChargeUrl() {
        return appendAuthParams(ServerUrls.profileTicketUrl);
    }

    public static String getOrderUrl() {
        return appendAuthParams(ServerUrls.profileExchangeVoucherUrl);
    }

    public static String getRechargeUrl() {
        return appendAuthParams(ServerUrls.profileBookFansUrl);
    }

    public static String getPayUrl() {
        return appendAuthParams(ServerUrls.profileUserUrl);
    }

    public static String getCouponUrl() {
        return appendAuthParams(ServerUrls.profileTicketPathUrl);
    }

    public static String getVipUrl() {
        return appendAuthParams(ServerUrls.profileRechargeHistoryUrl);
    }

    /**
     * The book id is appended after the auth parameters as given, without encoding. The comment
     * and download URLs below follow the same pattern.
     */
    public static String getBookInfoUrl(String bookID) {
        return appendAuthParams(ServerUrls.bookCommentSubmitUrl) + "&bookid=" + bookID;
    }

    public static String getCommentUrl(String bookID, String cmId) {
        return appendAuthParams(ServerUrls.bookCommentDetailUrl) + "&bookid=" + bookID + "&cm_id=" + cmId;
    }

    public static String getBookDownloadUrl(String bookID) {
        return appendAuthParams(ServerUrls.bookCommentListUrl) + "&bookid=" + bookID;
    }

    public static String getFeedbackUrl() {
        return appendAuthParams(ServerUrls.profileConsumeSetUrl);
    }

    /**
     * The device token follows the auth parameters. The URL then ends with a fixed appid and an ru
     * parameter that has no value.
     */
    public static String getPurchaseUrl() {
        String sb = appendAuthParams(ServerUrls.userJiuyaoLoginUrl) +
                "&token=" +
                DeviceInfo.getToken(ApplicationInit.appContext);
        return sb + "&appid=10007&ru=";
    }

    /**
     * The amount goes into a batch_buy billing query before withDeviceInfo adds auth parameters
     * and device flags. For example, pay 300 passes billingUrl +
     * "?operate=batch_buy&needmoney=300" to withDeviceInfo.
     */
    public static String getBatchBuyUrl(long pay) {
        String url = ServerUrls.billingUrl + "?" + "operate=batch_buy";
        return withDeviceInfo(url + "&needmoney=" + pay);
    }

    public static String getPayCenterUrl() {
        return appendAuthParams(ServerUrls.userAccountUrl);
    }

    /**
     * Gives any absolute URL the same auth parameters as the fixed endpoints.
     */
    public static String getUrl(String absPath) {
        return appendAuthParams(absPath);
    }

    /**
     * The book name is encoded with the one-argument URLEncoder.encode, which uses the platform
     * default charset. The book id and sign are appended unencoded.
     */
    public static String getReadOnlineUrl(String mBookRelId, String mBookName, String sign) {
        StringBuilder urlBuilder = new StringBuilder(appendAuthParams(ServerUrls.bookCompensateUrl));
        urlBuilder.append("&bookid=" + mBookRelId);
        urlBuilder.append("&bookname=" + URLEncoder.encode(mBookName));
        urlBuilder.append("&sign=" + sign);
        return urlBuilder.toString();
    }

    public static String getVersionUrl() {
        return appendAuthParams(ServerUrls.userCouponUrl);
    }

    public static String getNoticeUrl() {
        return appendAuthParams(ServerUrls.taskCenterUrl);
    }

    public static String getUpdateUrl(){
        return appendAuthParams(ServerUrls.profileFeedbackUrl);
    }
}
