/*
 * Chapter catalogue screen for a book read online, shown one page of chapters at a time. onCreate
 * first runs initBookInfo, which resolves the book from the intent and turns a starting chapter
 * into a 1-based page and an offset. It then runs loadContents, which may start a
 * ChapterMenuController for online reading and requests that page through loadChapters.
 * loadChapters marks the screen busy, arms a 30-second Timer task and runs a ChapterLoadTask on
 * TaskExecutor. Navigation uses currentPage, totalPages, pendingPage and busyFlag: paging buttons,
 * a typed page number, list taps that open the reader, and reader results that step to the
 * neighbouring chapter. Purchased chapter ids come from getBookSet, and onDestroy unregisters the
 * receivers, listeners, watcher and timer that setup created.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng.reader.BookReaderBuilder;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.download.DownloadFactory;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.payment.PaymentFlowHandler;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.payment.PaymentSetCache;
import com.baidu.shucheng91.share.ShareTipDialog;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.NumberUtils;
import com.baidu.shucheng91.zone.loder.AdvanceMarker;
import com.baidu.shucheng91.zone.loder.LoadMarker;
import com.baidu.shucheng91.zone.loder.ChapterResultListener;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.baidu.shucheng91.zone.loder.LoadListener;
import com.baidu.shucheng91.zone.loder.ResidualChapterAdvancer;
import com.baidu.shucheng91.zone.loder.ChapterMenuController;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePathInfo;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Several paths branch on whether this instance is a TROChapterActivity. initTopBar,
 * finishBySubclass and exitReader finish the screen only in that case, and onDestroy removes the
 * advancer listeners only when it is not one.
 */
public class ROChapterActivity extends ContentActivity {

    protected String bookTitle;
    String bookId;
    String bookName;
    ChapterResource[] chapterArray;
    /**
     * 1-based catalogue page now requested or shown; initBookInfo derives it from the starting
     * chapter and the paging handlers move it.
     */
    int currentPage;
    int totalPages;
    int chaptersPerPage;
    /** Chapters asked for per catalogue page. */
    int pageSize = 20;
    int lastPageCount;
    /**
     * Page that held the starting chapter. finishReading restores currentPage to it and
     * resumeLastPosition jumps back to it.
     */
    int chapterPageBase;
    private int initialChapterIndex;
    /**
     * Offset of the starting chapter within its page, used by resumeLastPosition and as the index
     * into originalChapterArray in createTouchListener.
     */
    int chapterIndexInPage;
    Timer loadTimer;
    String chaptersUrl;
    int selectedPosition = -1;
    /**
     * Position of the chapter last opened. openChapterAt sets it and onActivityResult request 3
     * steps it to the previous or next chapter.
     */
    int chapterOffset;
    Set<String> chapterSet;
    boolean useChapterSet;
    ChapterCatalogLoader catalogData;
    private BroadcastReceiver closeCatalogReceiver;
    ChapterListAdapter chapterAdapter;
    /**
     * Together with pendingPage, describes a catalogue page past totalPages. When pendingPage
     * exceeds totalPages, the exit paths back up this URL and key and then clear all three fields.
     */
    String pendingCatalogUrl = "";
    String pendingCatalogDbKey = "";
    int pendingPage = -1;
    ChapterMenuController menuController;
    @SuppressWarnings("deprecation")
    FileObserver fileWatcher;
    String lastChapterUrl;
    Book bookInfo = null;
    protected String siteId;
    private String resType;

