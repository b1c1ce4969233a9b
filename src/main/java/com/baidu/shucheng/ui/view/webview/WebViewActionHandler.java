/*
 * Carries out native screen actions requested by page script. JsCallDispatcher creates one handler
 * per view_to call and passes the screen key and its data object to dispatch. Each key starts an
 * activity, opens a dialog, or launches a reading or buying flow. Purchases are posted to the
 * WebView's queue as a PaymentRunnable. Its result callback calls addToShelf, which downloads the
 * book with a BookDownloadCallback. The WebView's context is used for every launch, and some keys
 * cast it to Activity or BaseActivity.
 */
package com.baidu.shucheng.ui.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.account.BindingActivity;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.bookdetail.BookDetailActivity;
import com.baidu.shucheng.ui.bookdetail.CombinationBookActivity;
import com.baidu.shucheng.ui.bookdetail.ReaderLauncher;
import com.baidu.shucheng.ui.category.CategoryActivity;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookInfo;
import com.baidu.shucheng91.bookshelf.BookShelfDatabase;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.guide.ShelfGuideLauncher;
import com.baidu.shucheng91.favorite.FavoritesActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.SearchActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class WebViewActionHandler {
    /**
     * The WebView that requested the action; used to post work onto its queue.
     */
    private WebView activity;
    /**
     * Taken from the WebView. Keys that cast it to Activity or BaseActivity throw
     * ClassCastException inside dispatch, which is caught, when it is not that type.
     */
    Context context;

    public WebViewActionHandler(WebView activity) {
        this.activity = activity;
        this.context = activity.getContext();
    }


    /**
     * An empty or null key does nothing, and unknown keys are ignored. Required fields read with
     * getString, getInt or getBoolean throw when missing or of the wrong type. Every exception is
     * printed, so that action is skipped.
     */
    public void dispatch(String key, JSONObject jsonObject) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            if ("common_webview".equals(key)) {
                String url = jsonObject.getString("url");
                Intent intent = new Intent(context, CommWebViewActivity.class);
                intent.putExtra("url", UrlBuilder.getPathUrl(url));
                // rBtnType takes precedence. Otherwise rBtnTitle and rBtnActionUrl must both be
                // present; the title is sent as button_type and the URL as button_url.
                if (jsonObject.has("rBtnType")) {
                    intent.putExtra("button_type",
                            jsonObject.getString("rBtnType"));
                } else if (jsonObject.has("rBtnTitle")
                        && jsonObject.has("rBtnActionUrl")) {
                    intent.putExtra("button_type",
                            jsonObject.getString("rBtnTitle"));
                    intent.putExtra("button_url",
                            jsonObject.getString("rBtnActionUrl"));
                }
                if (jsonObject.has("needRefresh")) {
                    intent.putExtra("need_refresh",
                            jsonObject.getBoolean("needRefresh"));
                }
                context.startActivity(intent);
            } else if ("common_pop_webview".equals(key)) {
                String url = jsonObject.getString("url");
                // A positive showScreen selects the two-argument dialog. Zero, a negative value or
                // a missing field uses the one-argument dialog.
                if (jsonObject.has("showScreen")) {
                    int screen = jsonObject.getInt("showScreen");
                    if (screen > 0) {
                        ((BaseActivity) context).showCommonDialog(
                                UrlBuilder.getPathUrl(url), screen);
                    } else {
                        ((BaseActivity) context).showCommonDialog(UrlBuilder
                                .getPathUrl(url));
                    }
                } else {
                    ((BaseActivity) context).showCommonDialog(UrlBuilder
                            .getPathUrl(url));
                }

            } else if ("chapter_list".equals(key)) {
                // chapter_list requires bookName, while batch_buy reads it as optional. Both pass
                // siteId and chargeMode to ObleTecCompat for the extra params, and pass bookId
                // with siteId for the id.
                String bookId = jsonObject.getString("bookId");
                String bookName = jsonObject.getString("bookName");
                String siteId = jsonObject.optString("siteId");
                String otherBatchParams = ObleTecCompat.processOtherParams(
                        siteId, jsonObject.optString("chargeMode"));
                bookId = ObleTecCompat.processBookId(bookId, siteId);
                // With isFee false and goBuyPage false, this opens the online chapter list without
                // buying.
                openChapterList(bookId, bookName, siteId, otherBatchParams,
                        false, false);
            } else if ("batch_buy".equals(key)) {
                String bookId = jsonObject.getString("bookId");
                String bookName = jsonObject.optString("bookName");
                String siteId = jsonObject.optString("siteId");
                String otherBatchParams = ObleTecCompat.processOtherParams(
                        siteId, jsonObject.optString("chargeMode"));

                bookId = ObleTecCompat.processBookId(bookId, siteId);
                // The same launch as chapter_list, but with isFee true.
                openChapterList(bookId, bookName, siteId, otherBatchParams,
                        true, false);
            } else if ("all_chapters_buy".equals(key)) {
                String bookId = jsonObject.getString("bookId");
                String bookName = jsonObject.optString("bookName");
                // No siteId or extra params are sent. The call goes to the buy page with isFee
                // true.
                batchBuy(bookId, bookName);
            } else if ("history".equals(key)) {//阅读紀錄
                Intent intent = new Intent(context, FavoritesActivity.class);
                context.startActivity(intent);
            } else if ("recharge".equals(key)) {//充值
                String url = jsonObject.getString("url");
                CommWebViewActivity.loginThenOpen((Activity) context, url);
            } else if ("book_store".equals(key)) {//進入書城
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("open_book_store", true);
                // CLEAR_TOP reuses an existing MainActivity and closes any activities above it,
                // and open_book_store is passed along as an extra.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if ("version".equals(key)) {
                context.startActivity(new Intent(context, ShelfGuideLauncher.getGuideClass()));
            } else if ("jump_to_bookcover".equals(key)) {

                // Proceeds only when CommonUtils.isIntervalElapsed(500) returns true and bookid is
                // non-empty. The keys here are the lowercase bookid and siteid.
                if (CommonUtils.isIntervalElapsed(500)) {

                    String book_id = jsonObject.optString("bookid");
                    String siteid = jsonObject.optString("siteid");
                    if (!TextUtils.isEmpty(book_id)) {

                        BookDetailActivity.start(context, book_id, siteid);
                    }
                }
            } else if ("jump_to_search".equals(key)) {
                String search_key = jsonObject.optString("keyword");
                // Only a non-empty keyword is URL-decoded; an empty keyword still opens search.
                if (!TextUtils.isEmpty(search_key)) {
                    search_key = java.net.URLDecoder.decode(search_key, "utf-8");
                }
                SearchActivity.start(context, search_key);
            } else if ("jump_to_login".equals(key)) {
                String url = jsonObject.optString("refresh_url");
                // Only the value 1 clears history; a missing field reads as 0 and gives false.
                boolean clearTop = jsonObject.optInt("is_clear_history") == 1;
                LoginActivity.startWithRefresh(context, url, clearTop);
            } else if ("jump_to_combination_book".equals(key)) {
                // The inner try means a decode failure is logged through Logger and does not reach
                // the outer catch. A missing title is an empty string, which decodes to empty.
                try {
                    String keyword = jsonObject.optString("title");
                    CombinationBookActivity.start(context,
                            URLDecoder.decode(keyword, "utf-8"),
                            jsonObject.optInt("id"));
                } catch (Exception e) {
                    Logger.e(e);
                }
            } else if ("show_buy_dialog_v2".equals(key)) {
                showBuyDialog(jsonObject);
            } else if ("jump_to_binding".equals(key)) {
                bindAccount();
            } else if ("jump_to_category".equals(key)) {
                String title = jsonObject.optString("title");
                String columnType = jsonObject.optString("columntype");
                CategoryActivity.start(context, title, columnType);
            } else if ("jump_universal".equals(key)) {
                // The page URI is decoded and parsed into an Intent, marked browsable, and
                // stripped of any explicit component and selector. It is therefore resolved only
                // through activities whose intent filters accept the browsable category.
                Intent intent = Intent.parseUri(
                        CommonUtils.decodeUrl(jsonObject.optString("uri")), 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers posting the jump to the WebView's queue. If either the view or the context is null
     * it starts directly, and a null context then throws and is logged.
     */
    private void bindAccount() {
        try {
            if (activity != null && context != null) {
                activity.post(new BindingJumpRunnable(this, context));
            } else {
                BindingActivity.start(context);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * bookName is URL-decoded before the check. A missing bookId or bookName shows the R.string.jr
     * toast, and so does any decoding error.
     */
    private void showBuyDialog(JSONObject jsonObject) {
        try {
            String bid = jsonObject.optString("bookId");
            String bookName = jsonObject.optString("bookName");
            bookName = URLDecoder.decode(bookName, "utf-8");
            String siteId = jsonObject.optString("siteId");
            int position = jsonObject.optInt("position");
            if (TextUtils.isEmpty(bid) || TextUtils.isEmpty(bookName)) {
                ToastHelper.showShortResId(R.string.jr);
                return;
            }
            // position defaults to 0 when absent.
            activity.post(new PaymentRunnable(this, bid, bookName, siteId, position));
        } catch (Exception e) {
            Logger.e(e);
            ToastHelper.showShortResId(R.string.jr);
        }
    }

    /**
     * Returns early for books that EpubDownloadManager already has part or full info for. Books
     * already on the shelf get the R.string.ar toast and are not downloaded again. Otherwise the
     * book is downloaded through NdlBookCache with a BookDownloadCallback that shows progress and
     * shelves the file.
     */
    final void addToShelf(String book_id, String book_name,
                          final String outerOrderId) {
        if (EpubDownloadManager.hasPartInfo(book_id)
                || EpubDownloadManager.hasFullInfo(book_id)) {
            return;
        }
        BookShelfDatabase db = new BookShelfDatabase();
        ArrayList<BookInfo> infos = db.findItemsByBookId(book_id);

        if (infos != null && !infos.isEmpty()) {
            ToastHelper.showLongResId(R.string.ar);
            return;
        }

        NdlBookCache.loadBookSimple(book_name, book_id,
                5, "", true,
                new BookDownloadCallback(this));
    }

    private void batchBuy(String bookId, String bookName) {
        openChapters(bookId, bookName, true, true);
    }

    /**
     * Every reading and buying key ends here. siteId and otherBatchParams are null when the call
     * comes from batchBuy.
     */
    private void openChapterList(String bookId, String bookName,
                                 String siteId, String otherBatchParams, boolean isFee,
                                 boolean goBuyPage) {
        new ReaderLauncher(context).startReadOnline(bookId, bookName, siteId,
                otherBatchParams, isFee, goBuyPage);
    }

    private void openChapters(String bookId, String bookName, boolean isFee,
                              boolean goBuyPage) {
        openChapterList(bookId, bookName, null, null, isFee, goBuyPage);
    }


}
