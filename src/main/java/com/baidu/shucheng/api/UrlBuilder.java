/*
 * Builds request URLs for the app's server endpoints. Each method takes an endpoint address,
 * mostly an ApiUrls constant and sometimes one the caller passes. It runs the address through
 * withAuthParams, which uses BaseUrl.appendAuthParams to add the device's common parameters after
 * '?' or '&'. It then appends its own "&name=value" pairs, directly or through
 * UrlUtils.appendParam. The class holds no state and needs no call order. Most values go out
 * exactly as passed; only the search keyword, the session id and message content are URL-encoded.
 */
package com.baidu.shucheng.api;

import android.text.TextUtils;

import com.baidu.shucheng.ui.account.ThirdPartyPlatform;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.wechat.WXAvailability;
import com.nd.android.pandareaderlib.util.EncryptUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtils;

import cn.app.base.device.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * URL 构造器
 *
 */
public class UrlBuilder extends BaseUrl {

	/**
	 * 首页
	 */
	public static String getIndexUrl() {
		return withAuthParams(ApiUrls.indexUrl);
	}
	
	/** The user's interest group (party) upload; only the auth params identify the user. */
	public static String getFactionUpdateUrl() {
		return withAuthParams(ApiUrls.factionUpdateUrl);
	}

	public static String getRankUrl() {
		return withAuthParams(ApiUrls.rankUrl);
	}
	
	public static String getBookUrl(String bookid) {
		// bookid is appended unencoded, so any reserved characters in it reach the query as typed.
		return withAuthParams(ApiUrls.bookUrl) + "&bkid=" + bookid;
	}
	
	public static String getBoyListUrl(int pi, int ps) {
		// A page size of 0 falls back to 5, so getBoyListUrl(2, 0) yields pi=2&ps=5. Negative
		// sizes pass through unchanged.
		ps = (ps == 0) ? 5 : ps;
		return withAuthParams(ApiUrls.boyListUrl) + "&pi=" + pi + "&ps=" + ps;
	}
	
	public static String getGirlListUrl(int pi, int ps) {
		// Same fallback as the boy list: a ps of 0 becomes 5.
		ps = (ps == 0) ? 5 : ps;
		return withAuthParams(ApiUrls.girlListUrl) + "&pi=" + pi + "&ps=" + ps;
	}
	
	public static String getChapterPageUrl(String bookId, int index, int length, int type) {
		// Forwards with cellType -1. index and length end up as the page and pagesize values.
		return getChapterPageUrl(bookId, index, length, type, -1);
	}
	
	public static String getChapterPageUrl(String bookId, int index, int pageSize, int appver, int cellType) {
		String url = withAuthParams(ApiUrls.chapterPageUrl);
		StringBuilder builder = new StringBuilder(url);
		// Pairs are written in the order bookid, page, pagesize: bookId "88", index 3 and pageSize
		// 20 give &bookid=88&page=3&pagesize=20.
		builder.append("&bookid=").append(bookId);
		builder.append("&page=").append(index);
		builder.append("&pagesize=").append(pageSize);
		return builder.toString();
	}
	
	public static String getChapterListUrl(String chapterid, String bookid) {
		String url = withAuthParams(ApiUrls.chapterListUrl);
		// chpid and bookid are each added only when non-empty. With both empty, the URL carries
		// just the common parameters.
		if (!TextUtils.isEmpty(chapterid)) {
			url += "&chpid=" + chapterid; 
		}
		if (!TextUtils.isEmpty(bookid)) {
			url += "&bookid=" + bookid;
		}
		return url;
	}
	
	public static String getCategoryUrl() {
		return withAuthParams(ApiUrls.categoryUrl);
	}
	
	public static String appendBookParams(String url, String bookid, String chapterid, String flag) {
		// Here the endpoint comes from the caller. The auth step runs first so the book pairs and
		// flags follow the common parameters.
		url = withAuthParams(url);
		StringBuffer sb = new StringBuffer(url);
		UrlUtils.appendParam(sb, "bookid", bookid);
		UrlUtils.appendParam(sb, "chpid", chapterid);
		UrlUtils.appendFlags(sb, flag);
		return sb.toString();
	}
	
