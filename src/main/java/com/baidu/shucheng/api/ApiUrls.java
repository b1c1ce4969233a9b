/*
 * Holds the server endpoint addresses as static strings, each built by appending a fixed path to
 * the base that host() returns. Every field is computed once, when the class is initialized, so
 * the pandareader.host system property has to be set before anything first touches this class;
 * changing it later leaves the stored addresses as they were. The block after the UrlBuilder note
 * repeats many of the earlier paths under other names, each with its own literal, so editing one
 * path does not move its twin.
 */
package com.baidu.shucheng.api;

/**
 * Only lastChapterListUrl and host() are public; most fields are protected, so code outside this
 * package reaches them only from subclasses, and pushRegisterUrl and factionUpdateUrl are
 * package-private.
 */
public class ApiUrls {

    protected static final String upgradeUrl = host() + "/v1/91down/upgrade";
    protected static final String userInfoUrl = host() + "/v1/91user/info";
    protected static final String centerAdUrl = host() + "/v1/api9001/centerad";
    protected static final String recommendLoveUrl = host() + "/v1/recommend/love";
    protected static final String uploadUserImgUrl = host() + "/v1/api9001/upuserimg";
    protected static final String signSetUrl = host() + "/v2/91user/sign/set";
    protected static final String pdfUrl = host() + "/v1/91down/pdf";
    protected static final String fontsUrl = host() + "/v1/91down/fonts";
    protected static final String noteAddUrl = host() + "/v1/note/add";
    public static final String lastChapterListUrl = host() + "/v3/book/get_last_chapter_list";
    protected static final String loginUrl = host() + "/v1/91user/login";
    protected static final String multiGroupListUrl = host() + "/v3/recharge/multi_group_list";
    protected static final String downloadAllUrl = host() + "/v1/api9001/downloadall";

