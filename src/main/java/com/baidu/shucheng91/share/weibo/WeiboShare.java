/*
 * Static entry point for Weibo login and sharing, keeping the token, SSO handler, share API and
 * clients in static fields that every step reads. share takes the token from memory or
 * WeiboTokenStore. With a valid token it posts an image share through shareViaWeibo or opens
 * ShareActivity; otherwise loginAndShare authorizes and ShareAuthListener resumes the share.
 * shareViaWeibo posts through WeiboShareClient when the Weibo app is absent, and builds an SDK
 * request on a WeiboShareTask when it is installed. logout and clearSession reset the state.
 */
package com.baidu.shucheng91.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.sdk.device.util.DeviceInfo;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.AppConfig;
import com.baidu.shucheng91.AppConfig2;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.share.ShareActivity;
import com.baidu.shucheng91.share.ShareResultActivity;
import com.baidu.shucheng91.share.sina.WeiboShareClient;
import com.baidu.shucheng91.share.sina.WeiboTokenStore;
import com.baidu.shucheng91.share.sina.WeiboUserClient;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;

public class WeiboShare {

    /**
     * Both values are read once, when the class is loaded.
     */
    public static final String appKey = AppConfig2.getInstance().weiboAppKey;
    public static final String redirectUrl = AppConfig2.getInstance().redirectUrl;

    public static SsoHandler ssoHandler;
    /**
     * Shared by share, ShareAuthListener, which writes it, and WeiboShareTask, which reads it. It
     * stays null until it is loaded from the store or granted.
     */
    public static Oauth2AccessToken accessToken;

    private static WeiboUserClient userClient;

    public static WeiboShareClient shareClient;

    /**
     * Created only in share, yet buildRequest and shareViaWeibo call it, so both need share to
     * have run first.
     */
    static IWeiboShareAPI shareApi;
    static AuthInfo authInfo;

    /**
     * With isLoginOut true, the in-memory token is kept while the handler, the clients and
     * authInfo are dropped. With false, the token is dropped as well.
     */
    public static void clearSession(boolean isLoginOut) {
        if (!isLoginOut) {
            accessToken = null;
        }
        ssoHandler = null;
        userClient = null;
        shareClient = null;
        authInfo = null;
    }


    /**
     * The body is empty, so the success and failure reports from the listeners have no effect
     * here.
     */
    static void onLoginResult(Activity activity, boolean result, JSONObject object, String uid, String token) {
    }

    public static void loginAndShare(Activity context, ShareData shareData) {
    	Logger.error("sina here0");
        // An existing authInfo is reused here, whereas authorize and share each create a new one.
        if (authInfo == null) {
			authInfo = new AuthInfo(ApplicationInit.appContext, WeiboShare.appKey, WeiboShare.redirectUrl,
					"direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read");
        } // 请求用户授权，获取新浪微博Access Token
        ssoHandler = new SsoHandler(context, authInfo);
        // The listener carries shareData so the share resumes once authorization completes.
        ssoHandler.authorize(new ShareAuthListener(context, shareData));
    }
    
    /**授权登录，结果以广播通知*/
    public static void authorize(Activity context) {
		authInfo = new AuthInfo(ApplicationInit.appContext, WeiboShare.appKey, WeiboShare.redirectUrl,
				"direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read");
        ssoHandler = new SsoHandler(context, authInfo);
        // LoginAuthListener reports the outcome as a broadcast instead of continuing a share.
        ssoHandler.authorize(new LoginAuthListener(context));
    }

    public static void share(Activity context, ShareData shareData) {
        // 优先从本地存取token
        if (accessToken == null) {
            // Only a null token is reloaded. An expired in-memory token is kept and leads to
            // loginAndShare below.
            accessToken = WeiboTokenStore.loadToken(context);
        }
        
        authInfo = new AuthInfo(ApplicationInit.appContext, WeiboShare.appKey, WeiboShare.redirectUrl,
                "direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read");
        
        shareApi = WeiboShareSDK.createWeiboAPI(context, WeiboShare.appKey);
        // The share API is created and registered on every call, before any branch that uses it.
        shareApi.registerApp();
        
        if (accessToken != null && accessToken.isSessionValid()) {
            if (shareData.isWithImage()) {
                shareViaWeibo(context, shareData);
            } else {
                // 跳转至分享菜单
                WeiboShare.openShareActivity(context, shareData);
            }
        } else {
            loginAndShare(context, shareData);
        }

    }

