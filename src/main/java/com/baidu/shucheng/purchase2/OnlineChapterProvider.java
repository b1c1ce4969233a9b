/*
 * Supplies an online book's chapters to the reader engine as BookSource pages and builds the panel
 * drawn for each one. Chapters are fetched through a ChapterPageManager (novelZone), cached in
 * pageCache by chapter index, and laid out by layoutChunk as a shelf-off, purchase or end panel.
 * The constructor, then copyStateFrom, then loadBookmarks must run in that order: copyStateFrom
 * supplies balanceInfo and pageCache, and loadBookmarks creates novelZone, loads the current
 * chapter and then fetches bookmarks, balance and price. Balance changes from chapter fetches and
 * from BalanceCallback all pass through applyBalance, which also updates the account and notifies
 * balanceListener.
 */
package com.baidu.shucheng.purchase2;

import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.netprotocol.BookChapterIntroduce;
import com.baidu.netprotocol.BookPriceBean;
import com.baidu.netprotocol.UserBalanceInfoBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.pandareader.engine.book.ReadEngine;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.purchase.PurchaseResult;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng.updatemgr.net.NetworkUtil;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookread.ndlcache.NdlCacheEntry;
import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;
import com.baidu.shucheng91.bookread.text.ViewerActivity;
import com.baidu.shucheng91.bookread.text.textpanel.ToggleOption;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.BaseBookmarkPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ChapterBuyPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ChapterBuyPanel2;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.PanelCallback;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.PanelListener;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReaderEndPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ShelfOffPanel;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.favorite.BookmarkListPage;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.baidu.shucheng91.zone.push.ChapterPushManager;
import com.nd.android.pandareaderlib.util.Logger;
import com.brivirix.compat.obletec.ObleTecCompat;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

import java.util.Locale;

/**
 * 在线书籍章节在阅读器上的数据提供者
 */
public class OnlineChapterProvider extends BaseBookmarkPanel {


    // 加载新章节的类型
    private int loadFlags = 0;
    /**
     * Raw action URL of the book. formatTitle turns it into the name used to refresh or create
     * novelZone, and it is also stored in the reading record.
     */
    private String bookUrl;
    private String bookTitle;
    /**
     * Package-visible so ChapterListTask can read it. It keys the price lookup, the shelf-off
     * checks, the bookmarks and the catalog count fallback.
     */
    String bookId;
    private String channel;
    /**
     * Set from the action in the constructor. buildPage copies it into setComplete, which makes
     * layoutChunk choose ChapterBuyPanel2.
     */
    private boolean isObleTec;
    /**
     * Read from the action only when isObleTec is true. buildPage copies it into setLocked on
     * purchase pages.
     */
    private boolean isFullBookBought;

    /**
     * Pages keyed by chapter index. SparseArray keeps its keys sorted, which evictDistantPage
     * relies on to find the lowest and highest cached chapters.
     */
    private SparseArray<BookSource> pageCache;
    /**
     * Null until loadBookmarks calls initNovelZone, and null again after clearPages. getChapter,
     * getZoneInfo and createBookRecord all return null while it is null.
     */
    private ChapterPageManager novelZone;
    /**
     * Holds the balance and gift values. applyBalance updates this object in place, so a provider
     * that shares it through copyStateFrom sees the same values.
     */
    private UserBalanceInfoBean balanceInfo;

    private PanelListener panelListener;
    private ToggleOption textPanel;
    private BalanceListener balanceListener; // 余额变化的监听器

    private PanelCallback pageLayout;
    /**
     * Loaded by loadBookPrice from ReadingRecordDatabase or from the network. It stays null for
     * shelf-off books and when the request fails.
     */
    private BookPriceBean bookPrice;

    /**
     * Bound to the main looper. It serves both asynchronous requests (balance and introduction)
     * and blocking load calls (price and introduction off the main thread).
     */
    private DataLoader netLoader;

