/*
 * Turns the launch Intent into something a reader screen can show. It works out the book path and
 * its lower-case extension, then picks the file to render. Archive entries are extracted to a
 * cache; NDZ, NDB and UMD books point at temp text files; CHM and EPUB books resolve to a chapter
 * page. It then finds the neighbouring chapters and writes reading history, bookmarks and
 * online-book state to their databases. onCreate loads BookInformation, reads the extras, sets the
 * online flag and posts work to pageHandler; subclasses supply the rendering hooks. Because
 * getIntent is overridden, an intent passed to reloadWithIntent replaces the launch intent for
 * every method that reads extras.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.pandareader.engine.render.WordOffsetInfo;
import com.baidu.shucheng.purchase.PurchaseResult;
import com.baidu.shucheng.purchase2.OnlineChapterProvider;
import com.baidu.shucheng.reader.BookInformation;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.ReaderActivity;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.chm.index.ChmIndexFactory;
import com.baidu.shucheng91.bookread.chm.index.adapter.ChmIndexAdapter;
import com.baidu.shucheng91.bookread.epub.EpubBook2;
import com.baidu.shucheng91.bookread.epub.SpineItem;
import com.baidu.shucheng91.bookread.ndb.NdbType1Activity;
import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.BaseBookmarkPanel;
import com.baidu.shucheng91.bookread.umd.UMDContents;
import com.baidu.shucheng91.browser.compressfile.RarCompressFile;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.browser.sort.FileNamePinyinComparator;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.database.ChapterDatabase;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.setting.Setting;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.baidu.shucheng91.zone.push.ChapterPushManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;
import com.nd.android.pandareaderlib.parser.chm.ChmFile;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.apache.tools.zip.ZipEntry;

/**
 * Holds the state shared by the loading, navigation and history methods. bookPath, realPath,
 * fileExtension, chapterIndex and the prev/next fields are filled by loadBookFromIntent and
 * resolveAdjacentFiles, then read by hasNextChapter, openAdjacentChapter, saveProgress and
 * saveBookmark.
 */
public abstract class ViewerActivity extends ReaderActivity {
    /**
     * Static, so every instance shares it; in the code here it is only cleared, when an EPUB fails
     * to open.
     */
    public static String currentKey;
    protected BookInformation bookInformation;
    protected EpubBook2 epubBook;
    /**
     * Stored as the history row's last page index and passed to every fetchPage call; with the
     * online flag set, the value 1 lets loadNovelZoneChapter fetch pages.
     */
    protected int displayMode;
    protected BaseBookmarkPanel textPanel;
    protected ChmIndexAdapter chmIndexAdapter;
    /**
     * Sorted sibling entry names (zip) or absolute file paths (folder formats), taken from the
     * "fileList" extra when present, otherwise built on demand by resolveAdjacentFiles.
     */
    protected ArrayList<String> fileList;
    /**
     * File-based neighbours used by folder, NDZ, EPUB and CHM books; zip books leave both null and
     * use the name fields instead.
     */
    protected File prevFile;
    protected File nextFile;
    /**
     * Entry names of the neighbouring zip entries, or the spine file names for EPUB; cleared for
     * folder formats.
     */
    protected String prevFileName;
    protected String nextFileName;
    protected String chapterName;
    /**
     * Path the book was opened with; realPath is the file actually rendered, which differs for
     * archives, CHM pages and EPUB chapters.
     */
    protected String bookPath;
    protected String realPath;
    protected ReadingRecordDatabase historyDb;
    protected ArrayList<String> filePathList;
    /**
     * Set from extras with Bundle.getInt, which gives 0 when the key is absent, so the
     * constructor's -1 survives only if there are no extras at all.
     */
    protected int filePosition;
    protected String compressFilePath;
    protected String pendingKey;
    protected String fileExtension;
    protected ArrayList<String> novelZoneNames;
    protected ArrayList<String> compressEntryIdList;
    protected String primevalUrl;
    protected ChapterPageManager novelZone;
    /**
     * Created lazily in onCreate and closed in onDestroy; zip and rar branches open archives
     * through it.
     */
    protected CompressFileCache compressFileManager;
    protected String bookSource;
    protected boolean pendingFlag;
    protected int chapterIndex;
    /**
     * -1 means no chapter index is known yet; the zip branch then extracts the entry by name
     * instead of by index.
     */
    protected int loadedChapterIndex;
    protected String chapterId;
    protected String pendingPath;
    protected boolean autoFlip;
    protected Handler pageHandler;
    /**
     * When non-null, getIntent returns it instead of the launch intent.
     */
    protected Intent overrideIntent;
    protected String fromSource;
    /**
     * Index of the nearest CHM entries with a resolvable page after and before chapterIndex; -1
     * until resolveAdjacentFiles finds one.
     */
    protected int nextChmIndex;
    protected Bundle extras;
    /**
     * Compared against the current ChmFile's hash to decide whether the index adapter must be
     * rebuilt.
     */
    private int chmBookHash;
    private ChmFile chmBook;
    protected int prevChmIndex;
    /**
     * Result of checkOnlineAction; read through isOnlineAction by loading, history and navigation
     * code.
     */
    private boolean onlineActionFlag;
    /**
     * Receives the negative codes sent when a book or entry cannot be opened; ErrorHandler gets
     * this activity so it can act on it.
     */
    Handler errorHandler;
    protected String nextChapterName;
    protected String prevChapterName;

    /**
     * Sets the defaults that later code tests: -1 for "no index", "" for unknown extension, path
     * and chapter id, and null for the optional lists.
     */
    public ViewerActivity() {
        super();
        this.fileExtension = "";
        this.compressFilePath = null;
        this.pendingKey = null;
        this.chapterIndex = 0;
        this.loadedChapterIndex = -1;
        this.chapterId = "";
        this.pendingPath = "";
        this.nextChmIndex = -1;
        this.prevChmIndex = -1;
        this.displayMode = 0;
        this.realPath = "";
        this.filePathList = null;
        this.filePosition = -1;
        this.compressFilePath = null;
        this.novelZoneNames = null;
        this.compressEntryIdList = null;
        this.primevalUrl = null;
        this.compressFileManager = null;
        this.pendingFlag = false;
        this.autoFlip = false;
        this.overrideIntent = null;
        this.fromSource = null;
        this.extras = null;
        this.onlineActionFlag = false;
        this.errorHandler = (Handler) new ErrorHandler(this);
    }

    /**
     * Reads the parcelable "book_information" extra. When it is missing, shows a toast and
     * finishes, and returns false so onCreate stops before touching a null bookInformation.
     */
    protected boolean loadBookInformation(Intent intent) {
        boolean isSuccess;
        this.bookInformation = (BookInformation) intent.getParcelableExtra("book_information");
        if (this.bookInformation == null) {
            ToastHelper.showShortResId(R.string.e1);
            finish();
            isSuccess = false;
        }
        else {
            // Opens the book information against this activity before anything reads its source id
            // or progress.
            this.bookInformation.open(this);
            isSuccess = true;
        }
        return isSuccess;
    }

    public BookInformation getBookInformation() {
        return this.bookInformation;
    }

    /**
     * The flag is true when the primeval URL contains a read-online or listen-online action,
     * compared case-insensitively. With no URL at all, it is true only if a "key_entity"
     * serializable extra is present.
     */
    protected void checkOnlineAction() {
        String content = this.getIntent().getStringExtra("key_primeval_url");
        if (content == null) {
            this.onlineActionFlag = (this.getIntent().getSerializableExtra("key_entity") == null ?
                    false : true);
            return;
        }
        if (!content.toLowerCase().contains("ndaction:readonline") && !content
                .toLowerCase().contains("ndaction:listenonline")) {
            this.onlineActionFlag = false;
            return;
        }
        this.onlineActionFlag = true;
    }