    /**
     * Recharge and purchase endpoints under /v1/91recharge; checkBuyBookUrl's path is reused by
     * userBookUrl below.
     */
    protected static final String rechargeDownUrl = host() + "/v1/91recharge/down";
    protected static final String checkBuyBookUrl = host() + "/v1/91recharge/checkbuybook";
    protected static final String buyBookUrl = host() + "/v1/91recharge/buybook";
    protected static final String chapterUrl = host() + "/v1/91recharge/chapter";
    protected static final String bookChapterBuyUrl = host() + "/v1/91book/get_book_chapter_buy";
    /**
     * Not final, unlike most of its neighbours, so code with access can reassign it after class
     * initialization.
     */
    protected static String buyFontsUrl = host() + "/v1/user/buy_fonts";
    protected static final String transformPandaBookIdUrl = host() + "/v1/91book/get_transform_panda_bookid";
    /**
     * Also not final; autoBuyUrl and autoSubscribeUrl below hold the same auto_pay path in their
     * own final fields, so reassigning this one leaves them unchanged.
     */
    protected static String autoPayUrl = host() + "/v1/91book/auto_pay";
    /**
     * Package-private, like factionUpdateUrl, so only classes in com.baidu.shucheng.api can read
     * these two.
     */
    static final String pushRegisterUrl = host() + "/v1/push/register";
    static final String factionUpdateUrl = host() + "/v1/interest/faction_update";
    protected static final String searchAssociateUrl = host() + "/v3/search/associate";
    protected static final String globalConfigUrl = host() + "/v1/config/global";
    protected static final String bookBaseInfoUrl = host() + "/v1/91book/get_book_base_info";
    protected static final String pushUserConfigUrl = host() + "/v1/push/userconfig";
    protected static final String getUserConfigUrl = host() + "/v1/push/getuserconfig";
    protected static final String updateCheckUrl = host() + "/v1/91book/updatecheck";
    protected static final String bgBookUrl = host() + "/v2/book/get_bg_book";
    /**
     * advertBannerUrl below keeps the banner3 suffix but uses the /advert prefix instead of /ad,
     * and positionUrl repeats the /advert form.
     */
    @Deprecated
    protected static final String adBannerUrl = host() + "/ad/banner3";
    protected static final String advertBannerUrl = host() + "/advert/banner3";
    protected static final String setShareUrl = host() + "/v1/91gift/setshare";
    protected static final String hotKeywordsUrl = host() + "/v3/search/get_hot_keywords";
    protected static final String filtersUrl = host() + "/v3/search/get_filters";
    protected static final String searchResultUrl = host() + "/v3/search/get_result";
    protected static final String bookInfoUrl = host() + "/v3/book/get_book_info";
    protected static final String bookCommentUrl = host() + "/v2/comment/getbookcomment";
    protected static final String fansUrl = host() + "/v1/book/fans";
    protected static final String balanceInfoUrl = host() + "/v3/user/balance_info";
    protected static final String setRewardsUrl = host() + "/v2/rewards/setrewards";
    protected static final String getBookRewardsUrl = host() + "/v2/rewards/getbookrewards";
    protected static final String getBookTicketUrl = host() + "/v2/ticket/getbookticket";
    protected static final String consumeTicketUrl = host() + "/v2/ticket/consumeticket";
    protected static final String recommendBookUrl = host() + "/v3/book/recommend";
    protected static final String getUserTicketUrl = host() + "/v2/ticket/getuserticket";
    protected static final String bookshelfRecommendUrl = host() + "/v2/config/bookshelf/recommend";
    protected static final String autoPayNextUrl = host() + "/v1/91book/auto_pay_next";
    protected static final String signInfoUrl = host() + "/v2/91user/sign/info";
    /**
     * SMS, account, captcha image and third-party login endpoints; phoneUrl, verifyCodeUrl,
     * typeListUrl, typeDetailUrl, bindUrl, settingsUrl and thirdPartyLoginUrl further down repeat
     * these paths under other names.
     */
    protected static final String clientOauthUrl = host() + "/v3/login/client_oauth";
    protected static final String smsLoginVerifyUrl = host() + "/v3/user/client_sms_login_verify";
    protected static final String smsRegVerifyUrl = host() + "/v3/user/client_sms_reg_verify";
    protected static final String smsRegVerifyCodeUrl = host() + "/v3/user/client_sms_reg_verify_code";
    protected static final String smsLoginVerifyCodeUrl = host() + "/v3/user/client_sms_login_verify_code";
    protected static final String accountLoginUrl = host() + "/v3/user/client_account_login";
    protected static final String showVcodeImgUrl = host() + "/v3/user/client_show_vcodeimg";
    protected static final String vcodeImgUrl = host() + "/v3/user/client_vcodeimg";
    protected static final String oauthListUrl = host() + "/v3/user/client_oauth_list";
    protected static final String oauthOffUrl = host() + "/v3/user/client_oauth_off";
    protected static final String shareDataUrl = host() + "/v1/91gift/share_data";
    protected static final String favoriteListUrl = host() + "/v3/favorite/list";
    protected static final String favoriteCheckUrl = host() + "/v3/favorite/check";
    protected static final String favoriteDelUrl = host() + "/v3/favorite/del";
    protected static final String favoriteAddUrl = host() + "/v3/favorite/add";
    protected static final String guideGetUrl = host() + "/v3/guide/get";
    protected static final String newUserPrivilegeUrl = host() + "/v3/guide/new_user_privilege";
    protected static final String bookPriceUrl = host() + "/v3/book/get_book_price";
    protected static final String bookChapterDetailUrl = host() + "/v3/book/get_book_chapter_detail";
    protected static final String checkBookBuyUrl = host() + "/v1/91recharge/checkbookbuy";
    protected static final String epubPartUrl = host() + "/v3/book/get_epub_part";
    protected static final String checkBuyBookCollectionUrl = host() + "/v3/recharge/check_buy_book_collection";
    /** The batch check-buy of a collection's books (BatchPayPage), read by getBookCollectionUrl. */
    protected static final String bookCollectionUrl = checkBuyBookCollectionUrl;
    protected static final String pushToastUrl = host() + "/v1/push/toast";
    protected static final String setCommentGoodUrl = host() + "/v2/comment/setcommentgood";
    protected static final String authUrl = host() + "/v1/91user/auth";
    /**
     * Message endpoints whose paths come back in the chat block: roomUrl, msgDetailUrl,
     * sendMessageUrl, roomQueryUrl and userStatusUrl reuse them, and messageCountUrl reuses
     * upImgUrl's path.
     */
    protected static final String roomListUrl = host() + "/v2/message/room_list";
    protected static final String messageListUrl = host() + "/v2/message/message_list";
    protected static final String addMessageUrl = host() + "/v2/message/add_message";
    protected static final String upImgUrl = host() + "/v3/api9001/upimg";
    protected static final String deleteMessageUrl = host() + "/v2/message/delete_message";
    protected static final String filterListUrl = host() + "/category/filterlist";
    protected static final String reportUrl = host() + "/v2/message/report";
    protected static final String addBlacklistUrl = host() + "/v2/message/add_blacklist";

