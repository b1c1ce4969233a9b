package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.pandareader.engine.bean.BookNoteData;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.pandareader.engine.bean.ReadPosition;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.pandareader.engine.render.WordOffsetInfo;
import com.baidu.shucheng.reader.search.ChapterItem;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.setting.popupmenu.BookSearchPopupMenu;
import com.baidu.shucheng.ui.bookdetail.BaseBookDetailActivity;
import com.baidu.shucheng.purchase2.OnlineChapterProvider;
import com.baidu.shucheng91.bookread.epub.EpubBuyManager;
import com.baidu.shucheng91.bookread.epub.EpubChapterProvider;
import com.baidu.shucheng.setting.popupmenu.BrightnessPopupMenu;
import com.baidu.shucheng.setting.popupmenu.ColorPickerPopupMenu;
import com.baidu.shucheng.setting.popupmenu.OptionPopupWindow;
import com.baidu.shucheng.setting.popupmenu.ReadProgressMenu;
import com.baidu.shucheng.setting.popupmenu.ReadSettingPopupMenu;
import com.baidu.shucheng.setting.popupmenu.ReaderActionListener;
import com.baidu.shucheng.setting.popupmenu.ReaderActionListener2;
import com.baidu.shucheng.setting.popupmenu.ReaderActionPopup;
import com.baidu.shucheng.setting.popupmenu.ReaderMainPopupMenu;
import com.baidu.shucheng.setting.popupmenu.ReaderSettingsPopupMenu;
import com.baidu.shucheng.setting.popupmenu.ThemePopupMenu;
import com.baidu.shucheng91.bookread.text.textpanel.ToggleOption;
import com.baidu.shucheng.setting.popupmenu.ValueInputPopupMenu;
import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.bookread.EyestrainManager;
import com.baidu.shucheng91.bookread.text.readfile.ChapterIdentify;
import com.baidu.shucheng91.bookread.chm.CHMIndex2Activity;
import com.baidu.shucheng91.bookread.epub.EpubInfoActivity;
import com.baidu.shucheng91.bookread.ndb.NdbType1Activity;
import com.baidu.shucheng91.bookread.ndz.NDZContents;
import com.baidu.shucheng91.bookread.umd.UMDContents;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.bookread.text.tts.TtsController;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.payment.SingleBookPayHelper;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.share.SharePopupMenu2;
import com.baidu.shucheng91.zone.loder.LoadListener;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.files.FileUtils;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.StubPanel;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageFooterDrawer;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.IOException;

/**
 * The reader screen for text books (txt and the formats ViewerActivity converts to text). The
 * book is opened off the main thread (ViewerActivity.loadBookFromIntent), then shown in a
 * TextDraw at the position saved in the reading history; the position is saved again when the
 * screen is left.
 */
public class TextViewerActivity extends ViewerActivity {
    /** Set while the page view switches chapters; TextDraw clears it when the chapter settled. */
    public static boolean chapterSwitching;

    /** Set while the page view is jumped by the reader's own code (no "sliding" statistic). */
    static boolean ignoreJump;
    /** Set when a chapter jump was already logged; the next chapter message skips its log. */
    static boolean chapterJumpLogged;
    /** Guards pageReady and the pending seek between the layout and the menu's jumps. */
    static final Object pageLock = new Object();

    static final int REQUEST_CATALOGUE = 8301;

    TextDraw readPanel;
    /** Set for the reload that opens a store chapter to buy: it has no file, the online provider shows its buy page. */
    boolean buyPage;
    /** Holds the page view; set as the content at creation, before the window (and its sliding frame) is attached. */
    FrameLayout pageFrame;
    float progressFraction;

    /** Chapter-load results posted from the loader threads (ChapterLoadRunnable, TextLoadCallback). */
    Handler uiHandler;
    /** A queued relayout after a retry (ReaderHandler). */
    final Handler delayHandler = new DelayedRefreshHandler(this);
    final DataLoader dataLoader = new DataLoader();
    /** The book's auto-buy setting (opened and closed around each use). */
    final ChapterDatabase readerLock = new ChapterDatabase();
    /** Menu actions of the settings panels and of the note popups. */
    final ReaderActionListener2 settingListener = new ReaderMenuActions(this);
    final ReaderActionListener actionListener = new NoteActionCallback(this);
    final ToggleOption optionListener = new ThemeToggleCallback(this);
    /** The chapter-split service (SmartSplitChapter) and this screen's client of it. */
    final SplitClient splitClient = new TextViewerClientCallback(this);
    final ServiceConnection serviceConnection = new PlayServiceConnection(this);
    SmartSplitChapterService playService;

    ReaderMainPopupMenu moreMenu;
    ReaderSettingsPopupMenu settingsMenu;
    ReadSettingPopupMenu settingMenu;
    /** The background and font colour popup (the settings popup's "more"); it takes the gallery and crop results. */
    ThemePopupMenu themeMenu;
    /** Speed and style of auto reading, opened by a tap while the pages turn by themselves. */
    ReadProgressMenu progressMenu;
    ValueInputPopupMenu localJumpMenu;
    SharePopupMenu2 shareMenu;
    ReaderActionPopup actionPopup;
    OptionPopupWindow optionPopup;
    PopupWindow selectionPopup;
    BookSearchPopupMenu searchMenu;
    SingleBookPayHelper payHelper;
    /** The online request the book was opened from, when it came from the store. */
    NdActionRequest zoneInfo;
    /** The menu's chapter jumps and slider seeks. */
    final SeekState seekState = new SeekState(this);
    /** A chapter message kept for replay once the pages are ready. */
    ReaderState readerState;
    /** The note whose share/edit screen is open (result 8300). */
    PageItem currentNote;