	public static String getUserBookUrl(String bookid, String extras) {
		String url = withAuthParams(ApiUrls.userBookUrl);
		StringBuffer sb = new StringBuffer(url);
		if (!TextUtils.isEmpty(bookid)) {
			UrlUtils.appendParam(sb, "bookid", bookid);
		}
		if (!TextUtils.isEmpty(extras)) {
			// extras is sent under the name ucid.
			UrlUtils.appendParam(sb, "ucid", extras);
		}
		return sb.toString();
	}
	
	public static String getChapterUrl(String bookid, String chapterid, String chaptername, String flag, boolean needBuy) {
		String url = withAuthParams(ApiUrls.chapterUrl);
		StringBuffer sb = new StringBuffer(url);
		if (!TextUtils.isEmpty(bookid)) {
			UrlUtils.appendParam(sb, "bookid", bookid);
		}
		if (!TextUtils.isEmpty(chapterid)) {
			UrlUtils.appendParam(sb, "chpid", chapterid);
		}
		if (!TextUtils.isEmpty(chaptername)) {
			// chaptername is sent as the num parameter. needBuy adds iscurrent=1, and nothing is
			// added when it is false.
			UrlUtils.appendParam(sb, "num", chaptername);
		}
		if (needBuy) {
			UrlUtils.appendParam(sb, "iscurrent", "1");
		}
		UrlUtils.appendFlags(sb, flag);
		
		return sb.toString();
	}

	public static String getPayChapterUrl(String bookid, String chapterid, String chaptername, String flag,
			boolean needBuy) {
		// Writes the same parameter set as the five-argument getChapterUrl; only the endpoint
		// differs.
		String url = withAuthParams(ApiUrls.payChapterUrl);
		StringBuffer sb = new StringBuffer(url);
		if (!TextUtils.isEmpty(bookid)) {
			UrlUtils.appendParam(sb, "bookid", bookid);
		}
		if (!TextUtils.isEmpty(chapterid)) {
			UrlUtils.appendParam(sb, "chpid", chapterid);
		}
		if (!TextUtils.isEmpty(chaptername)) {
			UrlUtils.appendParam(sb, "num", chaptername);
		}
		if (needBuy) {
			UrlUtils.appendParam(sb, "iscurrent", "1");
		}
		UrlUtils.appendFlags(sb, flag);
		
		return sb.toString();
	}
	
	public static String resolveUrl(String url) {
		// Adds only the common parameters to a caller-supplied URL, exactly as withAuthParams and
		// getPathUrl do.
		return withAuthParams(url);
	}
	
	public static String getBookInfoUrl(String bookid) {
		String url = withAuthParams(ApiUrls.bookInfoUrl);
		StringBuffer sb = new StringBuffer(url);
		if(!TextUtils.isEmpty(bookid)) {
			UrlUtils.appendParam(sb, "bookid", bookid);
		}
		return sb.toString();
	}
	
	/**
	 * 自动订阅和取消自动订阅
	 * @param chpid 起始章节
	 * @param auto true 表示选中，自动订阅，auto为false；false表示取消选中，auto为true
	 */
	public static String getAutoBuyUrl(String bookid, String chpid, boolean auto) {
		String url = withAuthParams(ApiUrls.autoBuyUrl);
		StringBuffer sb = new StringBuffer(url);
		UrlUtils.appendParam(sb, "bkid", bookid);
		UrlUtils.appendParam(sb, "crid", chpid);
		// getAutoBuyUrl("5", "12", true) ends with the bkid, crid and auto pairs set to 5, 12 and
		// 0.
		UrlUtils.appendParam(sb, "auto", auto ? "0" : "1");
		
		return sb.toString();
	}
	
	/**
	 * @param bookid 可为空
	 */
	public static String getShareUrl(String bookid) {
		String url = withAuthParams(ApiUrls.shareUrl);
		if (!TextUtils.isEmpty(bookid)) {
			url += "&bookid=" + bookid;
		}
		return url;
	}
	