    /*
     * The fields UrlBuilder reads by these names. Where an endpoint above serves the same role,
     * the field names its path again.
     */
    // sign-in, session and account
    protected static final String sessionUrl = host() + "/v3/user/client_session_login";
    /**
     * Session and token login use /v3/user paths that appear only in this block.
     */
    protected static final String loginTokenUrl = host() + "/v3/user/client_token_login";
    protected static final String phoneUrl = host() + "/v3/user/client_sms_login_verify_code";
    protected static final String verifyCodeUrl = host() + "/v3/user/client_sms_login_verify";
    protected static final String typeListUrl = host() + "/v3/user/client_show_vcodeimg";
    protected static final String typeDetailUrl = host() + "/v3/user/client_vcodeimg";
    protected static final String bindUrl = host() + "/v3/login/client_oauth";
    protected static final String settingsUrl = host() + "/v3/user/client_oauth_list";
    protected static final String thirdPartyLoginUrl = host() + "/v3/user/client_oauth_off";
    /**
     * rankUrl repeats userInfoUrl's path and messageUrl repeats balanceInfoUrl's.
     */
    protected static final String rankUrl = host() + "/v1/91user/info";
    protected static final String messageUrl = host() + "/v3/user/balance_info";
    // messages and chat
    protected static final String roomQueryUrl = host() + "/v2/message/delete_message";
    protected static final String sendMessageUrl = host() + "/v2/message/add_message";
    protected static final String messageCountUrl = host() + "/v3/api9001/upimg";
    protected static final String roomUrl = host() + "/v2/message/room_list";
    protected static final String userStatusUrl = host() + "/v2/message/report";
    protected static final String msgDetailUrl = host() + "/v2/message/message_list";
    // buying, recharge and share
    protected static final String userBookUrl = host() + "/v1/91recharge/checkbuybook";
    /**
     * shareUrl names the purchased_chapters path, which no other field uses; the 91gift share_data
     * path sits in bookAuthorUrl and bookShareUrl, and setshare sits in callbackUrl.
     */
    protected static final String shareUrl = host() + "/v3/user/purchased_chapters";
    protected static final String goodsPriceUrl = host() + "/v3/book/get_book_price";
    protected static final String bookAuthorUrl = host() + "/v1/91gift/share_data";
    protected static final String callbackUrl = host() + "/v1/91gift/setshare";
    protected static final String bookShareUrl = host() + "/v1/91gift/share_data";
    protected static final String autoBuyUrl = host() + "/v1/91book/auto_pay";
    protected static final String autoSubscribeUrl = host() + "/v1/91book/auto_pay";
    /**
     * payChapterUrl through voucherUrl name paths that appear nowhere else; receiveUrl repeats
     * newUserPrivilegeUrl's path.
     */
    protected static final String payChapterUrl = host() + "/v1/91recharge/paychapter";
    protected static final String rechargeHistoryUrl = host() + "/v3/recharge/history";
    protected static final String couponListUrl = host() + "/v3/user/coupon_list";
    protected static final String voucherUrl = host() + "/v3/user/voucher";
    protected static final String receiveUrl = host() + "/v3/guide/new_user_privilege";
    // books, chapters and store pages
    protected static final String chapterPageUrl = host() + "/v3/book/get_chapter_list";
    /**
     * chapterPageUrl and chapterListUrl share get_chapter_list, while bookChapterUrl uses the
     * /v1/91down prefix.
     */
    protected static final String chapterListUrl = host() + "/v3/book/get_chapter_list";
    protected static final String bookChapterUrl = host() + "/v1/91down/chapter";
    protected static final String bookExtraUrl = host() + "/v3/book/get_book_chapter_detail";
    protected static final String bookUrl = host() + "/v3/book/get_book_info";
    /**
     * bookPageUrl is getBookRewardsUrl's path, bookTypeUrl and bookStatusUrl both equal
     * bookBaseInfoUrl's, and bookCountUrl equals fansUrl's.
     */
    protected static final String bookPageUrl = host() + "/v2/rewards/getbookrewards";
    protected static final String bookTypeUrl = host() + "/v1/91book/get_book_base_info";
    protected static final String bookCountUrl = host() + "/v1/book/fans";
    protected static final String bookStatusUrl = host() + "/v1/91book/get_book_base_info";
    /**
     * compensate, get_batch_book, get_book_list, get_book_collection and comment/list appear only
     * here; oldBookListUrl reuses updateCheckUrl's path and epubUrl reuses epubPartUrl's.
     */
    protected static final String bookCompensateUrl = host() + "/v3/book/compensate";
    protected static final String bookIdsUrl = host() + "/v1/91book/get_transform_panda_bookid";
    protected static final String batchBookUrl = host() + "/v3/book/get_batch_book";
    protected static final String bookListUrl = host() + "/v3/book/get_book_list";
    protected static final String oldBookListUrl = host() + "/v1/91book/updatecheck";
    protected static final String epubUrl = host() + "/v3/book/get_epub_part";
    protected static final String collectionUrl = host() + "/v3/book/get_book_collection";
    protected static final String commentListUrl = host() + "/v2/comment/list";
    protected static final String commentUrl = host() + "/v2/comment/getbookcomment";
    protected static final String rewardsUrl = host() + "/v2/rewards/setrewards";
    /**
     * indexUrl carries the upgrade path and mainUrl the global config path, the same as upgradeUrl
     * and globalConfigUrl.
     */
    protected static final String indexUrl = host() + "/v1/91down/upgrade";
    protected static final String indexPageUrl = host() + "/v3/book/index_page";
    protected static final String mainUrl = host() + "/v1/config/global";
    protected static final String boyListUrl = host() + "/v3/book/boy_list";
    protected static final String girlListUrl = host() + "/v3/book/girl_list";
    protected static final String hotListUrl = host() + "/v3/book/hot_list";
    /**
     * categoryUrl and classifyUrl both point at the unversioned /category/filterlist path used by
     * filterListUrl; searchPageUrl below is likewise unversioned.
     */
    protected static final String categoryUrl = host() + "/category/filterlist";
    protected static final String classifyUrl = host() + "/category/filterlist";
    protected static final String columnUrl = host() + "/v3/category/column";
    protected static final String searchUrl = host() + "/v3/search/get_result";
    protected static final String searchPageUrl = host() + "/search";
    /**
     * favoriteUrl, favoriteIdsUrl and operationUrl map onto the favorite add, check and del paths,
     * and positionUrl maps onto advertBannerUrl's path.
     */
    protected static final String favoriteUrl = host() + "/v3/favorite/add";
    protected static final String favoriteIdsUrl = host() + "/v3/favorite/check";
    protected static final String operationUrl = host() + "/v3/favorite/del";
    protected static final String positionUrl = host() + "/advert/banner3";
    protected static final String feedbackUrl = host() + "/v3/user/feedback";

    /**
     * Returns the pandareader.host system property, or the built-in base when it is unset. Every
     * path above starts with a slash, so a configured host ending in one yields a double slash.
     * Because the fields call this during static initialization, a property set afterwards reaches
     * only direct callers.
     */
    public static String host() {
        return System.getProperty("pandareader.host", "https://api.example");
    }

}