    /** The book's reading history, when it was left in the chapter opened (bookHistory); null otherwise. */
    HistoryData history;
    boolean pageReady;
    boolean chapterLoading;
    boolean pendingAdvance;
    boolean shouldFlip;
    boolean autoScrollActive;
    boolean removedFromShelf;
    boolean speaking;
    boolean speakLocked;
    int speakStartOffset;
    int speakEndOffset;
    int pendingRetry;
    int loadState;
    String pendingChapterUrl;
    /** The listener of a chapter load that waits for the menu to close. */
    LoadListener pendingLoadCallback;
    /** The end-page and menu purchase actions (a chapter, the whole book, the login first). */
    final PurchaseCallback panelListener = new PurchaseCallback(this);
    /** The chapter catalogue of a book from the store; null for books without an id. */
    BookCatalogDb catalogDb;
    /** Direction of the last store chapter load: a forward load pre-caches the next chapters. */
    boolean loadingForward = true;
    /** Read aloud, made on its first start. */
    TtsController ttsController;
    /** Receives the EPUB buy state (EpubBuyManager holds it only weakly). */
    final EpubBuyCallback buyCallback = new EpubBuyCallback(this);
    /** A font picked in the font screen (broadcast "action.refreshFont") reaches the open reader. */
    final FontRefreshReceiver fontReceiver = new FontRefreshReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageFrame = new FrameLayout(this);
        setContentView(pageFrame);
        setEyeProtectMode(SettingPrefs.isEyeProtect());
        uiHandler = new ChapterMessageHandler(this, android.os.Looper.getMainLooper());
        IntentFilter fontFilter = new IntentFilter("action.refreshFont");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(fontReceiver, fontFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fontReceiver, fontFilter);
        }
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.text_view;
    }

    /**
     * Runs on the load thread: after ViewerActivity has resolved the real text file, the chapter
     * source is opened here and the main thread is told the book is ready (message 1).
     */
    @Override
    protected void loadBookFromIntent() {
        super.loadBookFromIntent();
        history = bookHistory();
        boolean toBuy = buyPage;
        buyPage = false;
        if (!isFinishing() && TextUtils.isEmpty(realPath) && isOnlineAction() && !toBuy) {
            // A store chapter (readonline): fetched here, then opened as a chapter file (uiHandler, loadBookContent).
            if (ChapterPageManager.getInstance() == null) {
                // No chapter list yet (no NDL file beside the chapter): one for this book, as initNovelZone makes it.
                NdActionRequest request = NdActionRequest.parse(primevalUrl);
                ChapterPageManager.create(getBookId(), request == null ? "" : request.getUrl(), bookSource,
                        CommonUtils.getBookNameFromUrl(normalizeUrl(primevalUrl)));
            }
            loadNovelZoneChapter(this, getIntent().getIntExtra("chapterIndex", 0), false, false, 0, false, false, false);
        }
        if (isFinishing() || TextUtils.isEmpty(realPath) && !toBuy) {
            return;
        }
        if (isOnlineAction()) {
            // A store chapter's file: the online provider pages on through the book's chapters.
            OnlineChapterProvider provider = new OnlineChapterProvider(this, NdActionRequest.parse(primevalUrl),
                    primevalUrl, getBookId(), CommonUtils.getBookNameFromUrl(normalizeUrl(primevalUrl)), bookSource,
                    displayMode, getIntent().getIntExtra("chapterIndex", chapterIndex));
            provider.setPanelListener(panelListener);
            provider.setTextPanel(optionListener);
            provider.setBalanceListener(new ChapterSwitchListener(this));
            provider.copyStateFrom(textPanel);
            provider.setBookId(getFilePath());
            provider.loadBookmarks();
            textPanel = provider;
            pageHandler.sendEmptyMessage(1);
            return;
        }
        BookSource source = openSource(new File(realPath), chapterName, chapterIndex);
        if (source == null) {
            // The text could not be read: the reader says so and closes, as for an entry it cannot extract.
            errorHandler.sendEmptyMessage(-1);
            finish();
            return;
        }
        textPanel = new StubPanel(this, chapterIndex, source);
        // The panel's "book id" is the book file its notes are kept under (getBookTitle).
        textPanel.setBookId(getFilePath());
        pageHandler.sendEmptyMessage(1);
    }

    /**
     * The history row of the book handed over: saveReadingHistory keeps it under bookPath, not under the text
     * read (realPath: an NDZ chapter's or a UMD/NDB book's temp text). Only a row left in the chapter opened
     * counts (an NDZ's next chapter opens at its start).
     */
    private HistoryData bookHistory() {
        ReadingRecordDatabase db = new ReadingRecordDatabase();
        db.openDatabase();
        try {
            HistoryData found = db.findHistoryByFile(bookPath);
            return found != null && found.getChapterIndex() == chapterIndex ? found : null;
        } finally {
            db.closeDatabase();
        }
    }

    /** Where the page opens: a chapter or bookmark chosen in the catalogue, else the place left, else the start. */
    private long openingOffset() {
        if (bookInformation != null && bookInformation.getProgress() instanceof BookMarkData) {
            return bookInformation.getProgress().getOffset();
        }
        return history != null && history.getOffset() >= 0 ? history.getOffset() + history.getMarkExcursion() : 0;
    }

    private BookSource openSource(File file, String name, int index) {
        // The heading is the chapter's name as the contents screen lists it: an NDZ entry's name without
        // its number and ".zip" (NDZContents), the UMD or NDB chapter holding the opening offset.
        if (isExtension(".ndz") && !TextUtils.isEmpty(name)) {
            name = NDZContents.displayChapterName(name);
        } else if (TextUtils.isEmpty(name) && isExtension(".umd")) {
            name = UMDContents.getChapterName(openingOffset());
        } else if (TextUtils.isEmpty(name) && isExtension(".ndb")) {
            if (!NdbType1Activity.isLoaded(bookPath)) {
                NdbType1Activity.load(bookPath);
            }
            name = NdbType1Activity.getChapterName(openingOffset());
        }
        BookSource source = new BookSource(this);
        source.setFilePath(file.getAbsolutePath());
        source.setTitle(TextUtils.isEmpty(name) ? file.getName() : name);
        source.setChapterName(source.getTitle());
        // The entry read as handed over (a zip's or rar's file name): saveProgress keeps it in the history row.
        source.setAuthor(chapterName);
        source.setChapterIndex(index);
        try {
            source.open();
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
        return source;
    }

    /**
     * On the main thread: builds the page view and opens it at the saved reading position.
     */
    @Override
    protected void onBookReady() {
        readPanel = new TextDraw(this);
        readPanel.setComposing(ReaderConfig.getInstance());
        readPanel.setTextDrawCallback(new ReaderDrawCallback(this));
        readPanel.setInitFinishHandler(new ReaderHandler(this));
        readPanel.setToolControlHandler(new ReaderMessageHandler(this));
        readPanel.setNoteMenuCallback(new NotePopupCallback(this));
        pageFrame.removeAllViews();
        pageFrame.addView(readPanel);
        // The footer counts the files of a packed book as its chapters; a single text file is one.
        PageFooterDrawer.setTotalChapters(fileList != null && !fileList.isEmpty() ? fileList.size() : 1);
        // The title line names the book handed over (a store chapter: its chapter), not the temp text read.
        PageFooterDrawer.setBookTitle(isOnlineAction() ? textPanel.getCurrentChapter().getTitle()
                : FileUtils.getNameWithoutExtension(getFilePath()));
        readPanel.bindBook(this, textPanel, false);
        if (bookInformation != null && bookInformation.getProgress() instanceof BookMarkData) {
            // A chapter or bookmark chosen in the catalogue opens at its own offset.
            readPanel.jumpTo(bookInformation.getProgress().getOffset(), 0);
        } else if (history != null && history.getOffset() >= 0) {
            readPanel.jumpTo(history.getOffset(), history.getMarkExcursion());
        } else {
            readPanel.jumpTo(0L, 0);
        }
        String bookId = bookInformation != null ? getBookId() : null;
        if (!TextUtils.isEmpty(bookId)) {
            catalogDb = new BookCatalogDb();
            catalogDb.createTables(bookId);
        }
    }

    /** Reading goes on: the eye-rest countdown of the chosen interval runs (EyestrainManager). */
    @Override
    protected void onResume() {
        super.onResume();
        EyestrainManager.scheduleCheck();
    }

    @Override
    protected void onPause() {
        saveOnExit();
        super.onPause();
    }

    /** Saves the reading position of the shown page into the history. */
    void saveOnExit() {
        if (readPanel != null && textPanel != null) {
            saveProgress(null);
        }
    }

    @Override
    protected void onDestroy() {
        // The first-open hint goes with its reader.
        com.baidu.shucheng91.common.guide.WizardManager.dismissWizard(com.baidu.shucheng91.common.guide.GuideType.text_viewer);
        unregisterReceiver(fontReceiver);
        if (catalogDb != null) {
            catalogDb.close();
        }
        if (readPanel != null) {
            readPanel.shutdownExecutor();
        }
        super.onDestroy();
    }

    /** Page view reached the end of the book: the next file, when there is one, is opened. */
    public void onEndPanelReached() {
        if (hasNextChapter()) {
            openAdjacentChapter(true, 0);
        }
    }

    /** Ad pages are inserted between chapters only for books read online with ads switched on. */
    public boolean isInsertAdEnabled() {
        return false;
    }

    /** The page view moved into another chapter. */
    public void onChapterChanged(BookSource chapter) {
        chapterIndex = chapter.getChapterIndex();
        chapterName = chapter.getChapterName();
        chapterSwitching = false;
    }

    @Override
    protected String formatChapterName(String name, int offset) {
        return name;
    }

    @Override
    protected void dispatchEvent(int what, Object data, Bundle bundle) {
        // 4: sent 700 ms after start (obj 0) or while a chapter loads (obj 1); the waiting view
        // shows only while the book or that chapter is still loading.
        if (what == 4 && (readPanel == null || Integer.valueOf(1).equals(data))) {
            showWaiting(false, 0);
        } else if (what == 5) {
            // 5: a load or refresh finished: the waiting view goes and the page is drawn again.
            hideWaiting();
            if (readPanel != null) {
                readPanel.invalidate();
            }
        }
    }

    @Override
    protected void loadChapterByIndex(int index, boolean showText, int mode, int offset) {
        textPanel.setPosition(index);
        chapterIndex = index;
        readPanel.setChapterIndex(index);
        readPanel.jumpTo(offset, 0);
    }

    @Override
    protected void loadFileChapter(File file, boolean showText, int mode, int offset) {
        Intent intent = new Intent(getIntent());
        intent.putExtra("absolutePath", file.getAbsolutePath());
        intent.putExtra("chapterName", file.getName());
        reloadWithIntent(intent.getExtras(), intent);
    }

    @Override
    protected void openFileEntry(String path, String entryName, boolean showText, int mode, int offset) {
        Intent intent = new Intent(getIntent());
        intent.putExtra("absolutePath", path);
        intent.putExtra("chapterName", entryName);
        reloadWithIntent(intent.getExtras(), intent);
    }

    @Override
    protected void loadEpubChapter(int index, boolean showText, int mode, int offset) {
        Intent intent = new Intent(getIntent());
        intent.putExtra("chapterIndex", index);
        reloadWithIntent(intent.getExtras(), intent);
    }

    @Override
    protected void openFileEntryFallback(String path, String entryName, boolean showText, int mode, int offset) {
        openFileEntry(path, entryName, showText, mode, offset);
    }

    /** The reading position at the head of the shown page. */
    @Override
    protected WordOffsetInfo restoreBrightness() {
        WordOffsetInfo info = readPanel != null ? readPanel.getFirstLineHeadInfo() : null;
        // An NDZ's place names its entry (saveProgress adds ".zip"), not the heading cut from it.
        if (info != null && isExtension(".ndz") && chapterName != null) {
            info.chapterName = chapterName.replace(".zip", "");
        }
        return info;
    }

    @Override
    protected float getProgressPercent() {
        PageLayout page = readPanel != null ? readPanel.getCurrentPage() : null;
        return page != null ? page.getPageProgress() : progressFraction;
    }

    @Override
    protected String getReadingSource() {
        return bookPath != null ? new File(bookPath).getName() : null;
    }

    @Override
    protected String getHistoryFrom() {
        // The history's absolutePath column: the book's file, as the other readers write it.
        return bookPath;
    }

    /** The book is not sold any more: a toast says so instead of the online action. */
    void showOffShelfNotice() {
        ToastHelper.showShortResId(R.string.jt);
    }

    @Override
    public String getBookId() {
        return super.getBookId();
    }

    String getBookName() {
        String name = bookInformation != null ? bookInformation.getTitle() : null;
        if (TextUtils.isEmpty(name) && bookPath != null) {
            name = new File(bookPath).getName();
        }
        return name;
    }

    String getChapterName() {
        return chapterName;
    }

    int getChapterPosition() {
        return chapterIndex;
    }

    String getFilePath() {
        return bookInformation != null && !TextUtils.isEmpty(bookInformation.getFilePath())
                ? bookInformation.getFilePath() : realPath;
    }

    boolean isActive() {
        return !isFinishing();
    }

    boolean isLoadingChapter() {
        return chapterLoading;
    }

    boolean isSpeaking() {
        return speaking;
    }

    boolean isScrollMode() {
        return SettingPrefs.isScrollMode();
    }

    /** The main reader menu (job: catalogue, bookmark, search, day/night, settings, jumps). */
    void showMenu() {
        if (moreMenu == null) {
            moreMenu = new ReaderMainPopupMenu(this, new ReaderMenuListener(this));
        }
        if (readPanel != null) {
            readPanel.cancelNoteSelecting();
        }
        moreMenu.show();
    }

    /** The theme popup: background and font colour grids, the custom background, the colour picker. */
    void openMenu() {
        if (themeMenu == null) {
            themeMenu = new ThemePopupMenu(this);
            themeMenu.setReadStyle(ReaderConfig.getInstance());
            themeMenu.setListener(settingListener);
            // "Book background" (keep an EPUB book's own background) only for EPUB books.
            themeMenu.setNightToggleState(textPanel instanceof EpubChapterProvider);
        }
        themeMenu.show();
    }

    void hideMenu() {
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
    }

    /** Every popup of the screen is closed. */
    void dismissPopups() {
        hideMenu();
        if (settingsMenu != null && settingsMenu.isShowing()) {
            settingsMenu.dismiss();
        }
        if (settingMenu != null && settingMenu.isShowing()) {
            settingMenu.dismiss();
        }
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }
    }

    void closeSettingMenu() {
        if (settingsMenu != null && settingsMenu.isShowing()) {
            settingsMenu.dismiss();
        }
    }

    /** The shown pages are drawn again (after a purchase dialog or a setting). */
    void refreshPage() {
        if (readPanel != null) {
            readPanel.refreshCache();
        }
    }

    void refreshPageView() {
        if (readPanel != null) {
            readPanel.refreshBackground();
            readPanel.refreshCache();
        }
    }

    /** Settings changed: the pages are laid out again at the same reading position. */
    void refreshLayout() {
        if (readPanel != null && !readPanel.isBusy()) {
            readPanel.saveFirstLineHead();
            readPanel.reloadSettings();
            readPanel.finishRelayout();
        }
    }

    void toggleNightMode() {
        boolean day = !SettingPrefs.isDayMode();
        SettingPrefs.setDayMode(day);
        ReaderConfig.getInstance().setDefaultBgOnEpub(!day);
    }

    /** Live preview of a text size change: the page is drawn scaled by ratio (1 ends it). */
    void setTextSize(float ratio) {
        if (readPanel == null) {
            return;
        }
        if (Math.abs(ratio - 1.0f) < 0.001f) {
            readPanel.setScaleMode(false);
        } else {
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            readPanel.setScaleMode(true);
            readPanel.setScaleMatrix(matrix);
        }
        readPanel.invalidate();
    }

    /** The current chapter is read again (after a purchase or a book change). */
    void reloadChapter() {
        if (readPanel != null && textPanel != null) {
            WordOffsetInfo head = readPanel.getFirstLineHeadInfo();
            loadChapterByIndex(chapterIndex, true, 0, 0);
            if (head != null) {
                readPanel.jumpTo(head.paraOffsetInFile, head.indexInPara);
            }
        }
    }

    /** Pages forward (step 1 or 2 for two-page screens) or, with 0, one page back. */
    void openChapterByOffset(boolean showText, boolean keep, int step, boolean fromTts, boolean animate) {
        if (readPanel == null) {
            return;
        }
        if (step <= 0) {
            readPanel.postShowPrevious();
        } else {
            for (int i = 0; i < step; i++) {
                readPanel.postShowNext();
            }
        }
    }

    /** One page forward (0) or back (1). */
    void openChapterByIndex(boolean showText, int direction, boolean keep, boolean fromTts, boolean animate) {
        openChapterByOffset(showText, keep, direction == 0 ? 1 : 0, fromTts, animate);
    }

    boolean isSinglePageTurn() {
        return !isDoublePage();
    }

    /** Two pages side by side only in landscape. */
    boolean isDoublePage() {
        return getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE && !isScrollMode();
    }

    /**
     * The catalogue: UMD, CHM, NDZ, NDB and EPUB books list their own chapters; a txt book is split
     * by ChapterIdentify. Each hands the reader intent of the chosen chapter back as its result.
     */
    void openCatalogue() {
        Intent intent;
        if (isExtension(".umd")) {
            intent = new Intent(this, UMDContents.class).putExtra("absolutePath", bookPath);
        } else if (isExtension(".chm")) {
            intent = new Intent(this, CHMIndex2Activity.class).putExtra("absolutePath", bookPath);
        } else if (isExtension(".ndz")) {
            java.util.ArrayList<String> chapters = extras.getStringArrayList("chaptersList");
            intent = new Intent(this, NDZContents.class).putExtra("absolutePath", bookPath)
                    .putStringArrayListExtra("chaptersList", chapters)
                    .putExtra("totalChapters", chapters != null ? chapters.size() : 0);
        } else if (isExtension(".ndb")) {
            intent = new Intent(this, NdbType1Activity.class).putExtra("ndbtype1filepath", bookPath);
        } else if (isExtension(".epub")) {
            intent = new Intent(this, EpubInfoActivity.class).putExtra("absolutePath", bookPath);
        } else if (extras != null && extras.getString("compressFileAbsolutePath") != null) {
            // An entry of a zip or rar book: the archive's own contents list.
            intent = new Intent(this, com.baidu.shucheng91.browser.compressfile.CompressFileActivity.class)
                    .putExtra("compressfilepath", extras.getString("compressFileAbsolutePath"));
        } else {
            intent = new Intent(this, ChapterIdentify.class).putExtra("absolutePath", realPath);
        }
        intent.putExtra("chapterName", chapterName);
        intent.putExtra("from", "TextViewer");
        intent.putExtra("filepath", bookPath);
        intent.putExtra("markBookId", getBookId());
        intent.putExtra("chapterIndex", chapterIndex);
        // The charset code the chapter split reads the file in (SmartSplitChapter's "code").
        intent.putExtra("code", com.nd.android.pandareaderlib.encoding.TextFileSource.detectCharsetFromFile(realPath));
        startActivityForResult(intent, REQUEST_CATALOGUE);
    }

    /** The catalogue hands back the reader intent of the chosen chapter: the book is opened there. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (themeMenu != null && themeMenu.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == REQUEST_CATALOGUE && resultCode == RESULT_OK && data != null) {
            startActivity(data);
            finish();
        } else if (requestCode == 1655) {
            // Back from the advanced settings (openSettings): the pages are laid out again with what
            // was set there (the title row and status bar of SettingReadUIActivity among them).
            ReaderConfig.getInstance().onStyleChanged(com.baidu.pandareader.engine.layout.style.ReadStyle.MODE_ONE);
        } else if (requestCode == 10031 && resultCode == RESULT_OK && textPanel instanceof OnlineChapterProvider) {
            // Signed in from a chapter's buy page (PurchaseCallback.onLoginRequired): the chapter is
            // loaded again, as after a sign-in (LoginResultCallback), without buying it (the silent
            // load a page turn makes): its page is the buy page for the signed-in reader.
            ((OnlineChapterProvider) textPanel).releaseCurrentPage();
            loadNovelZoneChapter(this, chapterIndex, false, true, 0, false, false, false);
        } else if (requestCode == 8300 && resultCode == RESULT_OK && data != null && currentNote != null) {
            // The comment written in the note's edit screen: a selection is kept as a new note
            // with it, a kept note gets it in its row.
            currentNote.bookmark.setLabel(data.getStringExtra("user_input_note"));
            if (currentNote.selected) {
                actionListener.onSetMark(currentNote);
            } else {
                ReadingRecordDatabase database = new ReadingRecordDatabase();
                database.openDatabase();
                try {
                    database.updateNoteContent(currentNote.bookmark);
                } finally {
                    database.closeDatabase();
                }
                readPanel.updateNote(currentNote);
            }
        }
    }

    void onBookRemoved() {
        removedFromShelf = true;
        finish();
    }

    void finishAndExit() {
        finish();
    }

    void exitReader() {
        finish();
    }

    /** A selected passage is kept as a note of the book. */
    void saveNote(PageItem item) {
        ReadPosition mark = item.bookmark;
        if (mark == null) {
            return;
        }
        BookNoteData note = new BookNoteData();
        note.setPath(getFilePath());
        note.setBookId(getBookId());
        note.setChapterIndex(chapterIndex);
        note.setChapterTitle(chapterName);
        note.setWordOffset(mark.getStartTime());
        // BookNote columns (as NoteListFragment reads them): noteTime the end, noteEnd the colour,
        // noteTitle the comment, noteTag the selected text.
        note.setNoteTime(mark.getEndTime());
        note.setNoteEnd(mark.getSpeed());
        note.setNoteTitle(mark.getLabel());
        note.setNoteTag(mark.getExtra());
        ReadingRecordDatabase database = new ReadingRecordDatabase();
        database.openDatabase();
        try {
            if (database.saveBookNote(note)) {
                // The row id, by which the note's colour change and delete name it.
                android.database.Cursor row = database.database.rawQuery("select last_insert_rowid()", null);
                if (row.moveToFirst()) {
                    mark.setPageOffset(row.getInt(0));
                }
                row.close();
            }
        } finally {
            database.closeDatabase();
        }
    }

    /** The colour of a saved note changed. */
    static void updateBookmark(TextViewerActivity activity, ReadPosition mark) {
        ReadingRecordDatabase database = new ReadingRecordDatabase();
        database.openDatabase();
        try {
            database.updateNoteColor(mark);
        } finally {
            database.closeDatabase();
        }
    }

    /** A note opens its share/edit screen (result under 8300). */
    void showNoteDetail(PageItem item) {
        currentNote = item;
        NoteShareActivity.start(this, item, 8300);
    }

    void shareText(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, getBookName()));
    }

    /** Screen orientation and keep-screen-on from the reading settings. */
    static void updateScreenMode(TextViewerActivity activity, boolean horizontal, boolean screenOn) {
        activity.setRequestedOrientation(horizontal ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.setKeepScreenOn(screenOn);
    }

    /** The theme popup's "edit colour": the colour picker for the day or night background (page 0) or font colour. */
    static void openColorPicker(TextViewerActivity activity, boolean dayMode, boolean backgroundPage) {
        ColorPickerPopupMenu picker = new ColorPickerPopupMenu(activity);
        picker.setListener(new FontChangeListener(activity));
        picker.bindMode(dayMode, backgroundPage);
        picker.show();
    }

    /** Events of the page view are handled by the load handler (dispatchEvent). */
    static void postEvent(TextViewerActivity activity, int what) {
        activity.pageHandler.sendEmptyMessage(what);
    }

    /** Before the head of a chapter (previous true): the file before it in its folder is opened. */
    static void jumpToChapter(TextViewerActivity activity, boolean previous, int offset, boolean showText,
            boolean animate, boolean fromMenu) {
        ignoreJump = true;
        if (previous && activity.prevFile != null) {
            activity.openFileEntry(activity.prevFile.getAbsolutePath(), null, showText, 0, offset);
        }
    }

    /** Reading progress of the shown page, for the menu's slider and the history. */
    void updateProgress() {
        progressFraction = getProgressPercent();
        if (moreMenu != null) {
            moreMenu.setCurrentPage(getCurrentPage());
            moreMenu.setPageTotal(getPageTotal());
        }
    }

    /** The shown chapter counted from 1, as the footer counts it. */
    int getCurrentPage() {
        return chapterIndex + 1;
    }

    /** The book's chapter count: the files of a packed book or folder (as the footer counts them), else the panel's chapters. */
    int getPageTotal() {
        if (fileList != null && !fileList.isEmpty()) {
            return fileList.size();
        }
        return textPanel != null ? textPanel.getPageIndex() : 1;
    }

    boolean isFinishedReading() {
        return progressFraction >= 1.0f && !hasNextChapter();
    }

    /** The chapter at index is open (the replayed chapter messages are skipped for it). */
    boolean isPositionLoaded(int index) {
        return index == loadedChapterIndex && readPanel != null && !readPanel.hasNoCurrentPage();
    }

    void openChapterAt(int index, int offset) {
        loadChapterByIndex(index, true, 0, offset);
    }

    /** A chapter came back from the loader: it is opened at the given position. */
    static void handleChapterResult(TextViewerActivity activity, int index, boolean fromNet, int position) {
        activity.chapterIndex = index;
        activity.openChapterAt(index, position);
    }

    /** The notes and bookmarks of the shown pages are read again. */
    void updateBookmarks() {
        if (readPanel != null) {
            readPanel.refreshNotes();
        }
    }

    /** A jump ends the automatic scrolling. */
    void stopSliding() {
        if (readPanel != null && readPanel.isAutoReading()) {
            readPanel.stopAutoRead();
        }
    }

    /** The book is opened again from the start intent (the chapter's file changed). */
    void reloadBook() {
        reopenBook(getIntent());
    }

    void reopenBook(Intent intent) {
        reloadWithIntent(intent.getExtras(), intent);
    }

    void finishBook() {
        saveOnExit();
        finish();
    }

    /** Opens the shown text at a position chosen in the menu (slider, jump). */
    static void applyPosition(TextViewerActivity activity,
            com.baidu.shucheng91.bookread.text.ReadPosition position) {
        if (activity.readPanel != null) {
            activity.readPanel.setOffset(position.getActualOffset(), 0, false, true);
            activity.updateProgress();
        }
    }

    /** A page turn closes the popups of a text selection. */
    void onPageTurned() {
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }
        currentNote = null;
    }

    void onSlideStart() {
        hideMenu();
    }

    /** The pages are laid out: a pending open is done and the progress is shown. */
    void onLayoutReady() {
        pendingFlag = false;
        updateProgress();
    }

    /** The in-book search panel; a chosen hit is highlighted in the pages. */
    void openSearch() {
        if (searchMenu == null) {
            searchMenu = new BookSearchPopupMenu(this, bookInformation, new ReaderPopupMenuListener(this));
            // The result bar's window covers the page: touches outside the bar go on to the reader.
            searchMenu.setTouchDelegate(new TouchEventDispatcher(this));
        }
        hideMenu();
        searchMenu.show();
    }

    void handleMenuItemAction(ChapterItem item, int step) {
        if (readPanel == null || item == null) {
            return;
        }
        // A hit outside the shown chapter's pages is opened at its offset.
        if (!readPanel.moveSearchHighlight(item, step)) {
            readPanel.jumpTo(item.getOffset(), 0);
        }
    }

    void clearMenuState() {
        if (readPanel != null) {
            readPanel.clearSearch();
        }
    }

    /** Brightness and eye-protection panel. */
    void showBrightness() {
        hideMenu();
        new BrightnessPopupMenu(this, new EyeModeMenuListener(this)).show();
    }

    /** Eye care: a warm filter over the pages (less blue light) while it is on. */
    void setEyeProtectMode(boolean enabled) {
        SettingPrefs.setEyeProtect(enabled);
        pageFrame.setForeground(enabled ? new ColorDrawable(getResources().getColor(R.color.set_eye_protect_filter)) : null);
    }

    /** The menu was closed: reading (timer, automatic turning) goes on. */
    void resumeReading() {
        ReadingTimer.getInstance().resume();
        if (readPanel != null && readPanel.isAutoReading()) {
            readPanel.setAutoReadSpeed(SettingPrefs.getRollSpeedDelay());
        }
    }

    /** A tap in the middle of the page shows or hides the menu. */
    void toggleToolbar() {
        if (moreMenu != null && moreMenu.isShowing()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    void setControlsVisible(boolean visible) {
        if (visible) {
            showMenu();
        } else {
            hideMenu();
        }
    }

    /** The main menu's items follow the reading state (read aloud, night): it is built anew. */
    public void refreshMenu() {
        hideMenu();
        moreMenu = null;
    }

    void applyNightTheme() {
        refreshMenu();
        refreshLayout();
    }

    /** Settings changed: a text selection and its popups are dropped. */
    void resetState() {
        if (readPanel != null) {
            readPanel.cancelNoteSelecting();
        }
        currentNote = null;
    }

    /** Auto reading from the book shop: the menu and popups go before the pages turn. */
    void initLayout() {
        dismissPopups();
    }

    /** Read aloud started: the spoken sentence is highlighted on the page. */
    void startSpeakMode() {
        speaking = true;
        hideMenu();
        if (readPanel != null) {
            readPanel.setTtsShow(true);
        }
    }

    void exitSpeakMode() {
        if (readPanel != null) {
            readPanel.setTtsShow(false);
            readPanel.clearTtsHighlight();
            readPanel.invalidate();
        }
    }

    /** A chapter load of the online loader starts or ends. */
    public void setLoading(boolean loading) {
        chapterLoading = loading;
        if (!loading) {
            hideWaiting();
        }
    }

    public void cancelLoading() {
        setLoading(false);
        pendingLoadCallback = null;
    }

    /** A chapter purchase was cancelled or failed: the chapter load that waited on it ends. */
    public void onPaymentCancel() {
        cancelLoading();
    }

    /**
     * A sale link of the chapter buy menu (ChapterMenuController): the order goes out off the main
     * thread; once bought (result 5) the chapter is read again, any other result is handled as the
     * chapter loader's are (login, recharge, or the load ends).
     */
    public void openHref(final String url) {
        showWaiting(false, 0);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final com.baidu.shucheng91.common.ResultMessage result =
                        com.baidu.shucheng91.payment.PaymentUtils.batchPurchase(url, null,
                                com.nd.android.pandareaderlib.util.storage.StoragePaths.getWritableFilePath("/temp/download.xml"), true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaiting();
                        if (result != null && result.getResultCode() == 5) {
                            reloadChapter();
                        } else {
                            com.baidu.shucheng91.zone.loder.AdvancerManager.dispatchMessage(TextViewerActivity.this, result, null);
                        }
                    }
                });
            }
        });
    }

    /** A sale link could not be opened (no download possible): the chapter load that waited ends. */
    public void onOpenHrefFailed() {
        cancelLoading();
    }

    /** A pay dialog of the chapter loader opens over the pages: the reader's own popups close first. */
    public void setDialogShowing(boolean showing) {
        if (showing) {
            dismissPopups();
        }
    }

    /** Reader brightness or the system's, applied at once. */
    void setFollowSystemBrightness(boolean follow) {
        SettingPrefs.setFollowSystemBrightness(follow);
        applyReaderBrightness();
    }

    /** The chosen speech engine cannot be started. */
    void showPlayerUnavailable() {
        ToastHelper.showShortResId(R.string.reader_tts_unavailable);
    }

    /** The menu's bookmark: the head of the shown page is kept in the bookmarks. */
    boolean addBookmark() {
        WordOffsetInfo head = readPanel != null ? readPanel.getFirstLineHeadInfo() : null;
        return head != null && saveBookmark(chapterName, getProgressPercent(), head);
    }

    /**
     * Opens the store chapter at index off the main thread (ChapterLoadRunnable); the result comes
     * back to uiHandler. chapterIndex moves to index at once and back when the load fails.
     */
    static void loadNovelZoneChapter(TextViewerActivity activity, int index, boolean keepPosition,
            boolean autoScroll, int drawMode, boolean jumpFlag, boolean showHint, boolean fromCache) {
        int previous = activity.chapterIndex;
        activity.loadingForward = index >= previous;
        activity.chapterIndex = index;
        TaskExecutor.execute(new ChapterLoadRunnable(activity, autoScroll, keepPosition, fromCache,
                previous, index, jumpFlag, drawMode, showHint));
    }

    /** The book's comments: its detail screen, which lists them. */
    static void openComment(TextViewerActivity activity, NdActionRequest zoneInfo, String bookId, String siteId) {
        // Only a book from the store (with an id) has comments.
        if (!TextUtils.isEmpty(bookId)) {
            BaseBookDetailActivity.start(activity, bookId, siteId);
        }
    }

    /**
     * The EPUB book was bought: its chapters are read from the downloaded book file from now on
     * (EpubChapterProvider's auto download).
     */
    void setOnlineLoaded(boolean bought) {
        if (textPanel instanceof EpubChapterProvider) {
            ((EpubChapterProvider) textPanel).setAutoDownload(bought);
        }
    }

    /** The EPUB buy state came back from the server: applied and the pages drawn again. */
    void applyBuyResult(boolean bought) {
        setOnlineLoaded(bought);
        refreshPage();
    }

    /**
     * An online chapter's file is ready (ChapterMessageHandler): it is opened as a chapter file is
     * (loadFileChapter), keeping the chapter index, the book's site, id and origin and the store
     * URL; a message that came with the purchase is shown first. Without a file the load ends, unless
     * it is a paid chapter to buy (buyPage): the book then opens at it in the online provider, whose
     * page for it is the buy page (ChapterBuyPanel).
     */
    void loadBookContent(String path, int index, String siteId, String bookId, String from,
            String primevalUrl, String message, boolean showText, int mode, int offset) {
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showShort(message);
        }
        if (TextUtils.isEmpty(path) && !buyPage) {
            cancelLoading();
            return;
        }
        Intent intent = new Intent(getIntent());
        intent.putExtra("chapterIndex", index);
        intent.putExtra("siteid", siteId);
        intent.putExtra("bookid", bookId);
        intent.putExtra("from", from);
        intent.putExtra("key_primeval_url", primevalUrl);
        // getIntent answers the reloaded intent first, so loadFileChapter builds on this one.
        overrideIntent = intent;
        if (buyPage) {
            reloadWithIntent(intent.getExtras(), intent);
            return;
        }
        loadFileChapter(new File(path), showText, mode, offset);
    }

    /** The part download of the EPUB book runs: the waiting view shows until it reaches 100 percent. */
    static void updateDownloadProgress(TextViewerActivity activity, int percent) {
        if (percent < 100) {
            activity.showWaiting(false, 0);
        } else {
            activity.hideWaiting();
        }
    }

    /** The part download of the EPUB book is there: its waiting view goes. */
    void onDownloadPartial() {
        hideWaiting();
    }

    /** The part download of the EPUB book failed: its waiting view goes and the reader is told why. */
    void onDownloadFailed() {
        hideWaiting();
        ToastHelper.showShortResId(com.baidu.shucheng91.download.DownloadManager.isOnline() ? R.string.pd : R.string.fy);
    }

    /** The auto reading that read aloud interrupted; TtsController gives it back on close. */
    public boolean getReadState() {
        return autoScrollActive;
    }

    /** Read aloud from the shown page; auto reading stops for it and resumes when it closes. */
    void startTts() {
        if (readPanel == null) {
            return;
        }
        autoScrollActive = readPanel.isAutoReading();
        if (autoScrollActive) {
            readPanel.stopAutoRead();
        }
        if (ttsController == null) {
            ttsController = new TtsController(this, readPanel, new SettingChangeListener(this),
                    new TtsCallback(this), new IflytekLaunchCallback(this));
        }
        hideMenu();
        ttsController.play(true, false);
    }

    /** The first tap on read aloud tells what changed in it; the next tap starts it. */
    void showTtsIntro() {
        hideMenu();
        new android.app.AlertDialog.Builder(this)
                .setMessage(R.string.reader_tts_intro)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    /** A purchase was cancelled: its helper lets go and the chapter load waiting on it ends. */
    void clearPurchaseState() {
        if (payHelper != null) {
            payHelper.unregisterListener();
            payHelper = null;
        }
        cancelLoading();
    }

    /** The payment dialog was cancelled or skipped. */
    public void onPurchaseCancelled() {
        clearPurchaseState();
        refreshPage();
    }

    /**
     * A payment dialog or the share menu shows over the pages: reading (its timer, auto turning)
     * waits while it shows and goes on when it closes.
     */
    public void setPaymentDialogShowing(boolean showing) {
        if (showing) {
            ReadingTimer.getInstance().pause();
            if (readPanel != null && readPanel.isAutoReading()) {
                readPanel.pauseAutoRead();
            }
        } else {
            resumeReading();
        }
    }

    public void setShareMenuVisible(boolean visible) {
        setPaymentDialogShowing(visible);
    }

    /** The share menu closed: a text selection it was opened for is dropped. */
    public void onShareMenuDismissed() {
        resetState();
    }

    /** The book was taken off the shelf: its file, history and marks go, as with the menu's delete. */
    void onBookRemovedFromShelf() {
        String path = getFilePath();
        if (!TextUtils.isEmpty(path)) {
            BookFileScanner.deleteBook(this, getBookId(), new File(path), null, historyDb);
        }
    }

    /**
     * The account changed: the EPUB book's buy state is applied from the cache at once and asked
     * again from the server (buyCallback applies the answer).
     */
    void refreshBuyState() {
        applyBuyResult(EpubBuyManager.getBuyInfo(getBookId(), dataLoader, buyCallback, true).isBuy());
    }
}