    /**
     * Copies launch extras into fields; extras already set (for example by reloadWithIntent) are
     * kept rather than reread.
     */
    protected void readIntentExtras() {
        if (this.extras == null) {
            this.extras = this.getIntent().getExtras();
        }

        if (this.extras == null) {
            return;
        }

        this.chapterName = this.extras.getString("chapterName");
        // The chapter index is taken from the intent only when the raw absolutePath ends in
        // ".epub"; other formats compute chapterIndex during loading.
        if (this.isEpubIntent()) {
            this.chapterIndex = this.getIntent().getIntExtra("chapterIndex", 0);
        }
        this.filePathList = this.extras.getStringArrayList("filePathList");
        this.filePosition = this.extras.getInt("filePosition");
        this.compressFilePath = this.extras.getString("compressFileAbsolutePath");
        this.compressEntryIdList = this.extras.getStringArrayList("compressEntryIdList");
        this.primevalUrl = this.extras.getString("key_primeval_url");
        this.fromSource = this.extras.getString("from");
    }

    /**
     * The order matters: book information must load first, restored progress must be written into
     * the intent before the extras are read, and the handler is created before messages are posted
     * to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (!this.loadBookInformation(intent)) {
            return;
        }
        // On recreation, the saved progress's chapter index and title go into the intent. That way
        // findStartChapter and the EPUB branch, which read "chapterIndex" from the intent, reopen
        // the same chapter.
        if (savedInstanceState != null) {
            BookOpener.resolveReadUrl(this.bookInformation);
            BookProgress progress = this.bookInformation.getProgress();
            intent.putExtra("chapterIndex", progress.getChapterIndex());
            intent.putExtra("chapterName", progress.getChapterTitle());
        }
        if (this.compressFileManager == null) {
            this.compressFileManager = new CompressFileCache(this);
        }
        this.pageHandler = new ViewerHandler(this);
        this.historyDb = new ReadingRecordDatabase();
        this.readIntentExtras();
        this.checkOnlineAction();
        // Posts message 4 after 700 ms and message 2 at once; ViewerHandler acts on them, and
        // reloadWithIntent posts the same pair.
        this.pageHandler.sendMessageDelayed(Message.obtain(this.pageHandler, (int) 4, 0), 700L);
        this.pageHandler.sendEmptyMessage(2);
    }

    /**
     * Cancels the pending delayed message so it cannot reach a destroyed activity, then releases
     * the archive, the CHM index and the book information before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (this.pageHandler != null) {
            this.pageHandler.removeMessages(4);
        }
        if (this.compressFileManager != null) {
            this.compressFileManager.closeCompressFile();
        }
        if (this.chmIndexAdapter != null) {
            this.chmIndexAdapter.close();
        }
        if (this.bookInformation != null) {
            this.bookInformation.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected boolean canSlideBack() {
        return true;
    }

    /**
     * Resolves bookPath, fileExtension and realPath from the current intent, then calls
     * resolveAdjacentFiles. Failure branches report through errorHandler and usually finish the
     * activity.
     */
    protected void loadBookFromIntent() {
        this.extras = this.getIntent().getExtras();
        if (this.extras != null) {
            this.bookPath = this.extras.getString("absolutePath");
            this.realPath = this.bookPath;
            this.fromSource = this.extras.getString("from");
        }
        // When no absolutePath extra exists, the intent's data URI path is used, with a null path
        // turned into "".
        if (this.bookPath == null && this.getIntent().getData() != null) {
            this.bookPath = this.getIntent().getData().getPath();
            String path = this.bookPath;
            if (path == null) {
                path = "";
            }
            this.bookPath = path;
            this.realPath = this.bookPath;
        }
        // The extension is computed only once: if fileExtension is already set, it is kept even
        // when bookPath changes.
        if (TextUtils.isEmpty(this.fileExtension) && this.bookPath != null) {
            // 46 is '.', so "/sdcard/Book.TXT" gives ".txt" (lower-cased, dot included), which is
            // the form isExtension expects.
            int index = this.bookPath.lastIndexOf(46);
            if (index >= 0) {
                this.fileExtension = this.bookPath.toLowerCase(Locale.getDefault()).substring(index);
            }
            // Online books are always treated as plain text, whatever the path's suffix.
            if (this.isOnlineAction()) {
                this.fileExtension = ".txt";
            }
        }
        // Last fallback: the whole data string, for example a content URI, becomes both paths and
        // no format branch runs.
        if (this.bookPath == null) {
            this.realPath = this.bookPath = this.getIntent().getDataString();
        }
        else if (this.isFormatArrayMatch(R.array.u)) {
            this.realPath = this.bookPath;
        }
        else if (this.isFormatArrayMatch(R.array.l)) {
            this.realPath = this.bookPath;
        }
        else if (this.isExtension(".chm")) {
            try {
                this.chmBook = ChmFile.open(this.bookPath);
                // A null ChmFile sends code -3 and finishes; the return skips the adjacency
                // lookup.
                if (this.chmBook == null) {
                    this.errorHandler.sendEmptyMessage(-3);
                    this.finish();
                    return;
                }
                // The R.array.m list is set as the CHM's image formats only for books already in
                // reading history; a failure here is logged and the database is still closed.
                ReadingRecordDatabase recordDb = new ReadingRecordDatabase();
                recordDb.openDatabase();
                try {
                    if (recordDb.hasHistory(this.bookPath)) {
                        String[] external = this.getResources().getStringArray(R.array.m);
                        this.chmBook.setImageFormats(external);
                    }
                }
                catch (Exception e) {
                    Logger.error(e);
                }
                finally {
                    recordDb.closeDatabase();
                }
                // The index adapter is rebuilt when none exists or the stored hash differs; the
                // old adapter is closed first so its resources are released.
                if (this.chmBookHash != this.chmBook.hashCode() || this.chmIndexAdapter == null) {
                    if (this.chmIndexAdapter != null) {
                        this.chmIndexAdapter.close();
                    }
                    this.chmIndexAdapter = ChmIndexFactory.loadIndexes(this.chmBook);
                    this.chmBookHash = this.chmIndexAdapter.hashCode();
                }
                // Both indexes get the same start chapter, so later comparisons see the loaded
                // chapter as current.
                this.loadedChapterIndex = this.chapterIndex = this.findStartChapter();
                CHMIndex index = this.chmIndexAdapter.getIndex(this.chapterIndex);
                if (index != null) {
                    this.chapterName = index.getName();
                    // CHM index paths may use backslashes, so they are normalised before lookup;
                    // an entry with an empty path falls back to rendering the .chm file itself.
                    String page = index.getPath();
                    this.realPath = TextUtils.isEmpty(page)
                            ? this.bookPath
                            : this.chmBook.getFilePath(page.replace('\\', '/'));
                }
                else {
                    this.realPath = this.bookPath;
                }
            }
            catch (Exception e) {
                Logger.error(e);
            }
        }
        else if (this.isExtension(".zip")) {
            String cachePath = ZipCompressFile.getCacheFilePath(this.bookPath,
                    this.chapterName);
            if (!new File(cachePath).exists()) {
                ZipCompressFile zipFile = (ZipCompressFile) this.compressFileManager
                        .openCompressFile(this.bookPath);
                try {
                    // With no known index, extraction goes by entry name; otherwise the index
                    // picks among entries, which matters when names repeat.
                    if (this.loadedChapterIndex == -1) {
                        zipFile.extractByName(this.chapterName, cachePath);
                    } else {
                        zipFile.extractByIndex(this.chapterName, cachePath, this.loadedChapterIndex);
                    }
                }
                catch (IOException e) {
                    Logger.error(e);
                    // An extraction failure sends code -1 and finishes this activity.
                    this.errorHandler.sendEmptyMessage(-1);
                    this.finish();
                    return;
                }
            }
            this.realPath = cachePath;

        }
        else if (this.isExtension(".ndz")) {

            // NDZ chapters are zip entries whose text already sits in temp; "ch1.zip" maps to
            // "temp/ch1.txt". This needs chapterName to be set.
            String fileName = "temp/" + this.chapterName.replace(".zip", ".txt");

            String extStoragePath = StoragePaths.findExistingFilePath(fileName);

            // An existing file found by StoragePaths wins; otherwise the relative temp name is
            // used as is.
            if (extStoragePath == null) {
                this.realPath = fileName;
            } else {
                this.realPath = extStoragePath;
            }

        }
        else if (this.isExtension(".rar")) {

            // RAR uses compressFilePath (the archive) rather than bookPath, and extracts
            // chapterName there on every open.
            String cachePath = RarCompressFile.getExtractPath(this.compressFilePath,
                    this.chapterName);

            try {
                RarCompressFile rarFile = (RarCompressFile) this.compressFileManager
                        .openCompressFile(this.compressFilePath);
                // A false result and a thrown exception both send code -1 and finish.
                if (!rarFile.extractTo(this.chapterName, cachePath, false)) {
                    this.errorHandler.sendEmptyMessage(-1);
                    this.finish();
                    return;
                }
            }
            catch (Exception e) {
                Logger.error(e);
                this.errorHandler.sendEmptyMessage(-1);
                this.finish();
                return;
            }
            this.realPath = cachePath;

        }
        else if (this.isExtension(".ndb")) {

            // NDB maps the file's last path segment to a temp text file: "/books/x.ndb" becomes
            // "temp/x.txt".
            String fileName = "temp/" + this.bookPath
                    .substring(this.bookPath.lastIndexOf("/") + 1).replace(".ndb", ".txt");

            String extStoragePath = StoragePaths.findExistingFilePath(fileName);
            if (extStoragePath == null) {
                this.realPath = fileName;
            } else {
                this.realPath = extStoragePath;
            }

        }
        else if (this.isExtension(".umd")) {

            // UMD drops whatever follows the last '.': "/books/y.umd" becomes "temp/y.txt".
            String fileName = "temp/" + this.bookPath
                    .substring(this.bookPath.lastIndexOf("/") + 1, this.bookPath.lastIndexOf("."))
                    + ".txt";

            String extStoragePath = StoragePaths.findExistingFilePath(fileName);
            if (extStoragePath == null) {
                this.realPath = fileName;
            } else {
                this.realPath = extStoragePath;
            }

        }
        else if (this.isExtension(".epub")) {
            try {
                // EPUB: a book whose info mode is "little" is rendered from bookPath; it only has
                // its neighbours resolved, and then returns.
                this.epubBook = EpubBook2.open(this.bookPath);
                if (this.epubBook != null && this.epubBook.getInfo() != null && TextUtils
                        .equals(this.epubBook.getInfo().getMode(), "little")) {
                    this.resolveAdjacentFiles(true);
                    return;
                }
                // Otherwise the intent's chapter index (default 0) selects the spine item, and
                // realPath points at that item's file in the book's temp cache directory.
                this.chapterIndex = this.getIntent().getIntExtra("chapterIndex", 0);
                this.getIntent().getStringExtra("key_is_note");
                this.loadedChapterIndex = this.chapterIndex;
                SpineItem item = this.epubBook.getSpineItem(this.chapterIndex);
                if (item != null) {
                    this.epubBook.selectChapter(this.chapterIndex);
                    this.chapterName = item.getTitle();
                    this.chapterId = item.getFragment();
                    this.realPath = StoragePaths.getWritableFilePath(
                            "temp/" + this.epubBook.getCacheDirName() + item.getFileName());
                }

            }
            catch (Exception e) {
                this.currentKey = null;
                Logger.error(e);
                this.errorHandler.sendEmptyMessage(-2);
                return;
            }

        }
        // Every branch that does not return early ends here, so the neighbour fields match the
        // chapter just resolved.
        if (this.bookPath != null) {
            this.resolveAdjacentFiles(true);
        }

    }