    /**
     * 阅读器端初始化操作1
     */
    public OnlineChapterProvider(final ViewerActivity activity, NdActionRequest action,
                                 String url, String bookId, String bookTitle, String channel,
                                 int mode, int position) {
        // Derives the ObleTec flag from the action and reads the full-book purchase flag only for
        // such books; netLoader is bound to the main looper.
        super(activity, position);
        this.bookUrl = url;
        this.bookTitle = bookTitle;
        this.bookId = bookId;
        // Passed unchanged to every novelZone.fetchPage call.
        this.loadFlags = mode;
        this.channel = channel;

        this.isObleTec = ObleTecCompat.isCMLReadUrl(action.toString());
        if (isObleTec) {
            isFullBookBought = ObleTecCompat.isBuyFullBook(action.getFullText());
        }

        netLoader = new DataLoader(Looper.getMainLooper());
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setTextPanel(ToggleOption textPanel) {
        this.textPanel = textPanel;
    }

    public void setBalanceListener(BalanceListener listener) {
        this.balanceListener = listener;
    }

    public void setPageLayout(PanelCallback pageLayout) {
        this.pageLayout = pageLayout;
    }

    /**
     * 阅读器端初始化操作2
     */
    public void copyStateFrom(ReadEngine copyFrom) {
        // 当拷贝者为当前类时, 尝试获取当前已加载的属性
        if (copyFrom instanceof OnlineChapterProvider) {
            // The three fields are assigned by reference, not copied, so both providers read and
            // change the same cache, manager and balance object.
            OnlineChapterProvider copyFromCast = (OnlineChapterProvider) copyFrom;
            this.balanceInfo = copyFromCast.balanceInfo;
            this.pageCache = copyFromCast.pageCache;
            this.novelZone = copyFromCast.novelZone;
        }

        // 余额信息为空时, 用账户信息初始化
        if (balanceInfo == null) {
            // Without a logged-in account, the new object keeps its default balance and gift.
            balanceInfo = new UserBalanceInfoBean();
            UserInfoBean account = AccountManager.getInstance().getUserInfo();
            if (account != null) {
                balanceInfo.setBalance(account.getUserPandaCoin());
                balanceInfo.setGift((int) account.getUserPandaGiftCoin());
            }
        }

        // After this point balanceInfo and pageCache are non-null. loadBookmarks, getChapter and
        // layoutChunk dereference them without checks, so this method must run first.
        if (pageCache == null) {
            pageCache = new SparseArray<>();
        }
    }

    private boolean hasBalanceInit() {
        return balanceInfo.isInit();
    }

    /**
     * Sends an asynchronous request whose result reaches applyBalance through BalanceCallback.
     * Nothing is requested for shelf-off books or when no user is logged in, and request errors
     * are ignored.
     */
    public void fetchBalance() {
        // 如果当前书籍是下架书籍, 直接放弃请求
        if (!GeneralChapterLoaderCompat.isBookShelfOff(bookId)) {
            if (UserSession.isLoggedIn()) {
                String url = UrlBuilder.getMessageUrl();
                netLoader.loadAsync(RequestType.QT, 0, url, BdwxResponse.class, null, null,
                        new BalanceCallback(this), true, true);
            }
        }
    }

    /**
     * Copies the values into the existing balanceInfo rather than replacing it, and marks it
     * initialised so loadBookmarks stops requesting it. It then mirrors the values into the
     * logged-in account and notifies balanceListener. A null argument changes nothing, so callers
     * can pass result.getUserBalance() without checking it.
     */
    public void applyBalance(UserBalanceInfoBean balance) {
        if (balance == null) return;
        this.balanceInfo.setBalance(balance.getBalance());
        this.balanceInfo.setGift(balance.getGift());

        balanceInfo.setInit(true);

        UserInfoBean account = AccountManager.getInstance().getUserInfo();
        if (account != null) {
            account.setUserPandaCoin(balance.getBalance());
            account.setUserPandaGiftCoin(balance.getGift());
            AccountManager.getInstance().refreshListeners();
        }
        // The listener is notified whether or not an account exists.
        if (balanceListener != null) balanceListener.onBalanceChanged();
    }

    /**
     * On a miss in ReadingRecordDatabase it calls netLoader.load synchronously, which blocks the
     * thread that called loadBookmarks. It is skipped entirely for shelf-off books.
     */
    private void loadBookPrice() {
        // 如果当前书籍已下架, 直接返回
        if (!GeneralChapterLoaderCompat.isBookShelfOff(this.bookId)) {
            this.bookPrice = ReadingRecordDatabase.getBookPrice(this.bookId);
            if (bookPrice == null) {
                String extraPriceUrl = UrlBuilder.getBookExtraUrl(this.bookId);
                BdwxResponse response = netLoader.load(RequestType.ACT, 0, extraPriceUrl, BdwxResponse.class);
                if (response != null) {

                    // 书籍正常, 获取书籍的价格信息
                    if (response.getCode() == 0) {
                        bookPrice = BookPriceBean.getIns(response.getResult());
                        // Saved through ReadingRecordDatabase, the same store that is read at the
                        // top of this method.
                        ReadingRecordDatabase.saveBookPriceStatic(bookId, bookPrice);
                    }
                    // 如果书籍已经下架, 保存书籍下架记录
                    else if (response.getCode() == 10004) {
                        // Records this bookId as shelf-off; bookPrice stays null in this case.
                        GeneralChapterLoaderCompat.sBookShelfOff.put(this.bookId, true);
                    }
                }
            }
        }
    }

    /**
     * novelZone is created and the current chapter is loaded only on the first call, or on the
     * first call after clearPages. Bookmarks, balance and price are loaded afterwards, the price
     * lookup may block on the network, and the method always returns true.
     */
    @Override
    public boolean loadBookmarks() {
        // novelZone为null时, 初始化novelZone并加载当前章节
        if (novelZone == null) {
            initNovelZone();
            loadCurrentChapter();
        }

        // 获取书签列表
        if (getBookTitle() != null) {
            // Bookmarks are queried only when getBookTitle() is non-null; otherwise the inherited
            // list is left as it was.
            this.bookmarks = BookmarkListPage.queryBookmarksByUrl(bookTitle, bookId, bookUrl);
        }
        // 获取用户余额信息
        if (!hasBalanceInit()) fetchBalance();

        // 如果书籍下架了, 直接放弃价格信息的获取
        loadBookPrice();

        return true;
    }

    /**
     * 初始化novelZone管理对象; 已是同一本书时异步刷新章节列表, 否则重新创建
     */
    private void initNovelZone() {

        // Reuses the manager from ChapterPageManager.getInstance() when its bookId matches and
        // fetches its chapter list again in the background. Otherwise a new manager is created for
        // this book at the current position.
        this.novelZone = ChapterPageManager.getInstance();
        boolean hasChapters = this.novelZone != null && TextUtils.equals(novelZone.getBookId(), bookId);
        if (hasChapters) {
            try {
                String fileName = formatTitle(bookUrl);
                String name = CommonUtils.getBookNameFromUrl(fileName);
                // The background refresh is skipped when no book name can be derived. Errors from
                // the name lookup are logged, and the reused manager is kept.
                if (!TextUtils.isEmpty(name)) loadChapterListAsync(name);
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        // novelZone为null或书籍不同时, 重新创建
        if (this.novelZone == null || !hasChapters) {
            String fileName = formatTitle(bookUrl);

            String bookName = CommonUtils.getBookNameFromUrl(fileName);
            NdActionRequest action = NdActionRequest.parse(bookUrl);
            // A URL that NdActionRequest cannot parse gives an empty raw URL rather than null.
            String rawUrl = action == null ? "" : action.getUrl();
            this.novelZone = ChapterPageManager.create(bookId, rawUrl, channel, bookName);
            // Only a newly created manager receives the current position; a reused one keeps its
            // own page index.
            this.novelZone.setPageIndex(position);
        }
    }

    private void loadChapterListAsync(String url) {
        TaskExecutor.execute(new ChapterListTask(this, url));
    }

    /**
     * 转换url; 带括号时只转换括号内的部分
     */
    private String formatTitle(String url) {
        // Examples: open(abc) becomes open(' + stripSessionParams(abc) + '). A URL with no '(' or
        // one that starts with '(' is passed whole through stripSessionParams. A '(' with no later
        // ')' returns the URL unchanged, and a null or empty URL gives "".
        if (TextUtils.isEmpty(url)) return "";
        int start = url.indexOf('(');
        if (start > 0) {
            int end = url.lastIndexOf(')');
            if (end > start) {
                return url.substring(0, start).trim() + "('"
                        + UrlUtils.stripSessionParams(url.substring(start + 1, end).trim()) + "')";
            }
        } else {
            return UrlUtils.stripSessionParams(url);
        }
        return url;
    }

    /**
     * 加载当前位置对应的章节
     */
    private void loadCurrentChapter() {
        // 获取当前数据缓存中的页
        BookSource page = pageCache.get(position);
        // A chapter is fetched only when nothing is cached at position. The new page is cached
        // under result.getStatus(), the same value buildPage stores as its chapter index.
        if (page == null) {
            PurchaseResult result = novelZone.fetchPage(activity, position, false,
                    loadFlags, true, true,
                    true, true, false,
                    activity.getDrawablePullover(), false,
                    true);

            // When the position is past the end, for example position 12 with 10 chapters, it is
            // moved to 9 and the load is retried. A count of 0 skips this step, so position never
            // becomes -1.
            int totalPage = getPageIndex();
            // 当前位置超出章节总数时, 回退到最后一章重新加载
            if (totalPage != 0 && position > totalPage - 1) {
                position = totalPage - 1;
                loadCurrentChapter();
            } else {

                // 保存阅读记录
                if (isEnabled()) ChapterPushManager.saveBook(createBookRecord(), true);

                // A null result leaves nothing cached for this position. Any balance reported by
                // the fetch is applied before the page is built.
                if (result != null) {
                    applyBalance(result.getUserBalance());
                    BookSource page1 = buildPage(result);
                    pageCache.append(result.getStatus(), page1);
                }
            }
        }
    }

    /**
     * Returns the cached page, or fetches chapter i through novelZone. It returns null for an
     * index outside 0 to count-1, before loadBookmarks has created novelZone, when the fetch
     * fails, or when the result index is neither 6 nor 17.
     */
    @Override
    public BookSource getChapter(int i) {
        BookSource page = null;
        if (!isValidIndex(i) || novelZone == null) return null;
        page = pageCache.get(i);
        // 如果当前没有查询到缓存信息
        if (page == null) {
            // isarrow is true only for the current chapter and the next one; for example, position
            // 4 gives 4 and 5.
            boolean isarrow = i == position || i == position + 1;
            PurchaseResult result = novelZone.fetchPage(activity, i, false, loadFlags, true, true, false, true, false, activity.getDrawablePullover(), false, isarrow);
            if (result == null) return null;

            // 章节购买完之后, 要对余额进行更新
            applyBalance(result.getUserBalance());

            int index = result.getIndex();
            // 状态不是6或17时, 返回null
            if (index == 6 || index == 17) {
                // 自动购买开启且余额足够时, 下载忙碌期间不加载非相邻章节
                if (index == 17 && CommonUtils.isBookAutoBuy() && !isarrow && DownloadManager.isDownloadBusy() && canAfford(result.getChapter())) {
                    // A non-adjacent chapter with index 17 is neither built nor cached when
                    // auto-buy is on, downloads are busy and canAfford passes, so the next request
                    // for it fetches again.
                    return null;
                }
                // Eviction runs before the append, so a cache of 9 pages drops to 8 and then grows
                // back to 9.
                evictDistantPage(i);
                page = buildPage(result);
                pageCache.append(result.getStatus(), page);
            }
        }
        return page;
    }

    /**
     * This method and the hooks below it either do nothing or return constants for online
     * chapters.
     */
    @Override
    public void setBook(BookSource book) {

    }

    @Override
    public int getFontSize() {
        return 0;
    }

    @Override
    public void setPageIndex(int i) {

    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public void setLoading(boolean b) {

    }

    @Override
    public boolean isPaginated() {
        return false;
    }

    @Override
    public void setAutoScroll(boolean b) {

    }

    @Override
    public String getBookPath() {
        // The path getter and setter share the inherited tag field.
        return tag;
    }

    @Override
    public void setFilePath(String path) {
        this.tag = path;
    }

    @Override
    public String getCoverPath() {
        // Returns bookId, not a file path.
        return this.bookId;
    }

    /** The book this provider reads and the site (channel) it comes from. */
    public NdlCacheEntry getCacheEntry() {
        return new NdlCacheEntry(bookId, channel);
    }

    /**
     * Compares the chapter's getState() with balance plus gift; for example, a balance of 50 and a
     * gift of 20 cover any value up to 70.
     */
    private boolean canAfford(ChapterResource cr) {
        int totalBalance = balanceInfo.getBalance() + balanceInfo.getGift();
        return cr.getState() <= totalBalance;
    }

    private boolean isValidIndex(int i) {
        // With a chapter count of 0, no index is valid.
        return i >= 0 && i < getPageIndex();
    }

    /**
     * Returns the chapter count: the manager's total, or the catalog record count for bookId when
     * the manager is missing or reports 0.
     */
    @Override
    public int getPageIndex() {
        int count = 0;
        if (novelZone != null) {
            count = novelZone.getTotalPages();
        }
        if (count == 0) {
            count = BookCatalogDb.readRecordNum(bookId, 1);
        }
        return count;
    }

    /**
     * Creates a new BookSource on each call. The cache that stores it closes it when the page is
     * evicted, released or cleared.
     */
    private BookSource buildPage(PurchaseResult result) {
        String filePath = result.getPath();
        BookSource page = new BookSource(getContext());
        page.setChapterIndex(result.getStatus());
        page.setLanguage(filePath);
        page.setFilePath(filePath);

        int index = result.getIndex();
        // Status 17 or a missing file gives a non-native purchase page. layoutChunk shows a buy
        // panel for it when bookType > 0, and ChapterBuyPanel2 when complete, which is set for
        // ObleTec books.
        if (index == 17 || TextUtils.isEmpty(filePath)) {
            page.setNativeReader(false);
            page.setTitle(bookTitle);
            page.setChapterName(result.getFilePath());
            page.setAuthor(result.getTitle());
            page.setPublisher(result.getTitle());
            page.setBookType(result.getMode());
            page.setCacheKey(result.getChapter().getName());

            page.setComplete(isObleTec);
            page.setLocked(isFullBookBought);
        } else {
            // The name is the last path segment, for example Ch1.TXT from /a/b/Ch1.TXT, before the
            // two CommonUtils calls. The author keeps the full name, and the publisher drops a
            // .txt or .zip extension in any letter case.
            String currentName = filePath.substring(filePath.lastIndexOf('/') + 1).trim();
            currentName = CommonUtils.identity(currentName);
            currentName = CommonUtils.getUrlParamValue(currentName);
            page.setAuthor(currentName);

            if (currentName.lastIndexOf('.') != -1
                    && (currentName.toLowerCase(Locale.getDefault()).endsWith(".txt") ||
                    currentName.toLowerCase(Locale.getDefault()).endsWith(".zip"))) {
                currentName = currentName.substring(0, currentName.lastIndexOf('.'));
            }
            page.setPublisher(currentName);
        }

        return page;
    }

    /**
     * Closes and removes only the page at position; other cached chapters stay.
     */
    public void releaseCurrentPage() {
        //释放当前章节
        BookSource page = pageCache.get(position);
        if (page != null) page.close();
        pageCache.delete(position);
    }

    /**
     * 移除无效页, 无效页有两个条件, 1.当前对象为null, 2.对象不是可读对象
     */
    public void pruneInvalidPages() {
        //删除无缓存的数据
        for (int i = 0; i < pageCache.size(); i++) {
            // Purchase pages, which are not native, are removed along with null entries, so the
            // next getChapter for them fetches again.
            int key = pageCache.keyAt(i);
            BookSource page = pageCache.get(key);
            //page被释放了或无缓存
            if (page == null || !page.isNativeReader()) {
                pageCache.delete(key);
                // After delete, the next size() or keyAt() compacts the array and shifts later
                // entries down by one, so i-- revisits this slot instead of skipping a page.
                i--;
            }
        }
    }

    /**
     * 当缓存的页面超过8个时, 移除离当前索引页跨度更大的页面
     *
     * @param page 当前加载页面的索引
     */
    private void evictDistantPage(int page) {
        if (pageCache.size() > 8) { // 当分页缓存的数量超过 8个时, 移除最上, 最下边界中离指定page距离更大的页面
            int firstIndex = pageCache.keyAt(0);
            int lastIndex = pageCache.keyAt(pageCache.size() - 1);

            // Because keys are sorted, only the lowest and highest cached chapters are compared.
            // With keys 0 to 9 and page 3, 3 is not greater than 6, so key 9 is removed; a tie
            // also removes the highest key.
            int removeIndex = Math.abs(page - firstIndex) > Math.abs(page - lastIndex) ? firstIndex : lastIndex;
            BookSource result = pageCache.get(removeIndex);
            if (result != null) result.close();
            pageCache.remove(removeIndex);
        }
    }

    /**
     * Null until novelZone exists. The record carries the manager's bookId and source key, bookUrl
     * and the current chapter count.
     */
    public BookUpdateInfo createBookRecord() {
        // 初始化阅读页面的书籍属性
        BookUpdateInfo record = novelZone != null ? new BookUpdateInfo(null, novelZone.getBookId(),
                novelZone.getSourceKey(), 5, NdlBookCache.getTodayStartSeconds(),
                bookUrl, false, getPageIndex(), 0, "") : null;
        return record;
    }

    /**
     * True before a manager exists or while the manager reports more chapters; loadCurrentChapter
     * saves the reading record only in that case.
     */
    @Override
    public boolean isEnabled() {
        return novelZone == null || novelZone.hasMore();
    }

    /**
     * Resets ChapterPageManager on every call and always allows loading.
     */
    @Override
    public boolean canLoad() {
        ChapterPageManager.reset();
        return true;
    }

    /**
     * Clearing novelZone makes the next loadBookmarks rebuild the manager and reload the current
     * chapter. Every cached page is closed before the cache is emptied, and pageCache itself stays
     * non-null.
     */
    public void clearPages() {
        novelZone = null;
        if (pageCache != null) {
            for (int i = 0; i < pageCache.size(); i++) {
                int key = pageCache.keyAt(i);
                BookSource page = pageCache.get(key);
                if (page != null) {
                    page.close();
                }
            }
            pageCache.clear();
        }
    }

    /**
     * Chapter data for position, or null before loadBookmarks has run.
     */
    @Override
    public ChapterResource getZoneInfo() {
        return novelZone == null ? null : novelZone.getChapterAt(position);
    }

    /**
     * Chooses the panel in priority order. A shelf-off book always gets ShelfOffPanel; with a
     * network and bookType > 0 the page gets ChapterBuyPanel2 when complete and ChapterBuyPanel
     * otherwise; every other case, including purchase pages while offline, gets ReaderEndPanel. It
     * returns null for an out-of-range index or when getChapter yields no page.
     */
    @Override
    public PageLayout layoutChunk(TextLayout layout, ReadStyle style, int pageIndex, int width, int height) {
        if (pageIndex >= 0 && pageIndex < getPageIndex()) {
            BookSource page = getChapter(pageIndex);
            if (page == null) return null;

            ReadPanel panel;
            if (GeneralChapterLoaderCompat.isBookShelfOff(this.bookId)) {
                panel = new ShelfOffPanel(getContext(), style, width, height);
                ((ShelfOffPanel) panel).setPageLayout(pageLayout);
            } else if (NetworkUtil.isNetworkAvailable(getContext()) && page.getBookType() > 0) {
                if (page.isComplete()) {
                    panel = new ChapterBuyPanel2(getContext(), style, width, height);
                } else {
                    panel = new ChapterBuyPanel(getContext(), style, width, height);
                    ((ChapterBuyPanel) panel).setListener2(textPanel);
                    ((ChapterBuyPanel) panel).setBalance(balanceInfo);
                    if (bookPrice != null) {
                        // The promotion price is passed only when isEpub() is not 1, the book is
                        // inside the promotion window and the discount price is nonzero.
                        boolean doesIsNotEpub = bookPrice.isEpub() != 1;
                        if (doesIsNotEpub && bookPrice.isInPromotionTime() && bookPrice.getDiscountPrice() != 0)
                            ((ChapterBuyPanel) panel).setPriceBean(bookPrice);
                    }
                    // Runs after the panel is configured; on the main looper the description
                    // arrives later through IntroduceCallback.
                    loadIntroduceIfMissing(page);
                }
            } else {
                panel = new ReaderEndPanel(getContext(), style, width, height);
            }
            panel.setSource(page);
            panel.setListener(panelListener);
            panel.layoutText(layout);
            return panel;
        } else {
            return null;
        }
    }


    @Override
    public void refresh() {
        // Only the pages and the manager are cleared; balance and price keep their loaded values.
        clearPages();
    }

    /**
     * 章节简介为空时, 加载章节简介
     *
     * @param chapter 章节控制对象
     */
    private void loadIntroduceIfMissing(BookSource chapter) {
        if (TextUtils.isEmpty(chapter.getDescription())) {
            String url = UrlBuilder.getChapterUrl(bookId, chapter.getChapterName());
            // On the main looper the request goes through loadAsync and IntroduceCallback fills in
            // the description later. On any other thread it blocks on load and sets the
            // description before returning, which keeps blocking loads off the main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                netLoader.loadAsync(RequestType.ACT, 0, url, BdwxResponse.class,
                        null, null, new IntroduceCallback(this, chapter), false);
            } else {
                BdwxResponse responseData = netLoader.load(RequestType.ACT, 0, url, BdwxResponse.class);
                if (responseData != null && responseData.getCode() == 0) {
                    chapter.setDescription(BookChapterIntroduce.getIns(responseData.getResult()).getIntroduceString());
                }
            }
        }
    }

}