    private final int KEY_TYPE_NONE = 10;
    private final int KEY_TYPE_LIST = 2;
    private final int KEY_TYPE_GRID = 3;
    int scrollState;
    int lastLoadType;
    /**
     * Cleared at the start of every loadChapters call.
     */
    private ArrayList<Integer> pendingPages = new ArrayList<Integer>();
    int offsetInPage = 0;
    boolean loadingFlag = false;
    boolean busyFlag = false;
    boolean initializedFlag = false;
    String chapterUrl;
    /**
     * One-shot request for a fresh purchase set; getBookSet reads it and resets it to false.
     */
    private boolean forceReloadFlag = false;
    boolean finishRequested = false;
    PaymentFlowHandler paymentHelper;
    CommonDialog downloadDialog;
    public ROChapterActivity() {
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.ro_chapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initBookInfo must run before loadContents because it fills bookId, siteId, bookName and
        // currentPage, which the first catalogue request uses.
        super.onCreate(savedInstanceState);
        initBookInfo();
        loadContents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = getIntent();
        // Each time the screen pauses, the book behind key_primeval_url gets hint state 1, unless
        // CommonUtils.isPurchaseNoHint() is true.
        if (intent != null && !CommonUtils.isPurchaseNoHint()) {
            String pkgInfoFromIntent = intent.getStringExtra("key_primeval_url");
            NdActionRequest pkgInfo = NdActionRequest.parse(pkgInfoFromIntent);
            if (pkgInfo != null && !TextUtils.isEmpty(pkgInfo.getUrl())) {
                Book book = com.baidu.shucheng91.common.BookParser.parseBook(pkgInfo.getUrl());
                if (book != null && !TextUtils.isEmpty(book.getId())) {
                    ChapterDatabase database = new ChapterDatabase();
                    database.open(this);
                    try {
                        // -1 means the book has no row yet, so a row is inserted. Any other value
                        // except 1 is overwritten. A row already at 1 is left unchanged.
                        int hintState = database.getHintState(book.getId());
                        if (hintState == -1) {
                            database.insertHintState(pkgInfoFromIntent, book.getId(), 1);
                        } else if (hintState != 1) {
                            database.updateHintState(pkgInfoFromIntent, book.getId(), 1);
                        }
                    } finally {
                        // The database is closed in finally, so it is released even if a query or
                        // insert throws.
                        database.close();
                    }
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void initListPanel() {
        super.initListPanel();
        if(this.bottomBar != null) {
            // The bottom bar gets a click listener, a label and a theme-resolved left drawable;
            // all of this is skipped when the layout has no bottom bar.
            this.bottomBar.setOnClickListener(new ChapterClickListener(this));
            TextView view = (TextView) bottomBar.findViewById(R.id.z1);
            view.setText(R.string.by);
            view.setCompoundDrawablesWithIntrinsicBounds(ThemeAttrs.resolveThemeAttrResId(getTheme(), R.attr.b), 0, 0, 0);
        }
    }

    @Override
    protected void loadContents() {
        super.loadContents();
        // A new ChapterCatalogLoader is created on every call and is passed to the
        // ChapterMenuController constructed below.
        catalogData = new ChapterCatalogLoader();
        uiHandler.sendEmptyMessage(3);
        String pkgInfoFromIntent = getIntent().getStringExtra("key_primeval_url");
        boolean isReadOnline = getIntent().getBooleanExtra("is_read_online", false);
        // Online setup runs when is_read_online is true, or when the original link contains an
        // ndaction readonline or listenonline action.
        if (isReadOnline || (!TextUtils.isEmpty(pkgInfoFromIntent) && (pkgInfoFromIntent.contains("ndaction:readonline") || pkgInfoFromIntent.contains("ndaction:listenonline")))) {
            chapterUrl = AdvancerManager.extractFreeType(pkgInfoFromIntent);
            // Defaults to a speed of 5 and no full-book flag when the link does not parse into a
            // request.
            int speed = 5;
            boolean isChapterOfBook = false;
            NdActionRequest pkgInfo = NdActionRequest.parse(pkgInfoFromIntent);
            if (pkgInfo != null) {
                speed = com.baidu.shucheng91.common.BookParser.parseBook(pkgInfo.getUrl()).getScrollSpeed();
                isChapterOfBook = ObleTecCompat.isBuyFullBook(pkgInfo.getFullText());
            }
            // All five listeners are attached before start(), so callbacks fired during start
            // already reach this activity.
            menuController = new ChapterMenuController(this, bookId, siteId, speed, bookName, isChapterOfBook, catalogData, new DataLoader());
            menuController.setActionListener(readerCallback);
            menuController.setStateListener(stateListener);
            menuController.setPageListener(pageListener);
            menuController.setMenuListener(chapterLoadListener);
            menuController.setChapterListener(cacheManager);
            menuController.start();
            // Offline and online advancers get advanceListener, and a cache advancer gets
            // cacheAdvanceListener. onDestroy removes both.
            if (AdvancerManager.isOfflineAdvancer() || AdvancerManager.isOnlineAdvancer()) {
                AdvancerManager.addChapterListener(advanceListener);
            } else if (AdvancerManager.isCacheAdvancer()) {
                AdvancerManager.addChapterListener(cacheAdvanceListener);
            }
        }
        // Any forced purchase refresh requested earlier is dropped before the first page request.
        forceReloadFlag = false;
        loadChapterPage(bookId, siteId, currentPage, pageSize, null);
        initializedFlag = true;
    }

    @Override
    protected boolean shouldInterceptBack() {
        // While a load is waiting, backing out stops the download tied to the catalogue record
        // count, hides the menu button and sends message 1 to uiHandler.
        if (isWaiting()) {
            if (catalogData != null) {
                DownloadFactory.stopDownload(catalogData.getRecordCount());
            }
            if (menuController != null) {
                menuController.hideButton(false);
            }
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(1);
            }
        }
        finishReading();
        // Always returns true, so the caller treats back as handled; finishReading decides how the
        // screen closes.
        return true;
    }

    @Override
    protected void onBackButtonClick() {
        super.onBackButtonClick();
        // Same pending-catalogue backup as flushPendingState, applied on the toolbar back button.
        if(totalPages < pendingPage) {
            ChapterCatalogLoader.backupCatalogCache(pendingCatalogUrl, pendingCatalogDbKey);
            pendingPage = -1;
            pendingCatalogUrl = null;
            pendingCatalogDbKey = null;
        }
        // When opened from TextViewer, the caller receives isNotice, which says whether any listed
        // chapter is flagged special.
        if("TextViewer".equals(getIntent().getStringExtra("from"))) {
            Intent intent = new Intent();
            intent.putExtra("isNotice", hasAnyChapterFlag());
            setResult(0, intent);
            finish();
        } else {
            finish();
        }
    }
    
    @Override
    protected void onPrevPage(View view) {
        super.onPrevPage(view);
        if (!busyFlag) {
            // From page 1, it wraps to the last page, which is pendingPage when that is larger
            // than totalPages. For example, page 1 with totalPages 5 and pendingPage -1 goes to 5,
            // and page 3 goes to 2.
            currentPage = currentPage <= 1 ? totalPages < pendingPage ? pendingPage : totalPages : currentPage - 1;
            loadChapterPage(bookId, siteId, currentPage, pageSize, null);
        }
    }

    @Override
    protected void onNextPage(View view) {
        super.onNextPage(view);
        if (!busyFlag) {
            // On the last page, next does not wrap. It calls readerCallback.onStart() instead of
            // loading.
            if (currentPage >= totalPages) { 
                if (readerCallback != null) {
                    readerCallback.onStart();
                }
            } else {
                currentPage++;
                loadChapterPage(bookId, siteId, currentPage, pageSize, null);
            }
        }
    }

    @Override
    protected void onTitleChanged(String newTitle) {
        super.onTitleChanged(newTitle);
        // An empty title is ignored. Text that is not a number falls back to the last page.
        if (!newTitle.equals("")) {
            int current = currentPage;
            int targetPage;
            try {
                targetPage = Integer.parseInt(newTitle);
            } catch (NumberFormatException e) {
                targetPage = totalPages;
                Logger.warn(e);
            }
            // Clamped to 1..totalPages. For example, "0" becomes 1 and "99" with 7 pages becomes
            // 7. jumpToPage clamps again and skips the load if the page is unchanged.
            if (targetPage <= 0) {
                targetPage = 1;
            } else if (targetPage > totalPages) {
                targetPage = totalPages;
            }
            jumpToPage(targetPage, null);
        }
    }
    
    @Override
    protected void onDirectoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onDirectoryItemClick(parent, view, position, id);
        // A tap is acted on only when CommonUtils.isIntervalElapsed(1000) returns true; other taps
        // change nothing.
        boolean isChange = CommonUtils.isIntervalElapsed(1000);
        if (isChange) {
            if(chapterAdapter != null) {
                chapterAdapter.setCurrentIndex(position);
                chapterAdapter.notifyDataSetChanged();
            }
            selectChapter(position);
        }
    }

    @Override
    protected void toggleMenuVisibility() {
        // Nothing happens until a page has loaded and the adapter exists.
        if(chapterArray == null || chapterAdapter == null) {
            return;
        } 
    	// The highlighted index is mirrored so it follows its entry after the reversal. For
    	// example, with 20 entries, index 3 becomes 16.
    	selectedPosition = chapterAdapter.getCount() - 1 - chapterAdapter.getCurrentIndex();
	    chapterAdapter.setCurrentIndex(selectedPosition);
	    int length = chapterArray.length;
	    // reverse the chapter order in place
	    for (int i=0; i<length/2; i++) {
	        ChapterResource temp = chapterArray[i];
	        chapterArray[i] = chapterArray[length-1-i];
	        chapterArray[length-1-i] = temp;
	    }
	    chapterAdapter.notifyDataSetChanged();
	    super.toggleMenuVisibility();
    }
    
    @Override
    protected void onTabSelected(int tag) {
        super.onTabSelected(tag);
        // Tab 0 shows the bottom bar only for a non-CML site whose catalogue is in its free
        // period. Tab 1 always hides it.
        switch(tag) {
        case 0:
            if(bottomBar != null) {
                if(!ObleTecCompat.isCMLSite(siteId)) {
                    if (catalogData != null && catalogData.isInFreePeriod()) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
        case 1:
            if(bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
            break;
        }
    }

    private boolean clearSecondaryTabSelection() {
        if(this.getIntent() != null) {
            // True only when the screen was opened with from = "readuserdo".
            return "readuserdo".equals(this.getIntent().getStringExtra("from"));
        }
        return false;
    }
    
    private void openBookFromIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            String pkgInfoFromIntent = intent.getStringExtra("key_primeval_url");
            NdActionRequest pkgInfo = NdActionRequest.parse(pkgInfoFromIntent);
            if(pkgInfo != null && !TextUtils.isEmpty(pkgInfo.getUrl())) {
                Book book = com.baidu.shucheng91.common.BookParser.parseBook(pkgInfo.getUrl());
                if(book != null && !TextUtils.isEmpty(book.getId())) {
                    // Loads the book from the original link in the background, passing a
                    // BookshelfAddCallback.
                    NdlBookCache.loadBookSimple(book.getName(), book.getId(), book.getScrollSpeed(), pkgInfoFromIntent, false, new BookshelfAddCallback(this));
                }
            }
        }
    }

    private void selectChapter(int position) {
        if(clearSecondaryTabSelection()) {
            openBookFromIntent();
        }
        // A negative position or a busy screen skips opening the chapter. The book load above
        // still runs when clearSecondaryTabSelection is true.
        if (position >= 0 && !busyFlag) {
            openChapterAt(position);
        }
    }
    
    @Override
    protected void onDirectoryItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        super.onDirectoryItemLongClick(parent, view, position, id);
    }
    
    @Override
    protected void onDirectoryScrollStateChanged(AbsListView view, int scrollState) {
        super.onDirectoryScrollStateChanged(view, scrollState);
        this.scrollState = scrollState;
        if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The chapter list is refreshed against the purchase set only when scrolling comes to
            // rest, not while it is moving.
            refreshChapterList(KEY_TYPE_LIST);
        }
    }
    
    @Override
    protected void refreshMenu() {
        super.refreshMenu();
        // Reloading runs on TaskExecutor, off the UI thread.
        TaskExecutor.execute(new ChapterReloadRunnable(this));
    }
    
    @Override
    protected void onTabPrepared(int tag) {
        super.onTabPrepared(tag);
        if(menuController == null) {
            return;
        }
        switch(tag) {
        // Tab 0 refreshes the price in the menu controller. Every other tab hides its button.
        case 0:
            menuController.refreshPrice();
            break;
        default:
            menuController.hideButton(false);
            break;
        }
    }

    @Override
    protected Bundle getStartExtras() {
        Bundle extras = new Bundle();
        // Always reports type 1, unlike getArgumentsBundle, which falls back to type 0.
        extras.putInt("type", 1);
        extras.putString("bookName", getIntent().getStringExtra("filepath"));
        extras.putString("bookID", getIntent().getStringExtra("markBookId"));
        extras.putString("url", getIntent().getStringExtra("key_primeval_url"));
        extras.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        extras.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return extras;
    }
    
	@Override
	protected Bundle getArgumentsBundle() {
		Bundle extras = new Bundle();
		String path = getIntent().getStringExtra("filepath");
		String bookId = getIntent().getStringExtra("markBookId");
		String url = getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = getIntent().getStringExtra("chapterName");
		// Without a file path or a link, the bundle describes booknoteids as type 0. Otherwise it
		// carries the chapter details as type 1.
		if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
			extras.putInt("type", 0);
			extras.putString("bookName", getIntent().getStringExtra("booknoteids"));
		} else {
			extras.putInt("type", 1);
			extras.putString("bookName", path);
			extras.putString("bookID", bookId);
			extras.putString("url", url);
			extras.putInt("chapterIndex", chapterIndex);
			extras.putString("chapterName", chapterName);
		}
		return extras;
	}
    