    /**
     * The start index comes from the intent's "chapterIndex", then from the history row's chapter,
     * then 0. It then moves forward to the first index entry with a path. For example, starting at
     * 2 where entries 2 and 3 have null paths and 4 has one, it returns 4. If no later entry has a
     * path, the start index itself is returned.
     */
    private int findStartChapter() {
        int index;
        int n = this.getIntent().getIntExtra("chapterIndex", -1);
        int n2 = n;
        if (n < 0) {
            HistoryData history = this.findHistory();
            if (history != null) {
                n2 = history.getChapterIndex();
            }
            n = n2;
            if (n2 < 0) {
                n = 0;
            }
        }
        for (index = n; index < this.chmIndexAdapter.getCount(); ++index) {
            if (this.chmIndexAdapter.getIndex(index).getPath() == null) continue;
            return index;
        }
        return index = n;
    }

    /**
     * Exact, case-sensitive comparison against the lower-cased stored extension, so callers pass
     * lower-case values with the dot, such as ".chm".
     */
    public boolean isExtension(String extStr) {
        if (this.fileExtension.equals(extStr)) {
            return true;
        }
        return false;
    }

    protected boolean isFormatArrayMatch(int res) {
        return this.isFormatMatch(this.fileExtension, res);
    }

    /**
     * Delegates to CommonUtils with a resource array id; the first argument may be a full path, an
     * entry name or an extension.
     */
    protected boolean isFormatMatch(String bookPath, int bookArray) {
        return CommonUtils.isSupportedFormat(bookPath, bookArray);
    }

    /**
     * Returns true at the first array that matches; an empty array gives false.
     */
    boolean matchesAnyFormat(String bookPath, int[] formatArrays) {
        int i = 0;
        while (i < formatArrays.length) {
            if (this.isFormatMatch(bookPath, formatArrays[i])) {
                return true;
            }

            ++i;
        }
        return false;
    }

    /**
     * Writes a minimal history row, used for images. A null chapter removes every row for the key.
     * Otherwise the row matching the chapterName field is removed, and the new row gets offset -1,
     * percent 0 and the current time.
     */
    protected void saveHistory(String key, String chapterName) {
        this.historyDb.openDatabase();
        HistoryData history = new HistoryData();
        history.setPath(key);
        if (chapterName == null) {
            this.historyDb.deleteHistoryByPath(key);
        }
        else {
            this.historyDb.deleteHistoryChapter(key, this.chapterName);
        }
        history.setOffset(-1L);
        history.setMarkPlace("");
        history.setPercent(0);
        history.setReadTime(System.currentTimeMillis());
        history.setMarkExcursion(0);
        history.setChapterName(chapterName);
        this.historyDb.saveHistory(history);
        this.historyDb.closeDatabase();
    }

