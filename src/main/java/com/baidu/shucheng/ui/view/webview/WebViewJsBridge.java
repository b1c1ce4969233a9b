/*
 * Routes named actions from a web page to native code. dispatchCall matches the action string,
 * reads its arguments from a JSON object and runs the native step, such as toasts, book opening,
 * bookshelf downloads, payments, dialogs or closing the activity. Some branches answer the page by
 * loading a "javascript:$.WX.nativeCallback(...)" URL that echoes the caller's handleId. Several
 * actions reach enclosing views (pager, sliding layout, refresh group) by walking up the webview's
 * parents, or notify other screens through LocalBroadcastManager. State shared across calls is the
 * context taken from the webview, one BookReadCallback for bookshelf downloads, and the last pay
 * helper, which releasePayHandler unregisters.
 */
package com.baidu.shucheng.ui.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewParent;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.api.ApiUrls;
import com.baidu.shucheng.api.ServerUrls;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng.ui.view.webview.pay.AlipayHelper;
import com.baidu.shucheng.ui.view.webview.pay.SmsSender;
import com.baidu.shucheng.ui.view.webview.pay.WeChatPayHelper;
import com.baidu.shucheng.updatemgr.UpdateManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.ndlcache.DownloadCallbackBase;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.home.SignReminder;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.LogUtil2;
import com.baidu.shucheng91.view.slideexpandable.SlidingFrameLayout;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.baidu.wx.pagerlib.viewpager.ViewPagerCompat;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.CodecUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsBridge {

    /**
     * Host view: it supplies the context, receives every javascript: callback and is the starting
     * point for the ancestor searches.
     */
    BaseWebView webview;
    /**
     * Set by payByWeChat and kept until releasePayHandler unregisters and clears it; a later
     * WeChat payment replaces the reference.
     */
    private WeChatPayHelper payHandler;
    /**
     * A single instance serves every add_to_bookshelf download, so its loading window reference is
     * replaced each time a download starts.
     */
    private DownloadCallbackBase readCallback = new BookReadCallback(this);
    /**
     * Maps tab codes sent by the page to pager positions: 0, 1, 2 and 4 map to themselves and 6
     * maps to 3. Any other code is absent, so get(code, -1) returns -1 and book_store_inner_jump
     * falls back to opening its url.
     */
    public static final SparseIntArray tabIndexMap = new SparseIntArray();

    static {
        tabIndexMap.put(0, 0);
        tabIndexMap.put(1, 1);
        tabIndexMap.put(2, 2);
        tabIndexMap.put(4, 4);
        tabIndexMap.put(6, 3);
    }

    /**
     * Read once from the webview in the constructor; branches cast it to Activity, BaseActivity or
     * CommWebViewActivity, either checking the type first or letting a failed cast end in a catch.
     */
    Context context;

    public WebViewJsBridge(BaseWebView webview) {
        this.webview = webview;
        context = webview.getContext();
    }

    /**
     * The action picks one branch, param carries that branch's arguments and handleId is echoed
     * back in callbacks. Unknown actions do nothing. A required key read with getString,
     * getBoolean or getInt throws JSONException when the key is missing, and a null param throws
     * on first use. The outer catch prints any such Throwable, so the branch stops at the failing
     * step and nothing reaches the page.
     */
    public void dispatchCall(String action,
                             JSONObject param,
                             String handleId) {
        // Null or empty action returns before param is touched.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        try {
            if ("show_toast".equals(action)) {
                ToastHelper.showShort(param.getString("msg"));
                return;
            } else if ("open_sys_browser".equals(action)) {
                try {
                    String url = param.getString("url");
                    // The url is decoded with CommonUtils.decodeUrl before parsing. If no app can
                    // open it, startActivity throws and the user gets the R.string.qj toast
                    // instead.
                    Uri uri = Uri.parse(CommonUtils.decodeUrl(url));
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                } catch (Exception e) {
                    Logger.e(e);
                    ToastHelper.showLong(ApplicationInit.appContext.getString(R.string.qj));
                }
            } else if ("send_sms".equals(action)) {
                String smsTo = param.getString("smsTo");
                String smsBody = param.getString("smsBody");
                String sendMode = param.getString("sendMode");
                sendSms(smsTo, smsBody, sendMode);
                // The empty callback is sent as soon as sendSms returns. sendMode is read but not
                // passed on, and sendSms catches its own errors, so the page is answered even when
                // the SMS screen did not open.
                String js = "$.WX.nativeCallback({\"handleId\":\"" + handleId + "\", \"data\":{}})";
                webview.loadUrl("javascript:" + js);
            } else if ("check_update".equals(action)) {
                UpdateManager.requestUpdate(context, null);
            } else if ("close_common_webview".equals(action)) {      // 关闭activity
                try {
                    CommWebViewActivity commWebViewActivity = (CommWebViewActivity) context;
                    // If context is not a CommWebViewActivity the cast throws and is caught below,
                    // so nothing closes.
                    commWebViewActivity.runOnUiThread(new CloseActivityTask(this, commWebViewActivity));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("close_common_pop_webview".equals(action)) {// 关闭dialog
                // A pop-up webview's context may wrap the activity in a ContextThemeWrapper. The
                // activity is looked for in order: the wrapped base context, the context itself,
                // then the top activity from ActivityStackManager, and nothing happens if all
                // three fail.
                if (context instanceof ContextThemeWrapper) {
                    Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
                    if (baseContext instanceof BaseActivity) {
                        ((BaseActivity) baseContext).dismissCommonDialog();
                        return;
                    }
                }
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissCommonDialog();
                } else {
                    BaseActivity baseActivity = ActivityStackManager.getInstance().getTopActivity();
                    if (baseActivity != null) {
                        baseActivity.dismissCommonDialog();
                    }
                }

            } else if ("share".equals(action)) {
                // Share runs only when CommonUtils.isClickAllowed(1000) passes; otherwise the call
                // is dropped without a callback.
                if (CommonUtils.isClickAllowed(1000)) {
                    String uiVersion = param.optString("uiVersion");
                    String cbNative = param.optString("cbNative");
                    String cbServer = param.optString("cbServer");
                    String cbOpkey = param.optString("cbOpkey");
                    // Only uiVersion "2" gives true; a missing key yields "" from optString and
                    // therefore false.
                    boolean showPop = "2".equals(uiVersion);
                    String bookId = param.optString("bookId");
                    // Title, content and each platContents value are URL-decoded, while url,
                    // coverUrl and weiboCoverUrl are passed on as received.
                    String title = CommonUtils.decodeUrl(param.optString("title"));
                    String content = CommonUtils.decodeUrl(param.optString("content"));
                    String url = param.optString("url");
                    String iconUrl = param.optString("coverUrl");
                    String bigImgUrl = param.optString("weiboCoverUrl");
                    HashMap<String, String> platContentMap = new HashMap<String, String>();
                    JSONObject platContents = param.optJSONObject("platContents");
                    // Each platform key keeps its own decoded text; a missing or empty
                    // platContents leaves the map empty.
                    if (platContents != null && platContents.length() > 0) {
                        Iterator<String> iterPlat = platContents.keys();
                        while (iterPlat.hasNext()) {
                            String key = iterPlat.next();
                            platContentMap.put(key, CommonUtils.decodeUrl(platContents.getString(key)));
                        }
                    }
                    if (webview != null) {
                        // Posting runs ShareTask on the view's UI thread with every field gathered
                        // above, including the handleId for its callback.
                        webview.post(new ShareTask(this, showPop, bookId, title, content, url, iconUrl, bigImgUrl, cbNative, handleId, cbServer, cbOpkey, platContentMap));
                    }
                }
            } else if ("reload_webview".equals(action)) {
                webview.reload();
            } else if ("read_book".equals(action)) {
                String bookId = param.getString("bookId");
                String bookName = param.getString("bookName");
                String siteId = param.optString("siteId");
                String chargeMode = param.optString("chargeMode");
                // Stays "" when the page sends no chapterIndex; listen_book always passes "".
                String chapterIndex = "";
                if (param.has("chapterIndex")) {
                    chapterIndex = param.getString("chapterIndex");
                }
                // bookId and chargeMode are passed through ObleTecCompat together with siteId
                // before opening, so openBook receives the processed id.
                String realBookId = ObleTecCompat.processBookId(bookId, siteId);
                String otherParams = ObleTecCompat.processOtherParams(siteId, chargeMode);
                // The last argument selects reading (false) here and listening (true) in
                // listen_book.
                openBook(realBookId, bookName, siteId, chapterIndex, otherParams, false);
            } else if ("listen_book".equals(action)) {  //听书
                String bookId = param.getString("bookId");
                String bookName = param.getString("bookName");
                String siteId = param.optString("siteId");
                String chargeMode = param.optString("chargeMode");
                String realBookId = ObleTecCompat.processBookId(bookId, siteId);
                String otherParams = ObleTecCompat.processOtherParams(siteId, chargeMode);
                openBook(realBookId, bookName, siteId, "", otherParams, true);

            } else if ("update_login_info".equals(action)) {
                // The whole param JSON becomes the new session user. The broadcast carries the
                // webview's R.id.y tag as text, or null when there is no tag.
                UserSession.login(UserLoginBean.getIns(param.toString()));
                if (webview != null) {
                    Intent it = new Intent("com.nd.android.readerpanda.loginedClose");
                    Object tag = webview.getTag(R.id.y);
                    it.putExtra("extra_platform", tag != null ? tag.toString() : null);
                    LocalBroadcastManager.getInstance(webview.getContext()).sendBroadcast(it);
                }
            } else if ("set_native_slide_enabled".equals(action)) {
                boolean enabled = param.getBoolean("enabled");
                // The two settings are opposite: when native sliding is enabled the webview stops
                // scrolling horizontally, and when it is disabled the webview scrolls.
                webview.setCanScrollHorizontally(!enabled);
                setSlidingEnabled(webview, enabled);
            } else if ("set_native_pull_enabled".equals(action)) {
                boolean enabled = param.getBoolean("enabled");
                setPullEnabled(webview, enabled);
            } else if ("change_avatar".equals(action)) {
                String callback = param.getString("callback");
                // Requires an Activity context; a failed cast is caught by the outer catch.
                // LoginThenJsTask receives the page's callback name and handleId.
                LoginManager.getInstance().login((Activity) context, new LoginThenJsTask(this, callback, handleId));
            } else if ("save_phonenumber".equals(action)) {
                String phoneNumber = param.getString("phoneNumber");
                UserLoginBean currentUser = UserSession.getCurrentUser();
                // Without a logged-in user the number is dropped; otherwise it is set on the
                // current user and passed back to UserSession.login.
                if (currentUser != null) {
                    currentUser.setBind_Phone(phoneNumber);
                    UserSession.login(currentUser);
                }
            } else if ("on_page_finished".equals(action)) {
                webview.setPageFinished(true);
            } else if ("update_same_user_info".equals(action)) {
                // 强制刷新一次用户信息
                AccountManager.getInstance().refresh(true);
            } else if ("reload_login".equals(action)) {
                String baiduLoginUrl = param.getString("baiduLoginUrl");
                if (!TextUtils.isEmpty(baiduLoginUrl)) {
                    // The URL arrives percent-encoded and is decoded as UTF-8 first; a malformed
                    // escape throws IllegalArgumentException, which ends in the outer catch.
                    webview.loadUrl(URLDecoder.decode(baiduLoginUrl, "utf-8"));
                }
            } else if ("clear_webview_history".equals(action)) {
                // 清空之前的历史记录
                webview.post(new HistoryClearTask(this));
            } else if ("hide_keyboard".equals(action)) {
                CommonUtils.hideSoftInput(webview);
            } else if ("open_test_dialog".equals(action)) {
                String input = param.getString("inputString");
                DeviceInfoDialog.showDialog(context, input);
            } else if ("get_shelf_books".equals(action)) {
                // listFiles returns null when the book root is missing or unreadable; the null
                // check then leaves the id list empty.
                File sdCardPath = new File(StoragePaths.getBookRootDir());
                File[] list = sdCardPath.listFiles(new BookFileFilter(this));

                StringBuilder bookIds = new StringBuilder();
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        String absolutePath = list[i].getAbsolutePath();
                        String bookId = BookshelfManager.getBookIdResolved(absolutePath);
                        bookIds.append(bookId);
                        // Commas go between ids only: three files give "id1,id2,id3", one file
                        // gives "id1" and none gives "".
                        if (i != list.length - 1) {
                            bookIds.append(",");
                        }
                    }
                }

                // The joined ids go back as data.bookIds inside a quoted string.
                String js = "$.WX.nativeCallback({\"handleId\":\"" + handleId + "\", \"data\":{\"bookIds\":\"" + bookIds.toString() + "\"}})";
                webview.loadUrl("javascript:" + js);
            } else if ("refresh_webview_by_url".equals(action)) {
                String url = param.getString("url");
                LogUtil2.log(url);
                Intent intent = new Intent("action.baidu.wx.refresh.by.url");
                intent.putExtra("url", url);
                // Same broadcast as reloadByUrl but without key_reload.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else if ("add_to_bookshelf".equals(action)) {
                String bookId = param.getString("bookId");
                String bookName = param.getString("bookName");
                String siteId = param.optString("siteId");
                String realBookId = ObleTecCompat.processBookId(bookId, siteId);

                StringBuilder url = new StringBuilder();
                // With bookName "abc", bookid "123", an empty siteId and a site that is not CML,
                // the result is "ndaction:readonline(" + lastChapterListUrl +
                // "?name=abc&bookid=123)". The name is used here as received, not decoded.
                url.append("ndaction:readonline(")
                        .append(ApiUrls.lastChapterListUrl)
                        .append("?name=")
                        .append(bookName)
                        .append("&bookid=")
                        .append(realBookId);

                if (!TextUtils.isEmpty(siteId)) {
                    url.append("&siteid=").append(siteId);
                }

                if (ObleTecCompat.isCMLSite(siteId)) {
                    url.append("&resType=").append(5);
                }

                url.append(")");

                // A book already stored under realBookId only gets the R.string.ar toast and is
                // not downloaded again.
                ArrayList<BookInfo> bookInfoList = new BookShelfDatabase().findItemsByBookId(realBookId);
                if (bookInfoList != null && !bookInfoList.isEmpty()) {
                    ToastHelper.showLongResId(R.string.ar);
                } else {
                    String decodedName = "";
                    if (!TextUtils.isEmpty(bookName)) {
                        try {
                            // The decoded name is what loadBookSimple receives; a decoding failure
                            // leaves it as "".
                            decodedName = URLDecoder.decode(bookName, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // readCallback shows the loading window, then adds the book to the shelf on
                    // success or shows a failure toast.
                    NdlBookCache.loadBookSimple(decodedName,
                            realBookId,
                            5,
                            url.toString(),
                            true,
                            readCallback);
                }
            } else if ("sign_notify".equals(action)) {
                boolean notify = param.getBoolean("notify");
                // Stored as 1 when notify is true and 2 when it is false; the reminder is then
                // shown or hidden to match.
                SettingPrefs.setSignNotifyState(notify
                        ? 1
                        : 2);

                if (notify) {
                    SignReminder.show();
                } else {
                    SignReminder.hide();
                }
            } else if ("show_common_exit_dialog".equals(action)) {
                DialogBuilder dialogBuilder = new DialogBuilder(context);
                // The positive button gets a BackClickListener and the negative button a
                // DismissClickListener, both bound to this bridge.
                dialogBuilder
                        .setTitle(context.getString(R.string.yu))
                        .setMessage(R.string.ab)
                        .setPositiveButton(R.string.fj, new BackClickListener(this))
                        .setNegativeButton(R.string.e3, new DismissClickListener(this));
                dialogBuilder.create().show();
            } else if ("rechargepandacoin".equals(action)) {
                startRecharge(param);
            } else if ("book_store_inner_jump".equals(action)) {
                int tabIndex = param.getInt("tabIndex");
                String url = param.optString("url");

                // tabIndex 6 switches to pager page 3. tabIndex 3 is not mapped, so the url opens
                // in a new CommWebViewActivity with "search", or nothing happens when url is
                // empty.
                if (tabIndexMap.get(tabIndex, -1) == -1) {
                    // 不是主页有的tab
                    if (!TextUtils.isEmpty(url)) {
                        CommWebViewActivity.startWithButton(context,
                                url, "search");
                    }

                } else {
                    // 切换tab
                    switchToPage(tabIndexMap.get(tabIndex), webview);
                }

            } else if ("recharge_result_feedback".equals(action)) {
                // code "0" is success, "1" failure, "2" reload and "3" open another url; any other
                // code only reaches the close check below.
                String code = param.optString("code");
                String message = param.optString("message");
                String toClose = param.optString("closeCurrentPage");
                if ("0".equals(code)) {
                    // 充值成功
                    if (webview != null) {
                        Object tag = webview.getTag(R.id.y);
                        // Account refresh and the success broadcast happen only when the R.id.y
                        // tag is Boolean true; otherwise only the message toast shows.
                        if (tag instanceof Boolean && ((Boolean) tag).booleanValue()) {
                            // 刷新账户信息并且发出广播
                            AccountManager.getInstance().refresh(true);
                            LocalBroadcastManager.getInstance(ApplicationInit.appContext)
                                    .sendBroadcast(new Intent("action.baidu.wx.recharge.succ"));
                        }
                    }
                    if (!TextUtils.isEmpty(message)) {
                        ToastHelper.showShort(message);
                    }

                } else if ("1".equals(code)) {
                    // 失败
                    if (TextUtils.isEmpty(message)) {
                        ToastHelper.showShortResId(R.string.ei);
                    } else {
                        ToastHelper.showShort(message);
                    }

                } else if ("2".equals(code)) {
                    // 重试
                    if (webview != null) {
                        webview.reload();
                    }

                } else if ("3".equals(code)) {
                    // 跳转其它url
                    String url = param.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // The url is passed through UrlBuilder2.withDeviceInfo before opening a
                        // new CommWebViewActivity.
                        CommWebViewActivity.start(context,
                                UrlBuilder2.withDeviceInfo(param.optString("url")));
                    }
                }

                // Checked after every code, including unknown ones. A context that is not a
                // CommWebViewActivity makes the cast throw, which is caught, so the page stays
                // open.
                if ("1".equals(toClose)) {
                    try {
                        CommWebViewActivity commWebViewActivity = (CommWebViewActivity) context;
                        commWebViewActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if ("comment_result_feedback".equals(action)) {
                String code = param.optString("code");
                String message = param.optString("message");
                String type = param.optString("type");
                String toClose = param.optString("closeCurrentPage");
                // Computed once so the close step below can set RESULT_OK only after a successful
                // comment.
                boolean success = "0".equals(code);
                if (success) {
                    // 成功
                    if (!TextUtils.isEmpty(message)) {
                        ToastHelper.showShort(message);
                    }

                    // type selects which comment pages refresh: "0" the list, "1" the detail, "2"
                    // both, and "3" or anything else none.
                    if ("0".equals(type)) {
                        // 通知列表页刷新
                        reloadByUrl(ServerUrls.bookCommentListUrl);

                    } else if ("1".equals(type)) {
                        // 通知详情页刷新
                        reloadByUrl(ServerUrls.bookCommentDetailUrl);
                    } else if ("2".equals(type)) {
                        // 两个都刷新
                        reloadByUrl(ServerUrls.bookCommentListUrl);
                        reloadByUrl(ServerUrls.bookCommentDetailUrl);
                    } else if ("3".equals(type)) {
                        // 不用刷新
                    }

                } else if ("1".equals(code)) {
                    // 失败
                    ToastHelper.showShort(message);

                }

                if ("1".equals(toClose)) {
                    try {
                        CommWebViewActivity commWebViewActivity = (CommWebViewActivity) context;
                        if (success) {
                            // On failure the activity finishes without setResult, so the caller
                            // gets the default RESULT_CANCELED.
                            commWebViewActivity.setResult(Activity.RESULT_OK);
                        }
                        commWebViewActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if ("set_auto_buy_state".equals(action)) {
                String bookId = param.getString("bookId");
                boolean autoBuy = param.getBoolean("autoBuy");
                ChapterDatabase database = new ChapterDatabase();
                database.open(context);
                // The finally clause closes the database even when setAutoBuy throws.
                try {
                    database.setAutoBuy(bookId, autoBuy);
                } finally {
                    database.close();
                }

            } else if ("close_setting".equals(action)) {
                Intent it = new Intent("action.baidu.wx.close.setting");
                LocalBroadcastManager.getInstance(context).sendBroadcast(it);
            } else if ("enable_share_btn".equals(action)) {
                try {
                    CommWebViewActivity commWebViewActivity = (CommWebViewActivity) context;
                    // Only a CommWebViewActivity context gets refreshOnUiThread(true); any other
                    // context throws on the cast, and the error is logged.
                    commWebViewActivity.refreshOnUiThread(true);
                } catch (Exception e) {
                    Logger.e(e);
                }

            } else if ("enable_navbar_btn".equals(action)) {
                setNavBarButtons(param);
            } else if ("remind_window".equals(action)) {
                showConfirmDialog(param, handleId);
            } else if ("book_today_read_time".equals(action)) {   //今日阅读时间
                int need_day = param.getInt("need_day");  //需要返回的天数
                // Arrays.toString gives the bracketed form, for example "[10, 0, 5]" for three
                // days.
                String timeStr = Arrays.toString(ReadingRecordDatabase.getRecentReadingTimes(need_day));
                // Unlike the other callbacks, readTime is placed at the top level instead of
                // inside data.
                String js = "$.WX.nativeCallback({\"handleId\":\"" + handleId + "\",\"readTime\":\"" + timeStr + "\"})";
                webview.loadUrl("javascript:" + js);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same refresh broadcast as refresh_webview_by_url, with key_reload set to true.
     */
    private void reloadByUrl(String url) {
        Intent intent = new Intent("action.baidu.wx.refresh.by.url");
        intent.putExtra("url", url);
        intent.putExtra("key_reload", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Every text is decoded with decodeParam, which gives null on failure. No dialog appears
     * unless both content and confirm decode to non-empty text. The title and the cancel button
     * are added only when their text is present, and the cancel button just closes the dialog.
     */
    private void showConfirmDialog(JSONObject param, String handleId) {
        String title = decodeParam(param.optString("title"));
        String content = decodeParam(param.optString("content"));
        String confirm = decodeParam(param.optString("confirm"));
        String cancel = decodeParam(param.optString("cancel"));
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(confirm)) {
            DialogBuilder builder = new DialogBuilder(context);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            builder.setMessage(content);
            if (!TextUtils.isEmpty(confirm)) {
                // With a handleId, confirming runs JsCallbackClickListener to answer the page;
                // without one the button has no listener.
                builder.setPositiveButton(confirm,
                        !TextUtils.isEmpty(handleId) ? new JsCallbackClickListener(this, handleId) : null);
            }
            if (!TextUtils.isEmpty(cancel)) {
                builder.setNegativeButton(cancel, null);
            }
            builder.show();
        }
    }

    /**
     * Passes btn_type, decoded title, icon, callback_key and type_value to the activity's
     * handleCallback. Any failure, including a context that is not a CommWebViewActivity, is only
     * logged.
     */
    private void setNavBarButtons(JSONObject param) {
        try {
            String icon_type = param.optString("btn_type");
            String title = CommonUtils.decodeUrl(param.optString("title"));
            String icon = param.optString("icon");
            String type_value = param.optString("type_value");
            String callbackKey = param.optString("callback_key");
            CommWebViewActivity commWebViewActivity = (CommWebViewActivity) context;
            commWebViewActivity.handleCallback(icon_type, title, icon, callbackKey, type_value);
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    /**
     * The pager is held through a WeakReference so the posted runnable does not keep it alive.
     * Switching is posted only when the index is below the pager's child count, so index 3 needs
     * at least four children; otherwise nothing happens.
     */
    private void switchToPage(int index, BaseWebView baseWebView) {
        ViewPagerCompat viewPagerCompat = findViewPager(baseWebView);
        WeakReference<ViewPagerCompat> ref = new WeakReference<ViewPagerCompat>(viewPagerCompat);

        if (viewPagerCompat != null) {
            if (index < viewPagerCompat.getChildCount()) {
                baseWebView.post(new SetCurrentItemRunnable(this, ref, index));
            }
        }
    }

    /**
     * Walks up the parents and returns the nearest ViewPagerCompat ancestor. It returns null at
     * the first parent that is not a View, or when the view is detached.
     */
    private ViewPagerCompat findViewPager(View view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            if (parent instanceof ViewPagerCompat) {
                return (ViewPagerCompat) parent;
            } else if (parent instanceof View) {
                return findViewPager((View) parent);
            }
        }
        return null;
    }

    /**
     * Reads payType, payParams and both return urls, treating a missing or JSON-null key as 0 or
     * null.
     */
    private void startRecharge(JSONObject param) throws JSONException {
        int payType = param.isNull("payType") ? 0 : param.getInt("payType");

        JSONObject payParams = param.isNull("payParams") ? null : param.getJSONObject("payParams");

        String returnSucUrl = param.isNull("return_suc_url") ? null : param.getString("return_suc_url");

        String returnFailUrl = param.isNull("return_fail_url") ? null : param.getString("return_fail_url");

        // Without payParams nothing happens, whatever payType says.
        if (payParams == null) {
            return;
        }

        // Type 1 uses SmsSender, 2 uses AlipayHelper with order_info and 7 uses WeChatPayHelper;
        // any other type, including the default 0, does nothing.
        switch (payType) {
            case 1:
                callPhoneDialog(payParams, returnSucUrl, returnFailUrl);
                break;
            case 2:
                payByOrderInfo(payParams, returnSucUrl, returnFailUrl);
                break;
            case 7:
                payByWeChat(payParams, returnSucUrl, returnFailUrl);
                break;
        }

    }

    /**
     * Each phone and content key that is missing or JSON null becomes null before SmsSender
     * receives both pairs and the return urls.
     */
    private void callPhoneDialog(JSONObject payParams, String sucUrl, String failUrl) throws JSONException {
        String phoneA = payParams.isNull("phoneA") ? null : payParams.getString("phoneA");
        String conentA = payParams.isNull("conentA") ? null : payParams.getString("conentA");
        String phoneB = payParams.isNull("phoneB") ? null : payParams.getString("phoneB");
        String contentB = payParams.isNull("contentB") ? null : payParams.getString("contentB");
        SmsSender.create(webview,
                phoneA,
                conentA,
                phoneB,
                contentB,
                sucUrl,
                failUrl).send();
    }

    private void payByOrderInfo(JSONObject payParams, String sucUrl, String failUrl) throws JSONException {
        // A missing or null order_info is passed to AlipayHelper as null.
        String orderInfo = payParams.isNull("order_info") ? null : payParams.getString("order_info");
        AlipayHelper.create(webview, orderInfo, sucUrl, failUrl).pay();
    }

    /**
     * Unlike the other pay paths, a missing or null field here becomes "" rather than null.
     */
    private void payByWeChat(JSONObject params, String sucUrl, String failUrl) throws JSONException {
        PayReq req = new PayReq();
        req.appId = params.isNull("appid") ? "" : params.getString("appid");
        req.partnerId = params.isNull("partnerid") ? "" : params.getString("partnerid");
        req.packageValue = params.isNull("package") ? "" : params.getString("package");
        req.prepayId = params.isNull("prepayid") ? "" : params.getString("prepayid");
        req.nonceStr = params.isNull("noncestr") ? "" : params.getString("noncestr");
        req.timeStamp = params.isNull("timestamp") ? "" : params.getString("timestamp");
        req.sign = params.isNull("sign") ? "" : params.getString("sign");

        // The helper is stored in payHandler so releasePayHandler can unregister it later.
        payHandler = WeChatPayHelper.create(webview, req.appId, req, sucUrl, failUrl);
        payHandler.pay();
    }

    /**
     * Applies the flag to the nearest SlidingFrameLayout ancestor only; if there is none, the walk
     * ends at the first parent that is not a View and nothing changes.
     */
    private void setSlidingEnabled(View baseWebView, boolean enabled) {
        ViewParent parent = baseWebView.getParent();
        if (parent != null) {
            if (parent instanceof SlidingFrameLayout) {
                ((SlidingFrameLayout) parent).setNextSlidingActionEnable(enabled);
            } else if (parent instanceof View) {
                setSlidingEnabled((View) parent, enabled);
            }
        }
    }

    /**
     * Like setSlidingEnabled, but for the nearest RefreshGroup ancestor and its pull action.
     */
    private void setPullEnabled(View baseWebView, boolean enabled) {
        ViewParent parent = baseWebView.getParent();
        if (parent != null) {
            if (parent instanceof RefreshGroup) {
                ((RefreshGroup) parent).setIsPullActionEnable(enabled);
            } else if (parent instanceof View) {
                setPullEnabled((View) parent, enabled);
            }
        }
    }

    private void sendSms(String phone, String content, String mode) {
        // Both a phone number and content are required; otherwise the call returns without a
        // screen or an error.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(content)) {
            // Every mode opens the SMS screen, where the user confirms the send.
            try {
                Uri uri = Uri.parse("smsto:" + phone);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                // The text is passed in the "sms_body" extra, so the user sees it ready to send.
                it.putExtra("sms_body", content);
                context.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless context is an Activity. A book with a local path from BookshelfManager
     * opens directly through BookOpener; otherwise BookOpenTask runs on TaskExecutor with all
     * arguments.
     */
    private void openBook(String bookId,
                          String bookName,
                          String siteId,
                          String chapterIndex,
                          String otherParams,
                          boolean openAsListen) {
        if (context instanceof Activity) {
            String bookPath = BookshelfManager.getPathByBookId(bookId);
            if (TextUtils.isEmpty(bookPath)) {
                TaskExecutor.execute(new BookOpenTask(this, bookId, openAsListen, bookName, siteId, chapterIndex, otherParams));
            } else {    //书籍已下载到本地，无需再到后台下载
                BookOpener.openBookPathWithOptions((Activity) context,
                        bookPath,
                        openAsListen,
                        false,
                        null);
            }
            // Registered on both branches, after the open has started.
            registerPageListener();
        }
    }

    private void registerPageListener() {
        // Queues PageListenerTask through the webview's postRunnable.
        webview.postRunnable(new PageListenerTask(this));
    }

    /**
     * Decodes with CodecUtils and reads the bytes as UTF-8. Any failure is logged and returns
     * null, which callers treat as empty text.
     */
    private String decodeParam(String param) {
        String realParam = null;
        try {
            realParam = new String(CodecUtils.decode(param), "UTF-8");
        } catch (Exception e) {
            Logger.e(e);
        }

        return realParam;
    }

    /**
     * Unregisters and clears the stored helper; a second call does nothing because the field is
     * already null.
     */
    public void releasePayHandler() {
        if (payHandler != null) {
            payHandler.unregister();
            payHandler = null;
        }
    }
}