    /**跳转至分享菜单 */
    static void openShareActivity(Activity context, ShareData shareData) {
        // The source name is set on the caller's own object before it is serialized, so the caller
        // sees the change too.
        shareData.setSourceName("sina");
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareData", shareData);
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // A TROChapterActivity host is closed after the share screen is launched.
        if (context instanceof TROChapterActivity) {
            context.finish();
        }
    }
    
    static void fetchUserInfo(Activity context, long uid, Oauth2AccessToken token) {
    	
	    // The client is built once with the first token it sees; later calls reuse it even when
	    // given another token.
	    if(userClient == null){
	    userClient = new WeiboUserClient(context, WeiboShare.appKey,token);
	    }
	    // This direct HTTPS request returns the body only for logging. The result that counts
	    // arrives through userClient below.
	    String url="https://api.weibo.com/2/users/show.json?uid="+uid+"&access_token="+token.getToken();
	    byte[] data = DownloadManager.getInstance().fetchBytesWithListener(url, -1, new NoOpProgressListener());
	    if(data != null){
	    	Logger.debug("xxxxx","uid="+uid+",自己读微博接口的结果："+new String( data));
	    }
        // LoginRequestListener saves the user name and reports the login result.
        userClient.requestUserInfo(uid, new LoginRequestListener(context, token, uid));
	}

    public static void shareWithClient(Context context, String text, ShareData shareData) {
        // The client is built once from the stored token, so a later token reaches it only after
        // clearSession resets it.
        if (shareClient == null) {
            shareClient = new WeiboShareClient(context, appKey,
                    WeiboTokenStore.loadToken(context));
        }
        shareClient.postText(text, null, null, new ShareRequestListener(context, shareData));
    }

    public static void shareViaWeibo(Activity context, ShareData shareData) {
        if (shareClient == null) {
            shareClient = new WeiboShareClient(context, appKey,
                    WeiboTokenStore.loadToken(context));
        }

        // 以下为分享结果确认页
        if (shareData.isShowResult()) {
            // The result page reads share data from a static slot, so null is set explicitly to
            // clear data left by an earlier share.
            ShareResultActivity.setShareData(shareData);
        } else {
            ShareResultActivity.setShareData(null);
        }

        String pic = shareData.getPictureUrl();
        String suffix = shareData.getSuffix();
        // truncateText shortens the text so that the text plus half the suffix length fits 136
        // characters; the full suffix is then appended.
        String full = truncateText(shareData.getText(), suffix);
        String content = full + (TextUtils.isEmpty(suffix) ? "" : suffix);
        
         // Without the Weibo app, the post goes through the HTTP client. With the app,
         // WeiboShareTask builds the SDK request in the background, because building an image
         // request loads the picture.
         if (!shareApi.isWeiboAppInstalled()) {
                if (TextUtils.isEmpty(pic)) {
                	shareClient.postText(content, null, null, new ShareRequestListener(context, shareData));
                } else {
                    shareClient.postTextWithImage(content, pic, null, null, null,
                            new ShareRequestListener(context, shareData));
                }
            } else {
                new WeiboShareTask(context, pic, content, shareData).execute();
            }
    }

    static BaseRequest buildRequest(String pic, String content) {
        BaseRequest request;
        // Plain text is used when there is no picture or when the installed app's supported API is
        // below 10351. Otherwise a multi message carries both the text and the image.
        if (TextUtils.isEmpty(pic) || shareApi.getWeiboAppSupportAPI() < 10351) {
            WeiboMessage weiboMessage = new WeiboMessage();
            TextObject textObject = new TextObject();
            textObject.text = content;
            weiboMessage.mediaObject = textObject;

            SendMessageToWeiboRequest textRequest = new SendMessageToWeiboRequest();
            // The transaction id is the current time in milliseconds.
            textRequest.transaction = String.valueOf(System.currentTimeMillis());
            textRequest.message = weiboMessage;
            request = textRequest;
        } else {
            WeiboMultiMessage multiMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            textObject.text = content;
            ImageObject imageObject = buildImageObject(pic);
            multiMessage.textObject = textObject;
            multiMessage.imageObject = imageObject;

            SendMultiMessageToWeiboRequest imageRequest = new SendMultiMessageToWeiboRequest();
            imageRequest.transaction = String.valueOf(System.currentTimeMillis());
            imageRequest.multiMessage = multiMessage;
            request = imageRequest;
        }
        return request;
    }