    /**
     * Rewrites the reading-history row for the current position. Synchronized, and the database is
     * closed in finally even if a write throws. Nothing is written unless the intent carries
     * extras.
     */
    private synchronized void saveReadingHistory(WordOffsetInfo info, String source,
                                                 String percentage, String chapterName,
                                                 String histtoryFroms) {
        int bookType = 1;
        this.historyDb.openDatabase();
        try {
            if (this.getIntent() != null && this.getIntent().getExtras() != null) {
                String from = this.getIntent().getExtras().getString("from");
                // Formats outside every listed group keep one row per chapter, so only this
                // chapter's row is replaced.
                if (!this.isFormatArrayMatch(R.array.u) &&
                        !this.isFormatArrayMatch(R.array.l) && !this.isExtension(".ndz") && !this
                        .isExtension(".ndb") && !this.isExtension(".epub") && !this
                        .isExtension(".umd") && !this.isExtension(".zip") && !this
                        .isExtension(".rar") && !this.isExtension(".chm")) {
                    this.historyDb.deleteHistoryChapter(this.bookPath, chapterName);
                }
                else if (this.isFormatArrayMatch(R.array.u) && (this.isOnlineAction() || from != null && from
                        .equals("chapteractivity")) && !TextUtils
                        .isEmpty(this.bookInformation.getSourceId())) {
                    this.historyDb.deleteHistoryByPath(this.bookPath);
                    this.historyDb.deleteHistoryByBook(this.displayMode, this.bookSource, this.bookInformation.getSourceId());
                    this.historyDb.deleteChapterRecords(this.bookPath);
                }
                else {
                    this.historyDb.deleteHistoryByPath(this.bookPath);
                }
                HistoryData history = new HistoryData();
                history.setPath(this.bookPath);
                history.setOffset(info.paraOffsetInFile);
                history.setMarkPlace(info.text);
                // The scale is stored as a truncated percentage: a scale of 0.456 is saved as 45.
                history.setPercent((int) (info.scale * 100.0f));
                history.setReadTime(System.currentTimeMillis());
                history.setMarkExcursion(info.indexInPara);
                history.setChapterIndex(info.chapterIndex);
                history.setBookId(this.bookInformation.getSourceId());
                history.setBookName(this.bookSource);
                history.setLastPageIndex(this.displayMode);
                history.setSource(source);
                history.setCover(percentage);
                // When the chapter name equals the reading source, a fixed label is stored
                // instead.
                String chapterTitle = TextUtils.equals(chapterName, source) ? "本地书籍" : chapterName;
                // The row's ChapterName: the history list's title and the entry a zip, rar or NDZ reopens.
                history.setChapterTitle(chapterTitle);
                history.setFormat(histtoryFroms);
                String url = this.normalizeUrl(this.getIntent().getStringExtra("key_primeval_url"));
                if (history.getBookId() == null || history.getBookId().equals("")) {
                    history.setBookId(this.getBookId());
                }

                history.setUrl(url);
                // Book type from the action in the url: 0 online, 1 comic, 2 book, 3 magazine
                if (url != null && !url.equals("")) {
                    if (url.contains("ndaction:readonline") || url.contains("ndaction:listenonline")) {
                        bookType = 0;
                    }
                    else if (!url.contains("ndaction:readcomic")) {
                        if (url.contains("ndaction:readbook") || url.contains("ndaction:listenbook")) {
                            bookType = 2;
                        }
                        else if (url.contains("ndaction:readmag")) {
                            bookType = 3;
                        }
                        else {
                            bookType = -1;
                        }
                    }
                }
                else {
                    bookType = -1;
                }

                history.setType(bookType);
                history.setOpenCount(1);
                history.setSectOffset((int) info.offsetInFile);
                if (!this.isFormatArrayMatch(R.array.u) && !this.isFormatArrayMatch(R.array.l)) {
                    if (this.isExtension(".umd")) {
                        // UMD and NDB rows take their chapter name from the book's own table at
                        // the absolute offset (paragraph offset plus index in paragraph); the NDB
                        // table is loaded first if needed.
                        history.setChapterName(UMDContents.getChapterName((info.paraOffsetInFile + (long) info.indexInPara)));
                    }
                    else if (this.isExtension(".ndb")) {
                        long offset = info.paraOffsetInFile + info.indexInPara;
                        if (!TextUtils.isEmpty(this.bookPath) && !NdbType1Activity.isLoaded(this.bookPath)) {
                            NdbType1Activity.load(this.bookPath);
                        }
                        history.setChapterName(NdbType1Activity.getChapterName(offset));
                    }
                    else {
                        history.setChapterName(chapterName);
                    }
                }
                else if (!TextUtils.isEmpty(this.bookPath)) {
                    // R.array.u and R.array.l books store the file name after the last '/':
                    // "/sdcard/books/a.txt" gives "a.txt".
                    history.setChapterName(this.bookPath.substring(this.bookPath.lastIndexOf(47) + 1));
                }
                else {
                    history.setChapterName(chapterName);
                }
                this.historyDb.saveHistory(history);
                // A chapter record is added only for online or chapter-list launches, the same
                // cases whose records were cleared above.
                if (this.isOnlineAction() || from != null && from
                        .equals("chapteractivity")) {
                    this.historyDb.saveChapterRecord(history);
                }
            }
        }
        finally {
            this.historyDb.closeDatabase();
        }
    }

    /**
     * A null argument falls back to the position returned by restoreBrightness. The chapter name
     * comes from formatChapterName, or the raw name when that yields nothing.
     */
    protected void saveProgress(WordOffsetInfo wordOffsetInfo) {
        WordOffsetInfo info = wordOffsetInfo == null
                ? this.restoreBrightness()
                : wordOffsetInfo;
        if (info != null) {
            float f = this.getProgressPercent();
            int index = (int) info.offsetInFile;
            String chapterName = this.formatChapterName(info.chapterName, index);
            if (TextUtils.isEmpty(chapterName)) {
                chapterName = info.chapterName;
            }

            // NDZ rows store the entry name with ".zip", the form the NDZ branch of
            // loadBookFromIntent later maps back to a temp ".txt" file.
            if (this.isExtension(".ndz")) {
                chapterName = info.chapterName + ".zip";
            }
            else if ((this.isExtension(".zip") || this.isExtension(".rar")) && this.textPanel != null) {
                BookSource source = this.textPanel.getCurrentChapter();
                if (source != null) {
                    chapterName = source.getAuthor();
                }
            }
            this.saveReadingHistory(info, this.getReadingSource(),
                    CommonUtils.formatThreeDecimals(f), chapterName, this.getHistoryFrom());
            Logger.log("history: " + info.paraOffsetInFile + " ," + info.indexInPara);
        }
        // Runs even when no position was available.
        this.addToBookshelfIfOnline();
    }

    /**
     * For a launch with a primeval URL, sets the hint state for this book id to 1 in the chapter
     * database. It inserts when the state is -1 and updates any other value except 1. It does
     * nothing when there is no URL or CommonUtils.isPurchaseNoHint is true.
     */
    protected void addToBookshelfIfOnline() {
        String url = this.getIntent().getStringExtra("key_primeval_url");
        if (url == null || CommonUtils.isPurchaseNoHint()) {
            return;
        }
        url = this.normalizeUrl(url);
        String bookId = this.getBookId();
        ChapterDatabase chapterDatabase = new ChapterDatabase();
        chapterDatabase.open(this);
        try {
            int state = chapterDatabase.getHintState(bookId);
            if (state == -1) {
                chapterDatabase.insertHintState(url, bookId, 1);
            }
            else if (state != 1) {
                chapterDatabase.updateHintState(url, bookId, 1);
            }
        }
        finally {
            chapterDatabase.close();
        }
    }

    /**
     * Looks the row up by realPath, not bookPath, and closes the database in finally even though
     * the result is returned from the try.
     */
    protected HistoryData findHistory() {
        this.historyDb.openDatabase();
        try {
            return this.historyDb.findHistoryByFile(this.realPath);
        }
        finally {
            this.historyDb.closeDatabase();
        }
    }