	/**
	 * 获取Login token
	 */
	public static String getLoginTokenUrl() {
		String url = withAuthParams(ApiUrls.loginTokenUrl);
		// The device token is appended as its own token pair, on top of the common parameters.
		url += "&token=" + DeviceInfo.getToken(ApplicationInit.appContext);
		return url;
	}
	
	/**
	 * 获取session url
	 */
	public static String getSessionUrl() {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.sessionUrl));
		// The session id is URL-encoded with the single-argument URLEncoder.encode, which uses the
		// platform default charset.
		builder.append("&sessionid=").append(URLEncoder.encode(UserSession.getSessionId()));
		return builder.toString();
	}
	
	public static String getBookNameUrl(String netBookId, String bookName, String siteId) {
		// Uses the chapter-page endpoint and appends the book name without encoding. siteid is
		// added only when siteId is non-empty.
		String url = withAuthParams(ApiUrls.chapterPageUrl);
		StringBuilder builder = new StringBuilder(url);
		builder.append("&bookid=").append(netBookId);
		builder.append("&bookname=").append(bookName);
		if (!TextUtils.isEmpty(siteId)) {
			builder.append("&siteid=").append(siteId);
		}
		return builder.toString();
	}
	
	/**
	 * The chapter pay request; refresh asks the server for fresh prices and balance (set after a
	 * recharge, see PaymentUtils.markPendingRefresh).
	 */
	public static String getBookNameUrl(String netBookId, String bookName, boolean refresh) {
		// When refresh is true, refresh=1 is appended after the full two-argument URL; otherwise
		// that URL is returned unchanged.
		return getBookNameUrl(netBookId, bookName) + (refresh ? "&refresh=1" : "");
	}

	public static String getBookNameUrl(String netBookId, String bookName) {
		// The null literal cannot bind to the boolean overload, so this calls the siteId variant
		// and no siteid pair is written.
		return getBookNameUrl(netBookId, bookName, null);
	}
	
	/**
	 * 获取url地址
	 */
	public static String getPathUrl(String path) {
		return withAuthParams(path);
	}
	
	/**
	 * 获取完整的URL
	 */
	public static String getFullUrl(String path) {
		// The host is prefixed after the auth step, so the path is expected to start with '/'. An
		// empty path makes withAuthParams return an empty string, and the result is just the host.
		return ServerUrls.getHost() + withAuthParams(path);
	}
	
	public static String getGoodsPriceUrl(String ids, String type) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.goodsPriceUrl));
		builder.append("&goods_ids=").append(ids);
		// type is sent as the price parameter.
		builder.append("&price=").append(type);
		return builder.toString();
	}
	
	public static String getOldBookListUrl(String siteId, List<String> bookIdList) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.oldBookListUrl));
		builder.append("&type=").append(siteId);
		builder.append("&oldbookidlist=");
		// "[a, b]" -> "a,b": drop spaces and the opening bracket here, the closing one below
		String bookIds = bookIdList.toString();
		bookIds = bookIds.replace(" ", "");
		bookIds = bookIds.substring(1);
		builder.append(bookIds);
		// Cuts the final character, the closing bracket. ["12", "34"] becomes "[12, 34]", then
		// "12,34]", then 12,34. An empty list leaves only "]", so the value ends up empty.
		return builder.substring(0, builder.length() - 1);
	}
	
	/**
	 * 自动购买
	 */
	public static String getAutoPayUrl(String bookId, int autoBuy) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.autoPayUrl));
		builder.append("&bookid=").append(bookId);
		// autoBuy is written as given. The boolean overload further down targets a different
		// endpoint.
		builder.append("&autopay=").append(autoBuy);
		return builder.toString();
	}
	
	public static String getHotListUrl() {
		return withAuthParams(ApiUrls.hotListUrl);
	}
	
	public static String getClassifyUrl(int key, String value) {
		String url = withAuthParams(ApiUrls.classifyUrl);
		StringBuilder builder = new StringBuilder(url);
		// The int key becomes classid and value becomes catid.
		builder.append("&classid=").append(key);
		builder.append("&catid=").append(value);
		return builder.toString();
	}
	
	public static String getSearchUrl(String keyword, String page_size) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.searchUrl));
		// The keyword is URL-encoded. A null page_size still writes the page_size pair, but with
		// an empty value.
		builder.append("&keyword=").append(URLEncoder.encode(keyword));
		builder.append("&page_size=");
		if (page_size != null) {
			builder.append(page_size);
		}
		return builder.toString();
	}
	
	/** the old-user operation data: a picture and the link it opens */
	public static String getAuthUrl() {
		return withAuthParams(ApiUrls.authUrl);
	}

	public static String getMainUrl() {
		return withAuthParams(ApiUrls.mainUrl);
	}
	
	public static String getFavoriteUrl(String bookId) {
		String url = withAuthParams(ApiUrls.favoriteUrl);
		// The bookid pair is added only for a non-empty id; otherwise only the common parameters
		// remain.
		if (!StringUtils.isEmpty(bookId)) {
			return url + "&bookid=" + bookId;
		}
		return url;
	}
	
	public static String getFavoriteIdsUrl(int type, String... ids) {
		String url = withAuthParams(ApiUrls.favoriteIdsUrl);
		url = url + "&type_id=" + type;
		
		// Ids are appended only when type is 2 and at least one id is given, joined with commas:
		// ids "a" and "b" give item_id=a,b. Other types send type_id alone.
		if (type == 2) {
			if (ids != null && ids.length > 0) {
				url = url + "&item_id=" + ids[0];
				for (int i = 1; i < ids.length; i++) {
					url = url + "," + ids[i];
				}
			}
		}
		
		return url;
	}
	
	public static String getOperationUrl(int typeId, int opType, String... ids) {
		String url = withAuthParams(ApiUrls.operationUrl);
		url = url + "&type_id=" + typeId;
		url = url + "&op_type=" + opType;
		
		// Same rule as getFavoriteIdsUrl, but ids are joined with underscores: "a" and "b" give
		// item_id=a_b.
		if (typeId == 2) {
			if (ids != null && ids.length > 0) {
				url = url + "&item_id=" + ids[0];
				for (int i = 1; i < ids.length; i++) {
					url = url + "_" + ids[i];
				}
			}
		}
		
		return url;
	}
	
	public static String getTicketUrl(String type) {
		// Targets ApiUrls.updateCheckUrl and sends type under the bookIds name, only when type is
		// non-empty.
		String url = withAuthParams(ApiUrls.updateCheckUrl);
		if (!TextUtils.isEmpty(type)) {
			return url + "&bookIds=" + type;
		}
		return url;
	}
	
	public static String getVoucherUrl() {
		return withAuthParams(ApiUrls.voucherUrl);
	}
	
	/**
	 * 定位请求
	 * @param bookId 可为空
	 */
	public static String getPositionUrl(String position, String mac, String imei, String bookId) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.positionUrl));
		// position, mac and imei are always written unencoded. A null value is appended by
		// StringBuilder as the text null.
		builder.append("&position=").append(position);
		builder.append("&mac=").append(mac);
		builder.append("&imei=").append(imei);
		if (!TextUtils.isEmpty(bookId)) {
			builder.append("&bkid=").append(bookId);
		}
		return builder.toString();
	}

	public static String getTicketPathUrl(String token) {
		String url = withAuthParams(ApiUrls.callbackUrl);
		// Reuses the callback endpoint with the caller's token as cb_opkey. getShareBookUrl below
		// uses the same endpoint with a fixed key.
		return url + "&cb_opkey=" + token;
	}
	
	/**
	 * 充值记录url
	 */
	public static String getRechargeHistoryUrl() {
		return withAuthParams(ApiUrls.rechargeHistoryUrl);
	}
	
	/**
	 * 消息详情
	 */
	public static String getMsgDetailUrl() {
		return withAuthParams(ApiUrls.msgDetailUrl);
	}
	
	public static String getSearchPageUrl(String name, String zone_path, int pi, int ps) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.searchPageUrl));
		// zone_path is inserted raw after '&', so whatever name=value text it holds lands in the
		// query as is. Only the keyword is encoded.
		builder.append("&keyword=").append(URLEncoder.encode(name));
		if (!TextUtils.isEmpty(zone_path)) {
			builder.append("&").append(zone_path);
		}
		builder.append("&page_number=").append(pi);
		builder.append("&page_size=").append(ps);
		return builder.toString();
	}
	
	public static String getEpubUrl (String bookid, String siteId, String format) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.epubUrl));
		builder.append("&book_id=").append(bookid);
		builder.append("&site_id=").append(siteId);
		// epub_format is added only for a non-empty format. book_id and site_id are always
		// written.
		if (!TextUtils.isEmpty(format)) {
			builder.append("&epub_format=").append(format);
		}
		return builder.toString();
	}
	
	/**
	 * 获取评论列表
	 * @param bkid 书id
	 * @param page 页码
	 * @param pagesize 一页条数
	 * @param selected 是否带上 showtop=1
	 */
	public static String getCommentListUrl(String bkid, int page, int pagesize, boolean selected) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.commentListUrl));
		builder.append("&bookid=").append(bkid);
		builder.append("&page=").append(page);
		builder.append("&pagesize=").append(pagesize);
		if (selected) {
			builder.append("&showtop=1");
		}
		return builder.toString();
	}
	
	/**
	 * 消息列表
	 */
	public static String getMessageUrl() {
		return withAuthParams(ApiUrls.messageUrl);
	}
	
	/**
	 * 打赏
	 */
	public static String getRewardsUrl(String bkid, int number) {
		String url = withAuthParams(ApiUrls.rewardsUrl);
		// The device token and uid are appended explicitly after the common parameters, followed
		// by the book id and the reward count.
		url += "&token=" + DeviceInfo.getToken(ApplicationInit.appContext);
		url += "&uid=" + DeviceInfo.getUid(ApplicationInit.appContext);
		url += "&bookid=" + bkid;
		url += "&rewards=" + number;
		return url;
		
	}
	
	public static String getBookPageUrl(String bookId) {
		String url = withAuthParams(ApiUrls.bookPageUrl);
		url = url + "&bookid=" + bookId;
		// Fixed to the first page, with one entry per page.
		url = url + "&page=1";
		url = url + "&pagesize=1";
		return url;
	}
	
	public static String getBookTypeUrl(String bookId) {
		String url = withAuthParams(ApiUrls.bookTypeUrl);
		url = url + "&bookid=" + bookId;
		url = url + "&type=0";
		return url;
	}
	
	public static String getBookCountUrl(String bokid, int pi) {
		String url = withAuthParams(ApiUrls.bookCountUrl);
		url = url + "&bookid=" + bokid;
		// pi is sent under the name count.
		return url + "&count=" + pi;
	}
	
	public static String getBookCompensateUrl(String bookId) {
		String url = withAuthParams(ApiUrls.bookCompensateUrl);
		// Uses book_id with an underscore, unlike the bookid name most builders here use.
		url = url + "&book_id=" + bookId;
		return url;
	}
	
	/**
	 * 优惠券列表
	 */
	public static String getCouponListUrl() {
		return withAuthParams(ApiUrls.couponListUrl);
	}
	
	/**
	 * 书籍状态
	 */
	public static String getBookStatusUrl(String bkid) {
		String url = withAuthParams(ApiUrls.bookStatusUrl);
		return url + "&bookid=" + bkid;
	}
	
	/**
	 * 自动订阅
	 */
	public static String getAutoPayUrl(String bkid, boolean autopay) {
		// Unlike the int overload above, this targets autoSubscribeUrl and maps true to 1 and
		// false to 0.
		String url = withAuthParams(ApiUrls.autoSubscribeUrl);
		url = url + "&bookid=" + bkid;
		url = url + "&autopay=" + (autopay ? "1" : "0");
		return url;
	}
	
	/**
	 * 意见反馈
	 */
	public static String getFeedbackUrl() {
		return withAuthParams(ApiUrls.feedbackUrl);
	}
	
	/**
	 * 第三方绑定、解绑
	 */
	public static String getBindUrl(boolean isBind, ThirdPartyPlatform thirdPartyPlatform) {
		String url = withAuthParams(ApiUrls.bindUrl);
		if (thirdPartyPlatform != null) {
			// The platform's query text is appended exactly as toQueryParams returns it. A null
			// platform adds nothing, and only isbind follows.
			url += thirdPartyPlatform.toQueryParams();
		}
		url += "&isbind=" + (isBind ? "1" : "0");
		// Logs the whole URL, common parameters included, under the tag xxxxx.
		Logger.log("xxxxx", "url is " + url);
		return url;
	}
	
	public static String getPhoneUrl(String mobileNumber) {
		String url = withAuthParams(ApiUrls.phoneUrl);
		return url + "&phone=" + mobileNumber;
	}
	
	public static String getVerifyCodeUrl(String mobileNumber, String code, String verificationInputString) {
		String url = withAuthParams(ApiUrls.verifyCodeUrl);
		url += "&phone=" + mobileNumber;
		url += "&code=" + code;
		// verificationInputString is sent as vcode, separate from code.
		url += "&vcode=" + verificationInputString;
		return url;
	}
	
	public static String getLoginUrl(String username, String password, String verificationInputString)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		String url = withAuthParams(ApiUrls.loginUrl);
		// Only the password is transformed, through EncryptUtils.encrypt, and that call's checked
		// exceptions propagate to the caller. username and vcode are appended as given.
		String eMsg = EncryptUtils.encrypt(password);

		url = url + "&username=" + username;
		url = url + "&password=" + eMsg;
		url = url + "&vcode=" + verificationInputString;

		return url;
	}
	
	public static String getTypeListUrl(String type) {
		String url = withAuthParams(ApiUrls.typeListUrl);
		url = url + "&type=" + type;
		return url;
	}
	
	public static String getTypeDetailUrl(String id) {
		String url = withAuthParams(ApiUrls.typeDetailUrl);
		url = url + "&type=" + id;
		return url;
	}

	/**
	 * 设置
	 */
	public static String getSettingsUrl() {
		return withAuthParams(ApiUrls.settingsUrl);
	}
	
	/**
	 * 第三方登录
	 * @param type 0 微信，1 QQ，2 微博
	 */
	public static String getThirdPartyLoginUrl(int type) {
		String url = withAuthParams(ApiUrls.thirdPartyLoginUrl);
		// Maps 0, 1 and 2 to weixin, qq and weibo. Any other value throws
		// IllegalArgumentException, so no URL is returned for it.
		if (type == 0) {
			url += "&type=weixin";
		} else if (type == 1) {
			url += "&type=qq";
		} else if (type == 2) {
			url += "&type=weibo";
		} else {
			throw new IllegalArgumentException("type is incorrect");
		}
		return url;
	}
	
	public static String getBookAuthorUrl(String bookId) {
		String url = withAuthParams(ApiUrls.bookAuthorUrl);
		return url + "&bookid=" + bookId;
	}

	public static String getBookExtraUrl(String bookId) {
		String url = withAuthParams(ApiUrls.bookExtraUrl);
		return url + "&bookid=" + bookId;
	}
	
	public static String getChapterUrl(String bookId, String chapterId) {
		String url = withAuthParams(ApiUrls.bookChapterUrl);
		url += "&bookid=" + bookId;
		// This two-argument getChapterUrl targets bookChapterUrl and names the parameter
		// chapterid. The five-argument one uses chapterUrl and chpid.
		url += "&chapterid=" + chapterId;
		return url;
	}

	public static String getBookIdsUrl(List<String> idList) {
		String url = withAuthParams(ApiUrls.bookIdsUrl);
		StringBuilder builder = new StringBuilder();
		int size = idList.size();
		for (int i = 0; i < size; i++) {
			builder.append(idList.get(i));
			builder.append(",");
		}
		// Removes the trailing comma, so ["7", "9"] gives "7,9," and then 7,9. The list needs at
		// least one id: on an empty builder, delete(-1, 0) throws StringIndexOutOfBoundsException.
		builder.delete(builder.length() - 1, builder.length());
		url = url + "&bookid=" + builder.toString();
		return url;
	}	
	
	public static String getBatchBookUrl(List<String> idList) {
		String url = withAuthParams(ApiUrls.batchBookUrl);
		StringBuilder builder = new StringBuilder();
		int size = idList.size();
		for (int i = 0; i < size; i++) {
			builder.append(idList.get(i));
			builder.append(",");
		}
		// Same join and trailing-comma removal as getBookIdsUrl, so an empty list throws here as
		// well.
		builder.delete(builder.length() - 1, builder.length());
		url = url + "&bookid=" + builder.toString();
		return url;
	}
	
	public static String getIndexPageUrl(int index, int length) {
		String url = withAuthParams(ApiUrls.indexPageUrl);
		// index and length go out as index and pagesize.
		url = url + "&index=" + index;
		url = url + "&pagesize=" + length;
		return url;
	}
	
	public static String getBookListUrl(List<String> bookIdList) {
		String url = withAuthParams(ApiUrls.bookListUrl);
		StringBuilder builder = new StringBuilder();
		int size = bookIdList.size();
		for (int i = 0; i < size; i++) {
			builder.append(bookIdList.get(i));
			builder.append(",");
		}
		// Same comma join as getBookIdsUrl; an empty list throws here too.
		builder.delete(builder.length() - 1, builder.length());
		url = url + "&bookid=" + builder.toString();
		return url;
	}
	
	public static String getBookShareUrlByBook(String id) {
		String url = withAuthParams(ApiUrls.bookShareUrl);
		url = url + "&bookid=" + id;
		return url;
	}
	
	public static String getReceiveUrl(String id, boolean isPlays) {
		String act = null;
		if (isPlays) {
			act = "receive";
		}
		String url = withAuthParams(ApiUrls.receiveUrl);
		url = url + "&bookid=" + id;
		// When isPlays is false, act stays null and string concatenation writes act=null.
		url = url + "&act=" + act;
		return url;
	}

	public static String getBookCollectionUrl(String bcid, String bkids, String ucid) {
		String url = withAuthParams(ApiUrls.bookCollectionUrl);
		StringBuffer sb = new StringBuffer(url);
		// bcid, bkids and ucid are each added only when non-empty.
		if (!TextUtils.isEmpty(bcid)) {
			UrlUtils.appendParam(sb, "bcid", bcid);
		}
		if (!TextUtils.isEmpty(bkids)) {
			UrlUtils.appendParam(sb, "bkids", bkids);
		}
		if (!TextUtils.isEmpty(ucid)) {
			UrlUtils.appendParam(sb, "ucid", ucid);
		}
		return sb.toString();
	}
	
	public static String getCollectionUrl(int bcid) {
		String url = withAuthParams(ApiUrls.collectionUrl);
		StringBuffer sb = new StringBuffer(url);
		// The int id is converted with String.valueOf before appendParam.
		UrlUtils.appendParam(sb, "bcid", String.valueOf(bcid));
		return sb.toString();
	}
	
	public static String withAuthParams(String url){
		// Every builder here passes its endpoint through this method. A null or empty url returns
		// an empty string, so the pairs appended afterwards would start with '&' and carry no
		// host.
		return appendAuthParams(url);
	}
	
	public static String getPushToastUrl() {
		// Calls appendAuthParams directly, which gives the same result as withAuthParams.
		return appendAuthParams(ApiUrls.pushToastUrl);
	}
	
	/**
	 * 获取一条评论
	 * @param bookId 书籍ID
	 * @param commentId 评论ID
	 */
	public static String getCommentUrl(String bookId, String commentId) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.commentUrl));
		builder.append("&bookid=").append(bookId);
		// commentId is sent as cm_id.
		builder.append("&cm_id=").append(commentId);
		return builder.toString();
	}
	
	/**
	 * 分享的上报链接
	 * @param bookId 书籍ID
	 */
	public static String getShareBookUrl(String bookId, int platform) {
		String url = withAuthParams(ApiUrls.callbackUrl);
		// cb_opkey is fixed to share_book; platform is the caller's int code.
		url += "&cb_opkey=share_book";
		url += "&platform=" + platform;
		url += "&book_id=" + bookId;
		return url;
	}
	
	public static String getRoomUrl(String type) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.roomUrl));
		if (!TextUtils.isEmpty(type)) {
			// type is inserted raw after '&' as a ready query fragment, and is skipped when empty.
			builder.append("&").append(type);
		}
		return builder.toString();
	}
	
	/**
	 * 获取栏目信息
	 * @param columnType 栏目标识
	 */
	public static String getColumnUrl(String columnType) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.columnUrl));
		builder.append("&columntype=").append(columnType);
		return builder.toString();
	}
	
	/**
	 * 聊天内容 查询历史消息记录
	 * @param type true 传 0，false 传 1
	 * @param otherUserId 聊天对象的用户 ID
	 * @param startId 起始 ID
	 * @param limit 条数
	 */
	public static String getMessageListUrl(boolean type, String otherUserId, String startId, String limit) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.messageListUrl));
		builder.append("&other_user_id=").append(otherUserId);
		builder.append("&start_id=").append(startId);
		builder.append("&type=").append(type ? 0 : 1);
		builder.append("&limit=").append(limit);
		return builder.toString();
	}
	
	/**
	 * 发送聊天消息
	 * @param otherUserId 给该用户发消息
	 * @param lastMessageId 会话框 ID
	 * @param content 消息内容
	 */
	public static String getSendMessageUrl(String otherUserId, long lastMessageId, String content) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.sendMessageUrl));
		builder.append("&other_user_id=").append(otherUserId);
		builder.append("&last_message_id=").append(lastMessageId);
		// Only content is URL-encoded; the other user id and message id are appended as given.
		builder.append("&content=").append(URLEncoder.encode(content));
		return builder.toString();
	}
	
	/**
	 * 查询消息数
	 */
	public static String getMessageCountUrl() {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.messageCountUrl));
		return builder.toString();
	}

	/**
	 * 搜索过滤器列表
	 */
	public static String getFilterUrl() {
		return withAuthParams(ApiUrls.filtersUrl);
	}

	/** The search page's hot keywords. */
	public static String getHotKeywordsUrl() {
		return withAuthParams(ApiUrls.hotKeywordsUrl);
	}

	/**
	 * 上传用户头像
	 */
	public static String getUploadUserImgUrl() {
		return withAuthParams(ApiUrls.uploadUserImgUrl);
	}
	
	/**
	 * 房间查询
	 */
	public static String getQueryUrl(String type, String value) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.roomQueryUrl));
		// The parameter name is built from type: type "id" with value "42" gives &room_id=42.
		builder.append("&room_").append(type).append("=").append(value);
		return builder.toString();
	}
	
	public static String getPagedUrl(String url, int pageNumber, int pageSize) {
		StringBuilder builder = new StringBuilder(withAuthParams(url));
		// pageNumber is sent as pageid, not as the page name some other builders here use.
		builder.append("&pageid=").append(pageNumber);
		builder.append("&pagesize=").append(pageSize);
		return builder.toString();
	}
	
	/**
	 * 获取充值链接
	 * @param postion 小于 0 时不带 position
	 */
	public static String getPayUrl(String baseUrl, int postion, String token, String amount) {
		StringBuilder builder = new StringBuilder(withAuthParams(baseUrl));
		// Only a position below 0 omits the pair, so a position of 0 is still sent.
		if (postion >= 0) {
			builder.append("&position=").append(postion);
		}
		builder.append("&paytype=").append(token);
		builder.append("&amount=").append(amount);
		// iswx is 1 when WXAvailability reports the app installed and 0 otherwise. buytype is
		// always rc.
		builder.append("&iswx=").append(WXAvailability.getInstance().isInstalled() ? 1 : 0);
		builder.append("&buytype=").append("rc");
		return builder.toString();
	}
	
	public static String getUserInfoUrl(String otherUserId) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.userInfoUrl));
		builder.append("&other_user_id=").append(otherUserId);
		return builder.toString();
	}
	
	public static String getUserStatusUrl(String otherUserId) {
		StringBuilder builder = new StringBuilder(withAuthParams(ApiUrls.userStatusUrl));
		// Same shape as getUserInfoUrl, but against userStatusUrl.
		builder.append("&other_user_id=").append(otherUserId);
		return builder.toString();
	}
}
