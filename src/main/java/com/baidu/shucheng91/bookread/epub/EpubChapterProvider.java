/*
 * Supplies chapter pages of an EPUB to the reader and lays out the end-of-chapter panel.
 * getChapter turns a spine index into an opened BookSource, reusing entries in the static
 * pageCache shared by all instances, and layoutChunk wraps that page in one of three panels
 * depending on whether the book is off the shelf and whether price data and a network are
 * available. Price data comes from the reading-record database or, failing that, a network
 * request, and is fetched once per provider through loadPriceInfo or loadPriceIfNeeded. refresh
 * closes the current page and every cached page.
 */
package com.baidu.shucheng91.bookread.epub;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.BookChapterIntroduce;
import com.baidu.netprotocol.BookPriceBean;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.updatemgr.net.NetworkUtil;
import com.baidu.shucheng91.bookread.text.ViewerActivity;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.BaseBookmarkPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.BookPricePanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.PanelListener;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReaderEndPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.PanelCallback;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.BookEndPanel;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.chapter.ChapterLoaderCompat;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class EpubChapterProvider extends BaseBookmarkPanel {
    /**
     * Keys are the chapter key plus "_panda_" plus 0 or -4; the -4 form holds pages opened for
     * chapters before the current position.
     */
    public static LinkedHashMap<String, BookSource> pageCache = new EpubPageCache();
    private String bookPath;
    private EpubBook2 bookLoader;
    private BookSource currentPage;
    /**
     * Null means no choice was made, which leaves the native-reader default in getChapter
     * untouched.
     */
    private Boolean autoDownload;
    private BookPriceBean priceInfo;
    private DataLoader handler;
    /**
     * Subtracted from the chapter index when building the chapter-introduction URL; -1 until
     * prefetchIntroduction sets it.
     */
    private int chapterOffset = -1;
    private PanelCallback renderConfig;
    private PanelListener layoutListener;

    /**
     * level is seeded from the "chapterCount" preference and drives getPageIndex; the DataLoader
     * targets the main looper.
     */
    public EpubChapterProvider(ViewerActivity activity, int offset, BookSource page, EpubBook2 epubLoader) {
        super(activity, offset);
        this.currentPage = page;
        this.level = EpubBook2.preferences.getInt("chapterCount", -1);
        this.bookLoader = epubLoader;
        this.handler = new DataLoader(Looper.getMainLooper());
    }

    /**
     * Carries over only price data, book path and the auto-download choice; the loader and current
     * page stay this provider's own.
     */
    public void copyFrom(EpubChapterProvider pageProvider) {
        this.priceInfo = pageProvider.priceInfo;
        this.bookPath = pageProvider.bookPath;
        this.autoDownload = pageProvider.autoDownload;
    }

    public void loadPriceIfNeeded() {
        if (this.priceInfo == null) {
            loadPriceInfo(bookPath);
        }
    }

    public void setRenderConfig(PanelCallback configRunnable) {
        renderConfig = configRunnable;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public Boolean getAutoDownload() {
        return this.autoDownload;
    }

    /**
     * Does nothing for an empty path, when price data is already held, or when the book is marked
     * off the shelf. The database is checked first; only on a miss is the extra-info URL
     * requested, a code of 0 being parsed and saved, and every response records in sBookShelfOff
     * whether its code is 10004.
     */
    public void loadPriceInfo(String bookPath) {
        this.bookPath = bookPath;
        if (!TextUtils.isEmpty(bookPath) && this.priceInfo == null && !GeneralChapterLoaderCompat.isBookShelfOff(this.bookPath)) {
            this.priceInfo = ReadingRecordDatabase.getBookPrice(bookPath);
            if (this.priceInfo == null) {
                String url = UrlBuilder.getBookExtraUrl(bookPath);
                BdwxResponse response = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 0, url, BdwxResponse.class);
                if (response != null) {
                    if (response.getCode() == 0) {
                        this.priceInfo = BookPriceBean.getIns(response.getResult());
                        ReadingRecordDatabase.saveBookPriceStatic(bookPath, this.priceInfo);
                    }
                    ChapterLoaderCompat.sBookShelfOff.put(this.bookPath, response.getCode() == 10004);
                }
            }
        }
    }

    public BookPriceBean getPriceInfo() {
        return this.priceInfo;
    }

    public void setPanelListener(PanelListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public int getFontSize() {
        return this.offset;
    }

    @Override
    public void setPageIndex(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean isNightMode() {
        return this.showFlag;
    }

    @Override
    public void setLoading(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public boolean isPaginated() {
        return this.dirty;
    }

    /**
     * Clearing the flag also clears tag, which getBookPath returns.
     */
    @Override
    public void setAutoScroll(boolean dirty) {
        this.dirty = dirty;
        if (!dirty) {
            this.tag = "";
        }
    }

    @Override
    public String getBookPath() {
        return this.tag;
    }

    @Override
    public void setFilePath(String tag) {
        this.tag = tag;
    }

    @Override
    public String getCoverPath() {
        return this.bookPath;
    }

    /**
     * Resets tag, page index and the flag, and always reports false.
     */
    @Override
    public boolean canLoad() {
        this.tag = "";
        setPageIndex(0);
        this.dirty = false;
        return false;
    }

    /**
     * Values 1 and -1 are re-read from the "chapterCount" preference on every call, so a count
     * written after construction is picked up; other values are returned as held.
     */
    @Override
    public int getPageIndex() {
        if (this.level == 1 || this.level == -1) {
            this.level = EpubBook2.preferences.getInt("chapterCount", -1);
        }
        return this.level;
    }

    /**
     * Returns null when getChapter yields nothing, e.g. for an index outside 0 to getPageIndex() -
     * 1.
     */
    @Override
    public PageLayout layoutChunk(TextLayout textLayout, ReadStyle readStyle, int chapterIndex, int top, int bottom) {
        BookSource page = getChapter(chapterIndex);
        if (page == null) {
            return null;
        }

        ReadPanel panel;
        // The off-shelf check takes precedence over price display; without network or price data
        // the plain end panel is used with format "epub".
        if (GeneralChapterLoaderCompat.isBookShelfOff(this.bookPath)) {
            panel = new BookEndPanel(getContext(), readStyle, top, bottom);
            ((BookEndPanel) panel).setListener(this.renderConfig);
        } else if (NetworkUtil.isNetworkAvailable(getContext()) && this.priceInfo != null) {
            panel = new BookPricePanel(getContext(), readStyle, top, bottom, this.bookPath);
            ((BookPricePanel) panel).setPriceBean(this.priceInfo);
            prefetchIntroduction(page);
        } else {
            panel = new ReaderEndPanel(getContext(), readStyle, top, bottom);
            panel.format = "epub";
        }
        panel.setSource(page);
        panel.setListener(this.layoutListener);
        panel.layoutText(textLayout);
        return panel;
    }

    @Override
    public void setBook(BookSource page) {
        this.currentPage = page;
    }

    public EpubBook2 getEpubInfo() {
        return this.bookLoader;
    }

    /**
     * Parent items get an empty description; other items fetch one only if none is set yet. The
     * URL's chapter number is index minus chapterOffset plus one, e.g. index 5 with offset 2 gives
     * "4". A missing or non-zero response leaves the description unchanged.
     */
    private void prefetchIntroduction(BookSource page) {
        if (page != null) {
            if (this.bookLoader != null) {
                SpineItem item = this.bookLoader.getSpineItem(page.getChapterIndex());
                if (item != null && item.hasChildren()) {
                    page.setDescription("");
                } else if (item != null && TextUtils.isEmpty(page.getDescription())) {
                    this.chapterOffset = this.bookLoader.getChapterOffset(page.getChapterIndex());

                    String url = UrlBuilder.getChapterUrl(this.bookPath, String.valueOf((page.getChapterIndex() - this.chapterOffset) + 1));
                    BdwxResponse response = this.handler.load(RequestType.ACT, 0, url, BdwxResponse.class);

                    if (response != null && response.getCode() == 0) {
                        page.setDescription(BookChapterIntroduce.getIns(response.getResult()).getIntroduceString());
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        if (this.currentPage != null) {
            this.currentPage.close();
        }
        // The cached pages are closed here because clear() below removes entries without going
        // through EpubPageCache.remove, so nothing else would close them.
        for (Map.Entry<String, BookSource> entry : pageCache.entrySet()) {
            BookSource page = entry.getValue();
            if (page != null) {
                page.close();
            }
        }
        pageCache.clear();
    }

    @Override
    public BookSource getChapter(int chapterIndex) {
        int cachePrefix = 0;
        // Valid indices run from 0 to getPageIndex() - 1; the current page is returned directly
        // when the index equals the inherited position.
        if (chapterIndex < 0 || chapterIndex >= getPageIndex()) {
            return null;
        } else if (this.position == chapterIndex && this.currentPage != null) {
            return this.currentPage;
        } else {
            String cacheBase = this.bookLoader.getChapterKey(chapterIndex);
            if (cacheBase != null) {
                if (chapterIndex < this.position) {
                    // An earlier chapter is looked up under the -4 key and, on a hit, its reader
                    // is seeked with (-4, true) again before reuse; a failing seek gives null.
                    cachePrefix = -4;
                }
                if (pageCache.containsKey(cacheBase + "_panda_" + cachePrefix)) {
                    BookSource epubBook = pageCache.get(cacheBase + "_panda_" + cachePrefix);
                    if (cachePrefix == -4) {
                        try {
                            epubBook.getReader().seek((long) -4, true);
                        } catch (IOException e2) {
                            e2.printStackTrace();
                            return null;
                        }
                    }
                    return epubBook;
                }
            }
            // On a cache miss a new BookSource is built from the spine item, its file path placed
            // under the writable temp directory and named from the book directory plus the chapter
            // file name.
            SpineItem chapter = this.bookLoader.getSpineItem(chapterIndex);
            if (chapter != null) {
                BookSource epubBook = new BookSource(getContext());
                epubBook.setChapterIndex(chapterIndex);
                String destFileName = this.bookLoader.getBookDirName() + chapter.getFileName();
                String cachedName = StoragePaths.getWritableFilePath("temp/" + destFileName);
                epubBook.setLanguage(chapter.getSrc());
                epubBook.setFilePath(cachedName);
                epubBook.setAuthor(chapter.getTitle());
                if (epubBook.getAuthor() != null) {
                    epubBook.setPublisher(chapter.getTitle());
                }
                // Native-reader decision: false by default; with autoDownload set, true only when
                // the temp path is non-empty, the file exists and autoDownload is true. It is then
                // forced true when bookPath is null or the book reports the chapter as excluded,
                // so an excluded chapter with autoDownload false still ends up true.
                epubBook.setNativeReader(false);

                if (this.autoDownload != null) {
                    File bookFile = new File(epubBook.getFilePath());
                    boolean bookClipped = TextUtils.isEmpty(epubBook.getFilePath());
                    boolean exists = bookFile.exists();
                    if (bookClipped || !exists || !this.autoDownload.booleanValue()) {
                        epubBook.setNativeReader(false);
                    } else {
                        epubBook.setNativeReader(true);
                    }
                }
                if (this.bookPath == null) {
                    epubBook.setNativeReader(true);
                }
                if (this.bookLoader.getBook().isChapterExcluded(epubBook.getChapterIndex())) {
                    epubBook.setNativeReader(true);
                }

                // A page that fails to open is closed and not cached.
                try {
                    epubBook.open();
                } catch (IOException e) {
                    e.printStackTrace();
                    epubBook.close();
                    return null;
                }

                // The -4 key is used only if the seek succeeds; otherwise the page is cached under
                // 0 even though it precedes position.
                cachePrefix = 0;
                if (chapterIndex < this.position) {
                    try {
                        epubBook.getReader().seek((long) -4, true);
                        cachePrefix = -4;
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }


                // Putting may evict and close the eldest cached page once more than 20 are held.
                pageCache.put(this.bookLoader.getChapterKey(chapterIndex) + "_panda_" + cachePrefix, epubBook);
                return epubBook;
            }
            return null;
        }
    }
}