    private static ImageObject buildImageObject(String imageUrl) {
        ImageObject imageObject = new ImageObject();
        Drawable drawable = new DrawableLoader(Looper.getMainLooper())
                .loadDrawable(-1, null, imageUrl, R.drawable.e5);
        // Only a BitmapDrawable yields an image; any other drawable, or null, leaves the
        // ImageObject without image and thumbnail.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable)drawable;
            Bitmap mediaObjBmp = bmpDrawable.getBitmap();
            imageObject.setImageObject(mediaObjBmp);
            // set thumbnail picture, compress bitmap to 32k
            byte[] bytes = BitmapUtil.toPngBytes(mediaObjBmp);
            bytes = BitmapUtil.compressBytes(Bitmap.CompressFormat.PNG, bytes, 32 * 1024);
            // If compression returns null or empty bytes, no thumbnail is set, but the full image
            // stays.
            if (bytes != null && bytes.length > 0) {
                Bitmap thumbBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageObject.setThumbImage(thumbBmp);
            }
        }
        return imageObject;
    }

    private static String truncateText(String text, String suffix) {
        int length = text != null ? text.length() : 0;
        int suffixLength = suffix != null ? suffix.length() / 2 : 0;
        // The suffix counts at half its length. For example, text length 140 and suffix length 10
        // give size 136 - 140 - 5 = -9. Since 140 > 9, the result is the first 131 characters plus
        // "...". A fitting text, or one no longer than the overflow, is returned unchanged.
        int size = 136 - length - suffixLength;

        if (size < 0 && length > Math.abs(size)) {
            return text.substring(0, length - Math.abs(size)) + "...";
        } else {
            return text;
        }
    }
    
    /**
     * 生成后台分享url
     * 
     * @param shareUrl
     *            服务器传来的分享地址
     * @param bookId
     *            bookid
     * @param sharetype
     *            分享类型
     * @param sharestatistype
     *            页面类型
     */
    public static String buildShareUrl(String shareUrl, int bookId, int sharetype, int sharestatistype) {
        // bookId goes into resType and shareUrl into id. shareUrl is URL encoded; the other values
        // are appended as they are.
        return new StringBuffer(UrlUtils.buildUrl(AppConfig.baseUrl + "Service/Api.ashx?act=7001")).
        append("&resType=").append(bookId).append("&id=").append(android.net.Uri.encode(shareUrl)).append("&sharetype=").append(sharetype).
        append("&sharestatistype=").append(sharestatistype).append("&imei=")
        .append(DeviceInfo.getImei(ApplicationInit.appContext)).append("&acttype=16").toString();
    }
    
    /**
     * 上报后台分享状态
     */
    public static void reportShare(String url){
        // A null URL sends nothing. The URL goes through UrlUtils.buildUrl here again, after
        // buildShareUrl has already applied it to the base part.
        if(null != url){
        	DataLoader dl = new DataLoader(Looper.getMainLooper());
        	// ShareMessageCallback receives the parsed NdActionData and updates the share count
        	// and time.
        	dl.loadAsync(RequestType.ACT, 7001, UrlUtils.buildUrl(url), NdActionData.class,
        			null, null, new ShareMessageCallback(), true);
        }
    }

    public static void logout(Context context, boolean isLoginOut) {
        // Only a full logout, with false, clears the stored tokens; both modes remove cookies and
        // reset the session.
        if (!isLoginOut) {
            WeiboTokenStore.clearAll(context);
        }
        // CookieSyncManager.getInstance requires createInstance to have been called first.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
        clearSession(isLoginOut);
    }

}
