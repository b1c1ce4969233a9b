/*
 * Holds the server endpoint addresses, each built by joining the host from getHost with a fixed
 * path. All constants are computed once, when the class is first initialized, so the host property
 * has to be set before then. Later changes to that property, or to taskCenterPath, do not alter
 * the stored addresses. getHost itself reads the property again on every call.
 */
package com.baidu.shucheng.api;

/**
 * 服务器地址
 *
 */
public class ServerUrls {
	
	/**
	 * getHost is a static method, so these initializers can call it regardless of field order.
	 * taskCenterPath is a plain field, and it is declared above taskCenterUrl so it already holds
	 * its path when that address is built.
	 */
	static final String recommendUrl = getHost() + "/recommend";
	// 男生
	static final String boyUrl = getHost() + "/boy";
	// 女生
	static final String girlUrl = getHost() + "/girl";
	// 排行榜
	static final String topUrl = getHost() + "/top";
	// 分类信息
	static final String categoryUrl = getHost() + "/category";
	// 检索
	static final String searchUrl = getHost() + "/search";
	
	// 出版接口
	static final String publishUrl = getHost() + "/publish";
	
	// 个人信息
	static final String profileUrl = getHost() + "/profile";
	// 手机
	static final String profilePhoneUrl = getHost() + "/profile/phone";
	// 任务
	static final String profileTaskUrl = getHost() + "/profile/task";
	// 计费
	static final String billingUrl = getHost() + "/billing";
	// 书币
	static final String profileCoinUrl = getHost() + "/profile/coin";
	// 优惠券信息
	static final String profileCouponsUrl = getHost() + "/profile/coupons";
	// 积分
	static final String profileScoreUrl = getHost() + "/profile/score";
	// 注册
	static final String profileSignupUrl = getHost() + "/profile/signup";
	// 消息接口
	static final String profileMessageUrl = getHost() + "/profile/message";
	// 评论接口
	static final String profileCommentUrl = getHost() + "/profile/comment";
	// 关于
	static final String aboutUrl = getHost() + "/about";
	// 意见反馈接口
	static final String feedbackUrl = getHost() + "/about/feedback";
	// 图书相关
	static final String bookUrl = getHost() + "/book";
	static final String profileConsumeUrl = getHost() + "/profile/consume";
	/**
	 * Holds the same string as searchUrl, though it is a separate constant.
	 */
	static final String searchEntryUrl = getHost() + "/search";
	static final String searchMinihotUrl = getHost() + "/search/minihot";
	// 评论提交接口
	static final String bookAddCommentUrl = getHost() + "/book/addcomment";
	// 用户登录入口
	static final String userLoginUrl = getHost() + "/user/login";
	// 打赏接口
	static final String bookAddRewardsUrl = getHost() + "/book/addrewards";
	// 热门搜索
	static final String searchHotUrl = getHost() + "/search/hot";
	// 收藏
	static final String profileFavoriteUrl = getHost() + "/profile/favorite";
	static final String profileTicketUrl = getHost() + "/profile/ticket";
	static final String profileExchangeVoucherUrl = getHost() + "/profile/exchange-voucher";
	static final String profileBookFansUrl = getHost() + "/profile/bookfans";
	static final String profileUserUrl = getHost() + "/profile/user";
	static final String profileTicketPathUrl = getHost() + "/profile/ticket_path";
	// 个人充值记录信息接口
	static final String profileRechargeHistoryUrl = getHost() + "/profile/rechargehistory";
	// 消息详情
	static final String profileMsgDetailUrl = getHost() + "/profile/msgdetail";
	// 书籍评论详细信息
	public static final String bookCommentDetailUrl = getHost() + "/book/commentdetail";
	// 发表评论
	static final String bookCommentSubmitUrl = getHost() + "/book/addcomment";
	// 书籍评论列表
	public static final String bookCommentListUrl = getHost() + "/book/commentlist";
	static final String profileConsumeSetUrl = getHost() + "/profile/consumeset";
	/**
	 * Holds the same string as profileMessageUrl.
	 */
	static final String profileMessageListUrl = getHost() + "/profile/message";
	static final String userJiuyaoLoginUrl = getHost() + "/user/jiuyaoLogin";
	static final String userBaiduLoginSwitchUrl = getHost() + "/user/baiduLoginSwitch";
	static final String userAccountUrl = getHost() + "/user/account";
	/**
	 * This path and the next two carry a /v7 prefix, unlike most addresses here.
	 */
	static final String authorBookUrl = getHost() + "/v7/publish/authorbook";
	static final String bookCompensateUrl = getHost() + "/v7/book/compensate";
	// 优惠券
	static final String userCouponUrl = getHost() + "/v7/user/coupon";
	// 任务中心路径
	public static String taskCenterPath = "/task/center";
	// 任务中心
	static final String taskCenterUrl = getHost() + taskCenterPath;
	// 消息页的反馈标签
	static final String profileFeedbackUrl = getHost() + "/profile/message?tabtype=feedback";
	
	/**
	 * Returns the pandareader.host system property, or a built-in default host when the property
	 * is unset. Every path joined to it begins with '/'.
	 */
	public static String getHost() {
		return System.getProperty("pandareader.host", "https://api.reader.example");
	}
}
