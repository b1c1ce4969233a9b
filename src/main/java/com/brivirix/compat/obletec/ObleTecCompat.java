package com.brivirix.compat.obletec;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.brivirix.compat.obletec.chapter.ChapterLoaderCompat;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;
import com.brivirix.compat.obletec.chapter.ObleTecChapterLoaderCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins the app to the books of the ObleTec ("CML") content site. A book belongs to that site when
 * its site id is the CML site id; its ids then carry the prefix "cml_" inside the app, and its read
 * urls carry siteid=<CML site id>. Every other book goes through the app's own chapter loader.
 * <p>
 * The ObleTec content service itself is outside code that this build leaves out: the CML chapter
 * loader answers every request as not available, so a CML book cannot be read or bought here.
 */
public final class ObleTecCompat {
    /** The site id the store gives the ObleTec content site. */
    public static final String CML_SITE_ID = "cml";
    static final String CML_BOOK_PREFIX = "cml_";

    /** Per book id (resource name): whether the whole book is bought in one purchase. */
    public static final Map<String, Boolean> sFullBookPurchase = new ConcurrentHashMap<String, Boolean>();
    /** Per book id: whether the user turned on automatic buying for the book. */
    static final Map<String, Boolean> sAutoBuy = new ConcurrentHashMap<String, Boolean>();

    private static volatile boolean obleTecPayShow;
    private static Context appContext;

    private ObleTecCompat() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isCMLSite(String siteId) {
        return CML_SITE_ID.equals(siteId);
    }

    /**
     * A read url of the CML site names it as siteid=<CML site id>.
     */
    public static boolean isCMLReadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String query = url.toLowerCase();
        return query.contains("siteid=" + CML_SITE_ID + "&") || query.endsWith("siteid=" + CML_SITE_ID);
    }

    public static boolean isObleTecBook(String bookId) {
        return bookId != null && bookId.startsWith(CML_BOOK_PREFIX);
    }

    /**
     * The id the app stores a book under: CML books get the prefix, once.
     */
    public static String processBookId(String bookId, String siteId) {
        if (isCMLSite(siteId) && bookId != null && !isObleTecBook(bookId)) {
            return CML_BOOK_PREFIX + bookId;
        }
        return bookId;
    }

    /**
     * The id the content site knows a book by: the app id without the CML prefix.
     */
    public static String getRealBookId(String bookId) {
        return isObleTecBook(bookId) ? bookId.substring(CML_BOOK_PREFIX.length()) : bookId;
    }

    /**
     * Extra read-url parameters: a CML book names its site, other books keep the given ones.
     */
    public static String processOtherParams(String siteId, String params) {
        if (!isCMLSite(siteId)) {
            return params;
        }
        String site = "siteid=" + CML_SITE_ID;
        if (TextUtils.isEmpty(params)) {
            return site;
        }
        return params.contains(site) ? params : params + "&" + site;
    }

    /**
     * A CML read url bought as a whole book says so with fullbook=1.
     */
    public static boolean isBuyFullBook(String readUrl) {
        return isCMLReadUrl(readUrl) && readUrl.contains("fullbook=1");
    }

    public static boolean isFullBookBuy(String bookId) {
        Boolean full = sFullBookPurchase.get(bookId);
        return full != null && full;
    }

    public static boolean isAutoBuy(String bookId, String checksum) {
        Boolean auto = sAutoBuy.get(bookId);
        return auto != null && auto;
    }

    public static void fetchFullBookBuyState(String bookId) {
        ObleTecChapterLoaderCompat.fetchFullBookBuyState(bookId);
    }

    public static void setObleTecPayShow(boolean show) {
        obleTecPayShow = show;
    }

    public static boolean isObleTecPayShow() {
        return obleTecPayShow;
    }

    /**
     * Signs the app user in at the content site; it has no service here, so nothing is kept.
     */
    public static void getAccessToken(String uid, String nick) {
        ObleTecChapterLoaderCompat.signIn(uid, nick);
    }

    public static ChapterResource[] getChapterArray(ChapterCatalogLoader source, String url, String bookId,
                                                    String bookName, int page, String siteId, boolean refresh) {
        return loaderFor(siteId, bookId).loadChapters(source, url, bookId, bookName, page, 0, refresh);
    }

    public static ChapterResource[] getChapterArray(ChapterCatalogLoader source, String url, String bookId,
                                                    String bookName, int page, int pageSize, String siteId,
                                                    boolean refresh) {
        return loaderFor(siteId, bookId).loadChapters(source, url, bookId, bookName, page, pageSize, refresh);
    }

    public static ResultMessage getChapterContent(ChapterResource chapter, String url, String path) {
        return loaderFor(null, chapter == null ? null : chapter.getResourceName()).loadContent(chapter, url, path);
    }

    public static ResultMessage getChapterContentObleTec(String bookId, String chapterId, String path) {
        return ObleTecChapterLoaderCompat.INSTANCE.loadContent(null, chapterId, path);
    }

    public static NdlFile getNdlFile(String bookId, String resType, String readUrl) {
        return null;
    }

    public static ResultMessage getPurchaseObleTec(Activity activity, PaymentEntity... entities) {
        return ObleTecChapterLoaderCompat.INSTANCE.purchase();
    }

    /**
     * Returns null when the chapter could not be bought.
     */
    public static Object getPurchaseChapterObleTec(Activity activity, ChapterCatalogLoader book, ChapterResource chapter,
                                                   String filePath, Object result) {
        ResultMessage message = ObleTecChapterLoaderCompat.INSTANCE.purchase();
        return message.getResultCode() == 0 ? result : null;
    }

    static ChapterLoaderCompat loaderFor(String siteId, String bookId) {
        return isCMLSite(siteId) || isObleTecBook(bookId) ? ObleTecChapterLoaderCompat.INSTANCE
                : GeneralChapterLoaderCompat.INSTANCE;
    }
}