    @Override
    public void finish() {
        super.finish();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // The receivers, account listener, file watcher, menu controller, timer and dialog are
        // released before super.onDestroy(), so none of them calls back into a destroyed activity.
        if (closeCatalogReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeCatalogReceiver);
        }
        cacheManager.dismiss();
        AccountManager.getInstance().removeListener(accountListener);
        if (fileWatcher != null) {
            fileWatcher.stopWatching();
            fileWatcher = null;
        }
        if(menuController != null) {
            menuController.destroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(catalogReloadReceiver);
        if (loadTimer != null) {
            loadTimer.cancel();
        }
        if(downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        super.onDestroy();
        // TROChapterActivity instances leave the advancer listeners registered. Removal is
        // requested for both listeners, whichever one loadContents added.
        if (!(this instanceof TROChapterActivity)) {
            AdvancerManager.removeChapterListener(advanceListener);
            AdvancerManager.removeChapterListener(cacheAdvanceListener);
        }
    }
    
    private void initBookInfo() {
        // Registered on every create and undone in onDestroy. The receiver listens for the local
        // catalogReload broadcast.
        AccountManager.getInstance().addListener(accountListener);
        IntentFilter intentFilter = new IntentFilter(
                "com.nd.android.pandareader.catalogReload");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                catalogReloadReceiver, intentFilter);
        // A parcelable Book takes precedence, then the readonline link when no bookid is given.
        // Otherwise the Book is built from separate extras, starting at chapter 0.
        bookInfo = (Book) getIntent().getParcelableExtra("book");
        NdActionRequest link = NdActionRequest.parse(getIntent().getStringExtra("key_primeval_url"));
        if (bookInfo == null && getIntent().getStringExtra("bookid") == null && link != null) {
            // A new-chapter notification hands over only the book's readonline link.
            bookInfo = com.baidu.shucheng91.common.BookParser.parseBook(link.getUrl());
        }
        if (bookInfo == null) {
            bookId = getIntent().getStringExtra("bookid");
            bookName = getIntent().getStringExtra("bookname");
            siteId = getIntent().getStringExtra("siteid");
            resType = getIntent().getStringExtra("restype");
            chaptersUrl = getIntent().getStringExtra("chaptersurl");
            bookInfo = new Book();
            bookInfo.setId(bookId);
            bookInfo.setName(bookName);
            bookInfo.setSiteId(siteId);
            if (resType != null) {
                bookInfo.setScrollSpeed(Integer.valueOf(resType));
            }
            bookInfo.setLocalPath(chaptersUrl);
            bookInfo.setLastReadChapterIndex(0);
        } else {
            bookId = bookInfo.getId();
            bookName = bookInfo.getName();
            resType = bookInfo.getType();
            siteId = bookInfo.getSiteId();
            chaptersUrl = bookInfo.getLocalPath(); 
        }
        
        // The id processed by ObleTecCompat goes to the base class, while this class keeps the raw
        // bookId for requests and database lookups.
        String codeId = ObleTecCompat.processBookId(bookId, siteId);
        // For non-CML sites, the download folder named after the book is watched for created
        // files. External storage is preferred when it exists, and no watcher is made if the
        // folder is absent.
        if (!ObleTecCompat.isCMLSite(siteId)) {
            String bookPath = "/download/" + bookName;
            Logger.debug("xxxxxx", "bookPath is " + bookPath);
            StoragePathInfo storageInfo = StoragePaths.probeStorageFile(bookPath, 0);
            String srcPath;
            if (storageInfo.isExternalExists()) {
                srcPath = storageInfo.getExternalPath();
            } else {
                srcPath = storageInfo.getDataPath();
            }
            Logger.debug("xxxxxx", "srcPath is " + srcPath);
            if (!TextUtils.isEmpty(srcPath) && new File(srcPath).exists()) {
                fileWatcher = new ChapterFileObserver(this, srcPath, FileObserver.CREATE, srcPath);
                fileWatcher.startWatching();
            }
        }

        super.bookId = codeId;
        super.bookName = bookName;
        logBookInfo(super.bookId, bookName);

        // Starting chapter precedence: a numeric ndaction_chapter_index, then the chapterIndex
        // extra, then the reading history, then 0.
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String value = getIntent().getStringExtra("ndaction_chapter_index");
        if (NumberUtils.isNumeric(value)) {
            ndactionChapterIndex = Integer.valueOf(value);
            if (ndactionChapterIndex != Integer.MIN_VALUE) {
                chapterIndex = ndactionChapterIndex;
            }
        }
        if (chapterIndex == -1) {
            // fall back to the chapter recorded in the reading history
            ReadingRecordDatabase database = new ReadingRecordDatabase();
            Cursor cursor = null;
            try {
                database.openDatabase();
                cursor = database.queryHistoryByBook(bookId);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column 9 of the history row supplies the chapter index. A failed query is
                    // logged and leaves the index at -1.
                    chapterIndex = cursor.getInt(9);
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                database.closeDatabase();
            }
        }
        if (chapterIndex == -1) {
            chapterIndex = 0;
        }
        initialChapterIndex = chapterIndex;
        // The zero-based chapter maps to a page and an offset. For example, chapter 45 with
        // pageSize 20 gives page 3 and offset 5, and chapter 0 gives page 1 and offset 0.
        currentPage = chapterIndex / pageSize + 1;
        offsetInPage = chapterIndex % pageSize;
        chapterIndexInPage = offsetInPage;
        lastChapterIndex = currentPage;
        chapterPageBase = currentPage;
        
        // Any catalogue backup for this book is restored or removed before the first page is
        // requested.
        ChapterCatalogLoader.restoreOrDeleteBackup(bookName);

    }