    /**
     * Builds a bookmark for the given position and adds it unless an identical one exists. Each
     * outcome shows a centred toast, and a successful add is also pushed to textPanel.
     */
    protected boolean saveBookmark(String chapter, float percentage, WordOffsetInfo info) {
        Toast toast;
        boolean result = false;
        BookMarkDao db = new BookMarkDao();
        BookMarkData bookMarkData = new BookMarkData();
        bookMarkData.setOffset(info.paraOffsetInFile);
        bookMarkData.setSummary(chapter);
        // Percentage is a fraction: 0.37 is stored as page index 37.
        bookMarkData.setPageIndex((int) (percentage * 100.0f));
        bookMarkData.setUpdateTime(System.currentTimeMillis());
        bookMarkData.setWordIndex(info.indexInPara);
        bookMarkData.setBookId(this.bookInformation.getSourceId());
        String url = this.normalizeUrl(this.getIntent().getStringExtra("key_primeval_url"));
        // Books without a source id are keyed by their path.
        if (bookMarkData.getBookId() == null || bookMarkData.getBookId().equals("")) {
            bookMarkData.setBookId(this.bookPath);
        }

        bookMarkData.setExtra(url);
        // Book type from the action in the url: 0 online, 1 comic, 2 book, 3 magazine
        int n = -1;
        if (url == null || url.equals("")) {
            n = -1;
        }
        else if (url.contains("ndaction:readonline") || url.contains("ndaction:listenonline")) {
            n = 0;
        }
        else if (url.contains("ndaction:readcomic")) {
            n = 1;
        }
        else if (url.contains("ndaction:readbook") || url.contains("ndaction:listenbook")) {
            n = 2;
        }
        else if (url.contains("ndaction:readmag")) {
            n = 3;
        }
        bookMarkData.setMarkEnd(n);
        bookMarkData.setMarkColor(1);
        bookMarkData.setMarkStart((int) info.offsetInFile);
        String path = null;
        if (this.isExtension(".chm")) {
            path = this.bookPath;
            bookMarkData.setChapterIndex(info.chapterIndex);
            bookMarkData.setChapterTitle(info.chapterName);
        }
        else if (this.isExtension(".epub")) {
            path = this.bookPath;
            bookMarkData.setChapterIndex(info.chapterIndex);
            bookMarkData.setChapterTitle(info.chapterName);
        }
        else if (this.isExtension(".rar")) {
            path = this.bookPath;
            bookMarkData.setChapterIndex(info.chapterIndex);
            bookMarkData.setChapterTitle(this.chapterName);
        }
        else {
            path = this.bookPath;
            bookMarkData.setChapterIndex(info.chapterIndex);
            if (!TextUtils.isEmpty(info.chapterName)) {
                bookMarkData.setChapterTitle(info.chapterName);
            }
            else if (!TextUtils.isEmpty(this.bookPath)) {
                int slashIndex = this.bookPath.lastIndexOf(47);
                int dotIndex = this.bookPath.lastIndexOf(46);
                if (dotIndex < 0) {
                    dotIndex = this.bookPath.length();
                }
                if (slashIndex > 0) {
                    String bookname = this.bookPath;
                    bookMarkData.setChapterTitle(bookname.substring(slashIndex + 1, dotIndex));
                }
            }
            else {
                bookMarkData.setChapterTitle(this.chapterName);
            }
        }
        // When there is no path, the normalised URL becomes the bookmark's path.
        if (TextUtils.isEmpty(path)) {
            bookMarkData.setPath(bookMarkData.getExtra());
        }
        else {
            bookMarkData.setPath(path);
        }
        try {
            db.open();
            // A non-empty author selects the duplicate check keyed by book id; otherwise the local
            // check keyed by path and URL is used. Both compare offset, chapter, word index, page
            // index and mark start.
            boolean exists = bookMarkData.getAuthor() != null && !bookMarkData.getAuthor().equals("")
                    ? db.containsBookmark(bookMarkData.getBookId(), bookMarkData.getOffset(), info.chapterIndex,
                    bookMarkData.getWordIndex(), bookMarkData.getPageIndex(), bookMarkData.getMarkStart())
                    : db.containsLocalBookmark(path, info.chapterIndex, bookMarkData.getOffset(),
                    bookMarkData.getExtra(), bookMarkData.getWordIndex(), bookMarkData.getPageIndex(),
                    bookMarkData.getMarkStart());
            // A duplicate returns false; the finally block still closes the database.
            if (exists) {
                toast = Toast.makeText(this, R.string.yj, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (db.addBookMark(bookMarkData)) {
                result = true;
                toast = Toast.makeText(this, R.string.yi, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else {
                toast = Toast.makeText(this, R.string.yh, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                result = false;
            }
        }
        catch (Resources.NotFoundException notFoundException) {
            Logger.error(notFoundException);
        }
        finally {
            db.close();
        }

        // The panel is updated after the database is closed, and only when the row was actually
        // added.
        if (result && this.textPanel != null) {
            this.textPanel.addBookmark(bookMarkData);
        }
        return result;
    }

    /**
     * Recomputes the previous and next chapter for the current format. All four neighbour fields
     * are cleared first, so online books and formats with no branch (such as rar) report no
     * neighbours. Any exception is logged, leaving whatever was set before it.
     */
    void resolveAdjacentFiles(boolean refresh) {

        try {
            this.prevFile = null;
            this.nextFile = null;
            this.nextFileName = null;
            this.prevFileName = null;
            if (this.isOnlineAction()) {
                return;
            }
            if (this.isExtension(".ndz")) {

                // NDZ neighbours come from the "chaptersList" extra. With ["a","b","c"] and
                // chapterName "b", the index is 1, so prev is temp/a and next is temp/c. The found
                // index also becomes chapterIndex.
                ArrayList chapters = this.extras.getStringArrayList("chaptersList");
                int index = chapters.indexOf(this.chapterName);

                this.chapterIndex = index;
                if (index < 1) {
                    this.prevFile = null;
                }
                else {
                    this.prevFile = new File(StoragePaths.getWritableFilePath(
                            "temp/" + (String) chapters.get(index - 1)));
                }
                if (index > chapters.size() - 2) {
                    this.nextFile = null;
                }
                else {
                    this.nextFile = new File(StoragePaths.getWritableFilePath(
                            "temp/" + (String) chapters.get(index + 1)));
                }

            }
            else if (!this.isFormatArrayMatch(R.array.u) &&
                    !this.isFormatArrayMatch(R.array.l)) {
                if (this.isExtension(".zip")) {
                    // Zip neighbours are entry names. The list comes from the extra, or else from
                    // the archive's entries that pass BookZipEntryFilter, sorted with
                    // FileNamePinyinComparator.
                    this.fileList = this.extras.getStringArrayList("fileList");

                    if (this.fileList == null) {
                        ZipCompressFile zip = (ZipCompressFile) this.compressFileManager
                                .openCompressFile(this.bookPath);
                        ArrayList list = null;
                        try {
                            list = zip.filterEntries(new BookZipEntryFilter(this));
                        }
                        catch (RuntimeException e) {
                            Logger.error(e);
                        }
                        Collections.sort(list, new FileNamePinyinComparator());
                        this.fileList = new ArrayList<String>();
                        for (int i = 0; i < list.size(); ++i) {
                            this.fileList.add(((ZipEntry) list.get(i)).getName());
                        }
                    }
                    // The whole list is scanned, so with repeated names the last match decides the
                    // neighbours.
                    for (int i = 0; i < this.fileList.size(); ++i) {
                        if (!this.chapterName.equals(this.fileList.get(i))) continue;
                        if (i == this.fileList.size() - 1) {
                            this.nextFileName = null;
                        }
                        else {
                            this.nextFileName = (String) this.fileList.get(i + 1);
                        }
                        if (i == 0) {
                            this.prevFileName = null;
                        }
                        else {
                            this.prevFileName = (String) this.fileList.get(i - 1);
                        }
                    }
                    this.prevFile = null;
                    this.nextFile = null;

                }
                else if (!this.isExtension(".rar")) {
                    if (this.isExtension(".epub")) {
                        // The range test on chapterIndex ± 1 only decides whether to look; the
                        // actual neighbour comes from the book's own prev/next index, whose spine
                        // item may still be missing.
                        if (this.chapterIndex - 1 < 0 || this.chapterIndex - 1 >= this.epubBook
                                .getChapterCount()) {
                            this.prevFile = null;
                        }
                        else {
                            int index = this.epubBook.getPrevChapterIndex(this.chapterIndex);
                            SpineItem item = this.epubBook.getSpineItem(index);
                            if (item != null) {
                                this.prevFileName = item.getFileName();
                                this.prevChapterName = item.getTitle();
                                this.prevFile = new File(StoragePaths
                                        .getWritableFilePath(
                                                "temp/" + this.epubBook.getCacheDirName() + item
                                                        .getFileName()));
                            }
                            else {
                                this.prevFile = null;
                            }
                        }
                        if (this.chapterIndex + 1 < 0 || this.chapterIndex + 1 >= this.epubBook
                                .getChapterCount()) {
                            this.nextFile = null;
                        }
                        else {
                            int index = this.epubBook.getNextChapterIndex(this.chapterIndex);
                            SpineItem item = this.epubBook.getSpineItem(index);
                            if (item != null) {
                                this.nextFileName = item.getFileName();
                                this.nextChapterName = item.getTitle();
                                this.nextFile = new File(StoragePaths
                                        .getWritableFilePath(
                                                "temp/" + this.epubBook.getCacheDirName() + item
                                                        .getFileName()));
                            }
                            else {
                                this.nextFile = null;
                            }
                        }

                    }
                    else if (this.isExtension(".chm")) {

                        // CHM scans outward from the current entry and skips entries with no path
                        // or whose path does not resolve in the archive. The index found is kept
                        // for openAdjacentChapter.
                        this.nextFile = null;
                        this.prevFile = this.nextFile;
                        if (this.chmIndexAdapter == null) return;

                        int count = this.chmIndexAdapter.getCount();
                        int i = this.chapterIndex - 1;
                        while (i >= 0 && i < count) {
                            CHMIndex index = this.chmIndexAdapter.getIndex(i);
                            if (index != null) {
                                String path = index.getPath();
                                if (!TextUtils.isEmpty(path)) {
                                    path = this.chmBook.getFilePath(path.replace('\\', '/'));
                                    if (!TextUtils.isEmpty(path)) {
                                        this.prevFile = new File(path);
                                        this.prevChmIndex = i;
                                        break;
                                    }
                                }
                            }
                            --i;
                        }
                        i = this.chapterIndex + 1;
                        while (i > 0 && i < count) {
                            CHMIndex index = this.chmIndexAdapter.getIndex(i);
                            if (index != null) {
                                String path = index.getPath();
                                if (!TextUtils.isEmpty(path)) {
                                    path = this.chmBook.getFilePath(path.replace('\\', '/'));
                                    if (!TextUtils.isEmpty(path)) {
                                        this.nextFile = new File(path);
                                        this.nextChmIndex = i;
                                        return;
                                    }
                                }
                            }
                            ++i;
                        }
                        return;
                    }

                }
            }
            else {
                // Folder formats: the chapters are the files in the book's folder that match the
                // same format array, sorted by name. An empty or unreadable folder means no
                // neighbours.
                this.fileList = this.extras.getStringArrayList("fileList");

                if (this.fileList == null) {
                    int[] fs = this.isFormatArrayMatch(R.array.u)
                            ? new int[]{R.array.u}
                            : new int[]{R.array.l};
                    File parent = new File(this.bookPath).getParentFile();

                    BookFileFilter bookFileFilter = new BookFileFilter(this, fs);
                    File[] files = parent.listFiles(bookFileFilter);

                    if (files == null || (int) files.length == 0) {
                        this.nextFile = null;
                        this.prevFile = null;
                        return;
                    }
                    Arrays.sort(files, new FileNamePinyinComparator());
                    this.fileList = new ArrayList<String>();
                    for (int i = 0; i < files.length; ++i) {
                        this.fileList.add(files[i].getAbsolutePath());
                    }
                }
                // A single file has no neighbours; otherwise the entry equal to bookPath picks
                // them.
                if (this.fileList.size() <= 1) {
                    this.nextFile = null;
                    this.prevFile = null;
                }
                else {
                    for (int i = 0; i < this.fileList.size(); ++i) {
                        if (!this.fileList.get(i).equals(this.bookPath)) continue;
                        // The folder's files are the book's chapters: the open file's index is its chapter.
                        this.chapterIndex = i;
                        if (i == this.fileList.size() - 1) {
                            this.nextFile = null;
                        }
                        else {
                            this.nextFile = new File(this.fileList.get(i + 1));
                        }
                        if (i == 0) {
                            this.prevFile = null;
                        }
                        else {
                            this.prevFile = new File(this.fileList.get(i - 1));
                        }
                    }
                }
                // Folder formats navigate by File only, so the name fields stay cleared.
                this.nextFileName = null;
                this.prevFileName = null;
            }

        }
        catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * EPUB always reports false here; CHM needs a resolved next page; other formats accept either
     * a next file or a next entry name.
     */
    protected boolean hasNextChapter() {
        if (this.isExtension(".epub")) {
            return false;
        }
        if (this.isExtension(".chm")) {
            if (this.nextFile == null) {
                return false;
            }
            return true;
        }
        if (this.nextFile == null && this.nextFileName == null) {
            return false;
        }
        return true;
    }

    /**
     * Opens the following chapter, using only the next* fields, whatever the offset. Progress is
     * saved first so history records the page being left. Returns false when nothing follows
     * (after onChapterUnavailable) or when a zip has no next entry name; otherwise returns true
     * even if no branch opened anything.
     */
    protected boolean openAdjacentChapter(boolean showText, int offset) {
        if (this.nextFile == null && this.nextFileName == null) {
            this.onChapterUnavailable();
            return false;
        }
        this.saveProgress(null);
        if (this.isExtension(".zip")) {
            if (this.nextFileName == null) {
                return false;
            }
            // The opener is chosen by the entry's own format. Image entries are handed to the
            // system viewer, and this activity finishes in every zip case.
            if (this.isFormatMatch(this.nextFileName, R.array.u)) {
                this.openFileEntry(this.bookPath, this.nextFileName, showText, 0, offset);
            }
            else if (this.isFormatMatch(this.nextFileName, R.array.l)) {
                this.openFileEntryFallback(this.bookPath, this.nextFileName, showText, 0, offset);
            }
            else if (this.isFormatMatch(this.nextFileName, R.array.m)) {
                this.openImageFile(this.bookPath, this.nextFileName);
            }
            this.finish();
        }
        else if (this.isExtension(".epub")) {
            // The EPUB is reopened if it was never loaded, for example after the "little" path or
            // a failed open.
            if (this.epubBook == null) {
                this.epubBook = EpubBook2.open(this.bookPath);
            }
            int n = this.epubBook.getNextChapterIndex(this.chapterIndex);
            this.loadEpubChapter(n, showText, -2, offset);
        }
        else if (this.isExtension(".chm")) {
            this.loadChapterByIndex(this.nextChmIndex, showText, -2, offset);
        }
        else if (this.isExtension(".ndz")) {
            this.loadFileChapter(this.nextFile, showText, -2, offset);
            this.finish();
        }
        else if (this.isFormatMatch(this.nextFile.getAbsolutePath(), R.array.u)) {
            // R.array.u files open without finishing this activity, while R.array.l files finish
            // it.
            this.openFileEntry(this.nextFile.getAbsolutePath(), null, showText, 0, offset);
        }
        else if (this.isFormatMatch(this.nextFile.getAbsolutePath(), R.array.l)) {
            this.openFileEntryFallback(this.nextFile.getAbsolutePath(), null, showText, 0, offset);
            this.finish();
        }
        return true;
    }

    /**
     * Returns true only when all of these hold: there is no primeval URL, the extension is not
     * ".txt", the path is not in R.array.l, page-turn animation is on, and the extension is none
     * of chm, ndz, zip, epub, rar, umd or ndb.
     */
    protected boolean isSimpleTextMode() {
        if (TextUtils.isEmpty(this.getIntent()
                .getStringExtra("key_primeval_url")) && this.isExtension(".txt") || this
                .isFormatMatch(this.bookPath, R.array.l) ||

                !SettingPrefs.isPageTurnAnimated() || this.isExtension(".chm") || this
                .isExtension(".ndz") || this.isExtension(".zip") || this
                .isExtension(".epub") || this.isExtension(".rar") || this
                .isExtension(".umd") || this.isExtension(".ndb") ||

                !TextUtils.isEmpty(this.getIntent()
                        .getStringExtra("key_primeval_url"))) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors hasNextChapter for the previous direction.
     */
    protected boolean hasPrevChapter() {
        if (this.isExtension(".epub")) {
            return false;
        }
        if (this.isExtension(".chm")) {
            if (this.prevFile == null) {
                return false;
            }
            return true;
        }
        if (this.prevFile == null && this.prevFileName == null) {
            return false;
        }
        return true;
    }

    /**
     * A null name means the path itself is the image. It is recorded in history, which removes all
     * other rows for that path, and opened in the system image viewer. Otherwise the entry is
     * checked, extracted from the zip and opened from temp. Every path ends by finishing this
     * activity.
     */
    protected void openImageFile(String path, String name) {
        Intent intent;
        if (name == null) {
            this.saveHistory(path, null);
            intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
            this.startActivity(intent);
            this.finish();
            return;
        }
        this.saveHistory(path, name);
        // Entry names that resolve outside the temp directory are refused with code -1 before
        // anything is extracted.
        if (!this.isInsideTempDir(name)) {
            this.errorHandler.sendEmptyMessage(-1);
            this.finish();
            return;
        }
        ZipCompressFile zipCompressFile = (ZipCompressFile) this.compressFileManager
                .openCompressFile(path);
        try {
            zipCompressFile.extractByNameToCache(name, name);
        }
        catch (IOException iOException) {
            Logger.error(iOException);
            this.errorHandler.sendEmptyMessage(-1);
            this.finish();
            return;
        }
        intent = new Intent("android.intent.action.VIEW");
        String fileName = "temp/" + name;
        // The viewer gets the existing storage path when StoragePaths finds one, otherwise the
        // relative temp name.
        String existingFilePath = StoragePaths.findExistingFilePath(fileName);
        if (existingFilePath == null) {
            existingFilePath = fileName;
        }
        intent.setDataAndType(Uri.fromFile(new File(existingFilePath)), "image/*");
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Canonicalises both paths, so "../" segments and symlinks are resolved before comparing.
     * "a/b.jpg" passes, "../x.jpg" fails, and a name resolving to the directory itself fails
     * because the separator is required. The relative "temp" resolves against the process working
     * directory, and an IOException counts as outside.
     */
    private boolean isInsideTempDir(String name) {
        try {
            File base = new File("temp").getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        }
        catch (IOException e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Passes both the opened path and the rendered path; the result arrives in onActivityResult
     * under request code 1655.
     */
    protected void openSettings() {
        Intent intent = new Intent(this, Setting.class);
        intent.putExtra("absolutePath", this.bookPath);
        intent.putExtra("real_path", this.realPath);
        this.startActivityForResult(intent, 1655);
        return;
    }

    protected boolean isOnlineAction() {
        return this.onlineActionFlag;
    }

    protected String normalizeUrl(String url) {
        String result = url;
        if (url != null && !url.equals("")) {
            int openParen = url.indexOf(40);
            if (openParen > 0) {
                int closeParen = url.lastIndexOf(41);
                if (closeParen > openParen) {
                    String contentBetween = url.subSequence(openParen + 1, closeParen).toString()
                            .trim();
                    contentBetween = UrlUtils.stripSessionParams(contentBetween);
                    result = url.subSequence(0X0, openParen).toString().trim()
                            + "('" + contentBetween + "')";
                }
            }
            else {
                result = UrlUtils.stripSessionParams(url);
            }
        }
        else {
            result = "";
        }
        return result;
    }

    protected String getBookId() {
        return this.bookInformation.getSourceId();
    }

    /**
     * Fetches an online chapter page relative to chapterIndex. It returns null unless the book is
     * online in display mode 1, or the URL holds a read-online or listen-online action. Directions
     * -3 and -1 fetch the previous chapter, -2 the next and 0 the current one.
     */
    protected PurchaseResult loadNovelZoneChapter(int direction, boolean force, boolean keepPos,
                                                  boolean silent, boolean fromWeb,
                                                  boolean autoPurchase, boolean passive) {
        PurchaseResult result = null;
        if (this.novelZoneNames == null) {
            this.novelZoneNames = new ArrayList<String>();
        }
        String purchaseUrl = this.getIntent().getStringExtra("key_primeval_url");
        if (!(this.isOnlineAction() && this.displayMode == 1 || purchaseUrl != null && (purchaseUrl
                .toLowerCase(Locale.getDefault()).contains("ndaction:readonline") || purchaseUrl
                .toLowerCase(Locale.getDefault()).contains("ndaction:listenonline")))) {
            return null;
        }
        this.initNovelZone();

        if (this.novelZone == null) return result;

        switch (direction) {
            case -3:
            case -1:
                result = this.novelZone.fetchPage(this, this.chapterIndex - 1, false, this.displayMode,
                        force, keepPos, false, fromWeb, autoPurchase, this.drawableLoader, passive, null);
                break;
            case -2:
                result = this.novelZone.fetchPage(this, this.chapterIndex + 1, false, this.displayMode,
                        force, keepPos, false, fromWeb, autoPurchase, this.drawableLoader, passive, null);
                break;
            // Only the current-chapter fetch honours the silent flag and passes the returned
            // balance to a panel that is an OnlineChapterProvider.
            case 0:
                PurchaseResult purchaseResult = this.novelZone
                        .fetchPage(this, this.chapterIndex, false, this.displayMode, force,
                                keepPos, silent, fromWeb, autoPurchase, this.drawableLoader, passive,
                                null);
                result = purchaseResult;
                if (purchaseResult != null && this.textPanel instanceof OnlineChapterProvider) {
                    ((OnlineChapterProvider) this.textPanel)
                            .applyBalance(purchaseResult.getUserBalance());
                }
                break;
            // Other directions fetch nothing, but the push save and the name refresh below still
            // run.
            default: {
                break;
            }
        }

        if (this.isZoneEnabled()) {
            ChapterPushManager.saveBook(this.buildZoneInfo(), true);
        }
        if (this.novelZone != null) {

            // The cached-path list is replaced only when the zone reports chapters, so an empty
            // result keeps the previous list.
            ChapterResource[] chapters = this.novelZone.getChapters();
            if (chapters != null && chapters.length > 0) {
                this.novelZoneNames.clear();
                for (ChapterResource chapter : chapters) {
                    this.novelZoneNames.add(chapter.getCachePath());
                }
            }
        }

        return result;
    }

    /**
     * Without a zone, it is enabled when there is no panel or the panel is enabled; with a zone,
     * it is enabled while the zone has more pages.
     */
    protected boolean isZoneEnabled() {
        boolean enabled;
        if (this.novelZone == null) {
            enabled = this.textPanel == null || this.textPanel.isEnabled();
        }
        else {
            enabled = this.novelZone.hasMore();
        }
        return enabled;
    }

    /**
     * Uses the shared ChapterPageManager instance. When none exists, one is built from the "info"
     * file in the book's folder: "/a/b/book.txt" gives "/a/b/info". A zone for a different source
     * id is then replaced, so the zone always matches the current book.
     */
    protected void initNovelZone() {
        this.novelZone = ChapterPageManager.getInstance();
        if (this.novelZone == null &&
                !TextUtils.isEmpty(this.bookPath)) {

            int slashIndex = this.bookPath.lastIndexOf(47);
            Book book = Book.fromFile(new File(this.bookPath.substring(0, slashIndex + 1) + "info"));

            String sourceUrl = this.normalizeUrl(this.getIntent().getStringExtra("key_primeval_url"));
            String webBookName = CommonUtils.getBookNameFromUrl(sourceUrl);
            NdActionRequest request = NdActionRequest.parse(this.getIntent()
                    .getStringExtra("key_primeval_url"));
            String id = this.bookInformation.getSourceId();
            // The zone URL comes from the parsed action request. Without one, it is the book's
            // local path when a source id exists, otherwise "".
            String localPath = request == null
                    ? (TextUtils.isEmpty(this.bookInformation
                    .getSourceId()) ? "" : book.getLocalPath())
                    : request.getUrl();

            String bookName = this.bookSource;
            if (TextUtils.isEmpty(webBookName)) {
                webBookName = book == null
                        ? ""
                        : book.getName();
            }

            this.novelZone = ChapterPageManager.create(id, localPath, bookName, webBookName);
            this.novelZone.setPageIndex(this.chapterIndex);
        }

        if (this.novelZone != null) {
            String sourceId = this.novelZone.getBookId();
            if (sourceId == null || !sourceId.equals(this.bookInformation.getSourceId())) {
                String sourceUrl = this.normalizeUrl(this.getIntent()
                        .getStringExtra("key_primeval_url"));
                String webBookName = CommonUtils.getBookNameFromUrl(sourceUrl);

                NdActionRequest ndActionRequest = NdActionRequest.parse(this.getIntent()
                        .getStringExtra("key_primeval_url"));

                String url = ndActionRequest == null
                        ? ""
                        : ndActionRequest.getUrl();

                this.novelZone = ChapterPageManager.create(this.bookInformation.getSourceId(),
                        url, this.bookSource, webBookName);

                this.novelZone.setPageIndex(this.chapterIndex);
            }
        }
    }

    /**
     * Packs the zone's book id, source key, total pages and the primeval URL with today's start
     * time into an update record. Returns null without an intent or a zone.
     */
    protected BookUpdateInfo buildZoneInfo() {
        Intent intent = this.getIntent();
        BookUpdateInfo info = null;
        if (intent != null && this.novelZone != null) {
            String bookId = this.novelZone.getBookId();
            String sourceKey = this.novelZone.getSourceKey();
            long todayMidnightSeconds = NdlBookCache.getTodayStartSeconds();
            String url = intent.getStringExtra("key_primeval_url");
            boolean list = false;
            int totalPages = this.novelZone.getTotalPages();
            String identifier = "";
            int ONLINE_BOOK_FLAG = 5;
            info = new BookUpdateInfo(null, bookId, sourceKey, ONLINE_BOOK_FLAG, todayMidnightSeconds, url,
                    list, totalPages, 0, identifier);
        }
        return info;
    }

    protected void onChapterUnavailable() {
    }

    /**
     * Every read of the intent in this class goes through here, so after reloadWithIntent all
     * extras come from the replacement intent.
     */
    @Override
    public Intent getIntent() {
        if (this.overrideIntent != null) {
            return this.overrideIntent;
        }
        return super.getIntent();
    }

    /**
     * Switches this activity to another book without recreating it. It rereads the path fields
     * from the new intent and always recomputes the extension, keeping the old one only when the
     * path has no dot. Then it posts the same handler messages as onCreate; chapterIndex is not
     * reread here.
     */
    public void reloadWithIntent(Bundle bundle, Intent intent) {
        this.overrideIntent = intent;
        this.extras = this.getIntent().getExtras();
        if (this.extras != null) {
            this.bookPath = this.extras.getString("absolutePath");
            this.chapterName = this.extras.getString("chapterName");
            this.filePathList = this.extras.getStringArrayList("filePathList");
            this.filePosition = this.extras.getInt("filePosition");
            this.compressFilePath = this.extras.getString("compressFileAbsolutePath");
            this.compressEntryIdList = this.extras.getStringArrayList("compressEntryIdList");
            this.primevalUrl = this.extras.getString("key_primeval_url");
            this.fromSource = this.extras.getString("from");
        }
        if (this.bookPath == null && this.getIntent().getData() != null) {
            this.bookPath = this.getIntent().getData().getPath();
        }
        if (!TextUtils.isEmpty(this.bookPath)) {
            int n = this.bookPath.lastIndexOf(46);
            this.fileExtension = n >= 0
                    ? this.bookPath.toLowerCase(Locale.getDefault()).substring(n)
                    : this.fileExtension;
        }
        this.pageHandler.sendMessageDelayed(Message.obtain(this.pageHandler, 4, 0), 700L);
        this.pageHandler.sendEmptyMessage(2);
    }

    protected void onFileOperationFinished() {
    }

    public void setAutoFlip(boolean flip) {
        this.autoFlip = flip;
    }

    protected void onBookReady() {
    }

    /**
     * Used by saveProgress to build the stored chapter name from a chapter name and an offset.
     */
    protected abstract String formatChapterName(String chapterName, int offset);

    protected abstract void dispatchEvent(int what, Object data, Bundle bundle);

    /**
     * CHM navigation calls this with nextChmIndex and mode -2.
     */
    protected abstract void loadChapterByIndex(int index, boolean showText, int mode, int offset);

    /**
     * NDZ navigation calls this with nextFile and mode -2.
     */
    protected abstract void loadFileChapter(File file, boolean showText, int mode, int offset);

    /**
     * Opens a path, or an entry inside it when entryName is non-null; used for R.array.u formats.
     */
    protected abstract void openFileEntry(String path, String entryName, boolean showText, int mode, int offset);

    /**
     * EPUB navigation calls this with the book's next chapter index and mode -2.
     */
    protected abstract void loadEpubChapter(int index, boolean showText, int mode, int offset);

    /**
     * Counterpart of openFileEntry used for R.array.l formats.
     */
    protected abstract void openFileEntryFallback(String path, String entryName, boolean showText, int mode, int offset);

    /**
     * saveProgress and openAdjacentChapter rely on this to supply the current position when none
     * is passed in; it may return null.
     */
    protected abstract WordOffsetInfo restoreBrightness();

    protected abstract float getProgressPercent();

    protected abstract String getReadingSource();

    protected abstract String getHistoryFrom();

    /**
     * Case-sensitive test on the raw "absolutePath" extra, so a path ending in ".EPUB" does not
     * count, unlike the lower-cased fileExtension checks.
     */
    private boolean isEpubIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String absolutePath = intent.getStringExtra("absolutePath");
            if (absolutePath != null && absolutePath.endsWith(".epub")) {
                return true;
            }
        }
        return false;
    }
}