    private void finishReading() {
        if("TextViewer".equals(getIntent().getStringExtra("from"))) {
            // For a TextViewer caller, the original array and the starting page are restored, so
            // that isNotice is computed from that array.
            if (originalChapterArray != null) {
                chapterArray = originalChapterArray;
                currentPage = chapterPageBase;
            }
            flushPendingState();
            Intent intent = new Intent();
            intent.putExtra("isNotice", hasAnyChapterFlag());
            setResult(0, intent);
            finish();
        } else {
            finishRequested = true;
            flushPendingState();
            finish();
        }
    }

    private void flushPendingState() {
        // Same backup rule as onBackButtonClick. Both exit paths run it before finish() so the
        // pending catalog cache is kept.
        if(totalPages < pendingPage) {
            Logger.debug("onKeyDown ****** " + pendingCatalogUrl + " ****** " + pendingCatalogDbKey);
            ChapterCatalogLoader.backupCatalogCache(pendingCatalogUrl, pendingCatalogDbKey);
            pendingPage = -1;
            pendingCatalogUrl = null;
            pendingCatalogDbKey = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share handler's authorize callback below runs after this switch for every request
        // code, whether or not a case matched.
        switch (requestCode) {
        case 0:
            refreshChapterList(KEY_TYPE_LIST);
            break;
        case 11:
            if (resultCode == 0) {
                refreshChapterList(KEY_TYPE_LIST);
                if (chapterOffset > -1) {
                    openChapterAt(chapterOffset);
                }
            }
            break;
        case 3:
            // Result 1 steps to the previous chapter. It crosses onto the previous page with
            // fromCatalogFlag set, or shows a toast on the first chapter of page 1.
            if (resultCode == 1) {
                if (chapterOffset > 0) {
                    chapterOffset--;
                    openChapterAt(chapterOffset);
                } else if (currentPage > 1) {
                    currentPage--;
                    fromCatalogFlag = true;
                    loadChapterPage(bookId, siteId, currentPage, pageSize, null);
                } else {
                    ToastHelper.showShortResId(R.string.jf);
                }
            } else if (resultCode == 2) {
                if (chapterOffset < chaptersPerPage - 1) {
                    chapterOffset++;
                    openChapterAt(chapterOffset);
                } else if (currentPage < totalPages) {
                    currentPage++;
                    fromNextFlag = true;
                    loadChapterPage(bookId, siteId, currentPage, pageSize, null);
                } else {
                    ToastHelper.showShortResId(R.string.nj);
                }
            }
            break;
        case 4500:
            initTopBar();
            break;
        case 7040:
            // Requests the selection reload (flag 4) and hides the waiting view.
            refreshChapterList(4);
            hideWaiting();
            break;
        case 10040:
            if(data != null) {
                // Pass-through type 2 opens the chapter at the returned position after showing the
                // waiting view. Type 3 starts a download for the returned chapter id.
                switch(data.getIntExtra("callback_type_pass_through", -1)) {
                case 2:
                    int position = data.getIntExtra("callback_int_pass_through", -1);
                    if(position >= 0) {
                        showWaiting(0);
                        openChapterAt(position);
                    }
                    break;
                case 3:
                    String cid = data.getStringExtra("callback_string_pass_through");
                    if(cid != null && menuController != null) {
                        menuController.onDownloadClick(cid);
                    }
                    break;
                }
            }
            break;
        }
        
        if (WeiboShare.ssoHandler != null) {
            WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void initTopBar() {
        final ChapterAdvancer chapterAdvancer = AdvancerManager.getCurrent();
        // When logged in, the current advancer is handed to a background ChapterLoadRunnable. When
        // logged out, it is stopped, and a TROChapterActivity also finishes.
        if(UserSession.isLoggedIn()) {
            TaskExecutor.execute(new ChapterLoadRunnable(this, chapterAdvancer));
        }else{
            if (chapterAdvancer != null) {
                chapterAdvancer.stopAdvance(false);
                if (this instanceof TROChapterActivity) {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    private void loadChapterPage(String BookId, String siteId, int tabPosition, int pageSize, ChapterStatus chapterStatus) {
        // Normal page loads never force a refresh; only direct loadChapters callers can.
        loadChapters(BookId, siteId, tabPosition, pageSize, false, chapterStatus);
    }

    final void loadChapters(String bookId, String siteId, int pageIndex, int pageSize, boolean forceRefresh, ChapterStatus actionTag) { // 下载章节列表的方法
        // busyFlag set here makes the paging handlers, jumpToPage and selectChapter ignore input
        // while the load runs.
        loadingFlag = false;
        busyFlag = true;
        showWaiting(false, 0);
        if(pendingPages != null) {
            pendingPages.clear();
        }
        String url = UrlBuilder.getChapterPageUrl(bookId, pageIndex, pageSize, 0);

        try {
            // A new Timer replaces loadTimer on each call. If allocation runs out of memory,
            // message 3 with the error text goes to errorHandler and no request is made.
            loadTimer = new Timer();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if(errorHandler != null) {
                Message message = errorHandler.obtainMessage(3, e.getMessage());
                errorHandler.sendMessage(message);
            }
            return;
        }
        // ChapterRefreshTask fires once, 30 seconds after the request starts.
        loadTimer.schedule(new ChapterRefreshTask(this), 30 * 1000);
        TaskExecutor.execute(new ChapterLoadTask(this, url, bookId, pageIndex, pageSize, siteId, forceRefresh, actionTag));
    }

    public void registerCloseCatalogReceiver(String id) {
        if (TextUtils.isEmpty(id) || isFinishing()) {
            return;
        }
        // The broadcast action is unique per id. An earlier receiver is unregistered first, so
        // only one is ever registered.
        final String action = "action.closeCatalog" + id;
        IntentFilter intentFilter = new IntentFilter(action);
        if (closeCatalogReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeCatalogReceiver);
        }
        closeCatalogReceiver = new FinishReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeCatalogReceiver, intentFilter);
    }

    public void createTouchListener() {
        // For non-CML sites, a buy dialog opens for the starting chapter's checksum. Any
        // exception, such as an array not yet loaded, is printed and no dialog appears.
        if (!ObleTecCompat.isCMLSite(siteId)) {
            if (!DownloadManager.isAvailable()) {
                ToastHelper.showShortResId(R.string.fy);
            } else {
                try {
                    downloadDialog = menuController.showBuyDialog(originalChapterArray[chapterIndexInPage].getChecksum(), chapterUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            clearTabSelection();
        }
    }

    public void clearTabSelection() {
        // Without a download manager, a toast is shown and a TROChapterActivity finishes.
        // Otherwise FullBookPurchaseCheck runs behind the waiting view.
        if (!DownloadManager.isAvailable()) {
            ToastHelper.showShortResId(R.string.fy);
            finishBySubclass();
        } else {
            showWaiting(new FullBookPurchaseCheck(this));
        }
    }

    /**
     * A catalogue opened hidden (show_Content_Menu, straight to the buy menu over the reader) shows
     * its own view: visible sets the view's visibility, contentMenu whether the buy menu still
     * opens once a page is loaded. A failed load calls (false, true), so the failure shows.
     */
    final void showContentView(boolean contentMenu, boolean visible) {
        showContentMenu = contentMenu;
        View root = ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (root != null) {
            root.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    final void finishBySubclass() {
        if (this instanceof TROChapterActivity) {
            finishBySuper();
        }
    }

    final void openReaderActivity() {
        String extra = null;
        // CML sites get the extra resType=5 parameter when the online book is opened.
        if (ObleTecCompat.isCMLSite(siteId)) {
            extra = "&resType=5";
        }
        BookOpener.openOnlineBook(this, bookId, bookName, siteId, "", extra, true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareTipDialog.showTip();
    }

    final boolean hasStoragePath() {
        return !TextUtils.isEmpty(cn.a.a.a.a_2.c(this));
    }

    final Set<String> getBookSet() {
        // forceReloadFlag is consumed here, so only the next lookup after a request refreshes.
        boolean shouldRefresh = false;
        if (forceReloadFlag) {
            shouldRefresh = true;
            forceReloadFlag = false;
        }
        // With useChapterSet off, each call returns a new empty set, so the adapter's filter never
        // matches.
        if (!useChapterSet) {
            chapterSet = new HashSet<String>();
        } else if (CommonUtils.isOnMainLooper() && (shouldRefresh || !PaymentSetCache.hasCachedSet(bookId))) {
            TaskExecutor.execute(new ChapterDataLoader2(this, shouldRefresh));
        } else {
            // Off the main thread, or when a cache exists, the set is read directly. On failure
            // the exception is printed and the previous set is kept.
            try {
                chapterSet = PaymentUtils.getPurchasedIds(bookId, shouldRefresh);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chapterSet;
    }

    public boolean isChapterInSet(ChapterResource resource) {
        Set<String> set = getBookSet();
        // A chapter counts as in the set if either its checksum or its URL is present.
        return resource != null && set != null && (set.contains(resource.getChecksum()) || set.contains(resource.getUrl()));
    }

    public void jumpToPage(int pageNo, ChapterStatus actionTag) {
        // Clamped to 1..totalPages; loads only when the target differs from currentPage and no
        // load or open is in progress.
        if (pageNo <= 0) {
            pageNo = 1;
        } else if (pageNo > totalPages) {
            pageNo = totalPages;
        }
        if (pageNo != currentPage && !busyFlag) {
            loadChapterPage(bookId, siteId, pageNo, pageSize, actionTag);
        }
    }

    final void updatePageButtons() {
        // With one page or fewer the bar is hidden. Otherwise the end-of-range labels swap on the
        // first and last pages.
        if (totalPages > 1) {
            if (paginationBar != null) {
                paginationBar.setVisibility(View.VISIBLE);
            }
            if (prevButton != null) {
                prevButton.setText(currentPage <= 1 ? R.string.g8 : R.string.so);
            }
            if (nextButton != null) {
                nextButton.setText(currentPage >= totalPages ? R.string.tl : R.string.pk);
            }
        } else if (paginationBar != null) {
            paginationBar.setVisibility(View.GONE);
        }
    }

    final void openChapterAt(int index) {
        Logger.debug("handleClickEvent ..............");
        busyFlag = true;
        if (chapterArray != null) {
            ChapterResource resource = chapterArray[index];
            // When menuVisible is false, the index is mirrored before it is stored. For example, 3
            // in a 20-entry array becomes 16, the same mapping toggleMenuVisibility uses.
            if (menuVisible) {
                chapterOffset = index;
            } else {
                chapterOffset = chapterArray.length - 1 - index;
            }
            openChapterReader(resource);
        }
    }

    private void openChapterReader(ChapterResource resource) {
        String pkgInfo = getIntent().getStringExtra("key_primeval_url");
        // The reader opens at the chapter's own index with the original link. key_create_ndl turns
        // off the opening animation.
        int pageIndex = resource.getIndex();
        boolean isNoAni = getIntent().getBooleanExtra("key_create_ndl", false);
        new BookReaderBuilder(this).setNoAnimation(isNoAni).loadBook(resource.getResourceName(), pageIndex, pkgInfo).build().startReading(new ChapterReaderCallback(this));
    }

    final void refreshChapterList(int keyType) {
        // keyType is tested with BitFlags.isSet against 2 (KEY_TYPE_LIST) to refilter the list,
        // and against 4 to start LoadSelectionTask.
        if (BitFlags.isSet(keyType, KEY_TYPE_LIST) && chapterAdapter != null) {
            chapterAdapter.setChapterFilter(getBookSet());
            chapterAdapter.notifyDataSetChanged();
        }
        if (BitFlags.isSet(keyType, 4)) {
            TaskExecutor.execute(new LoadSelectionTask(this));
        }
    }

    private void addChapterToSet(String checksum) {
        Set<String> set = getBookSet();
        if (set != null) {
            set.add(checksum);
        }
    }

    final void startReading(final ChapterAdvancer chapterAdvancer, int type, boolean double_back) {
        try {
            if (chapterAdvancer != null) {
                boolean isRetry = false;
                // type 5 is passed to ResidualChapterAdvancer as a timed request. For every
                // advancer, double_back inverts the retry argument.
                if (chapterAdvancer instanceof ResidualChapterAdvancer) {
                    boolean isTime = type == 5;
                    isRetry = ((ResidualChapterAdvancer) chapterAdvancer).prepareRequest(!double_back, isTime);
                } else {
                    isRetry = chapterAdvancer.canRetry(!double_back);
                }
                // A retryable advancer is started again. Otherwise message 4303 goes to
                // preloadHandler. Any exception is logged and swallowed.
                if (isRetry) {
                    chapterAdvancer.start();
                } else {
                    if (preloadHandler != null) {
                        preloadHandler.sendEmptyMessage(4303);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    final void requestPreload() {
        if (preloadHandler != null) {
            // Removing before sending leaves at most one pending 4300 message.
            preloadHandler.removeMessages(4300);
            preloadHandler.sendEmptyMessage(4300);
        }
    }

    protected void scheduleAutoTurn(long delay) {
        uiHandler.postDelayed(autoTurnTask, delay);
    }

    final void resumeLastPosition() {
        // On the starting page the saved chapter is selected directly. Otherwise that page is
        // loaded first, with a ChapterStatus that carries the chapter offset.
        if (currentPage == chapterPageBase) {
            selectChapter(chapterIndexInPage);
        } else {
            jumpToPage(chapterPageBase, new ChapterStatus(true, chapterIndexInPage));
        }
    }

    private void exitReader(boolean stopAll, boolean shouldFinish) {
        if (stopAll) {
            AdvancerManager.startCurrent();
        } else {
            AdvancerManager.stopCurrent(true, false);
        }
        if (shouldFinish && (this instanceof TROChapterActivity)) {
            finish();
        }
    }

    public void updateFavoriteState(String bookId) {
        // Written from BookCatalogDb.isLicenseValid. The field is volatile, so a write from a
        // background caller is visible to the UI thread.
        favoriteFlag = BookCatalogDb.isLicenseValid(bookId);
    }

    final boolean hasAnyChapterFlag() {
        if(chapterArray != null && chapterArray.length > 0) {
            for(int i=0;i<chapterArray.length;i++) {
                // True as soon as one chapter is special; false for a null or empty array.
                if(chapterArray[i].isSpecial()) {
                    return true;
                }
            }
        }
        return false;
    }

    final void clearCatalogCache(int pageNo) {
        // Catalogue cache files are matched by the book's xml name and by the cache path built
        // from the page URL. listFiles returns null when the folder is missing, and then nothing
        // is deleted.
        String path = StoragePaths.getPathForSize("/temp/CatalogCache1/", 0);
        File file = new File(path);
        String name = bookName + ".xml";
        String cacheName = UrlBuilder.getChapterPageUrl(bookId, pageNo, pageSize, 0);
        String filterPath = ChapterCatalogLoader.buildCatalogCachePath(cacheName, bookName);
        File[] files = file.listFiles(new ChapterFileFilter(this, name, filterPath));
        if (files != null) {
            for (File fileItem : files) {
                fileItem.delete();
            }
        }
    }
    
    /**
     * Chapter array as loaded, before any reversal; finishReading and createTouchListener read
     * from it.
     */
    ChapterResource[] originalChapterArray = null;
    /**
     * These initializers run during construction, before onCreate, so every listener, receiver and
     * handler exists when initBookInfo and loadContents register them.
     */
    private ChapterResultListener readerCallback = new ChapterLoadCallback(this);
    LoadListener cacheAdvanceListener = new ChapterLoadCompleteListener(this);
    /**
     * advanceListener and cacheAdvanceListener are separate instances, so onDestroy can remove
     * whichever one loadContents added.
     */
    LoadListener advanceListener = new ChapterLoadCompleteListener(this);
    private LoadMarker stateListener = new ChapterLoadListener(this);
    private AdvanceMarker pageListener = new ChapterRefreshListener(this);
    public com.baidu.shucheng91.zone.loder.AdvancerCallback chapterLoadListener = new ChapterViewListener(this);
    boolean fromCatalogFlag = false;
    boolean fromNextFlag = false;
    int ndactionChapterIndex = Integer.MIN_VALUE;
    int lastChapterIndex = -1;
    volatile boolean favoriteFlag = false;
    private com.baidu.shucheng91.common.BookDownDialogHelper cacheManager = new com.baidu.shucheng91.common.BookDownDialogHelper();
    protected Runnable autoTurnTask = new FinishRunnable(this);
    ConcurrentHashMap<String, Boolean> pendingLoads =  new ConcurrentHashMap<String, Boolean>();
    Handler mainHandler = new ChapterStateHandler(this);
    AccountListenerAdapter accountListener = new ChapterUserInfoListener(this);
    BroadcastReceiver catalogReloadReceiver = new ChapterRefreshReceiver(this);
    Handler errorHandler = new ChapterMessageHandler2(this);
    Handler preloadHandler = new ChapterMessageHandler(this);
    /**
     * uiHandler is tied to the main looper, so scheduleAutoTurn and message 3 from loadContents
     * run on the UI thread.
     */
    Handler uiHandler = new ChapterHandler(this, Looper.getMainLooper());
    ChapterPageCallback pageCallback = new ActivityListener(this);

    @Override
    protected int getPageCount() {
        // Counts a pending page beyond totalPages. For example, totalPages 4 and pendingPage 6
        // give 6.
        return Math.max(totalPages, pendingPage);
    }

    protected void onContentRefresh() {
    }
    
}
