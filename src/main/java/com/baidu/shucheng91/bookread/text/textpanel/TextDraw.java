/*
 * Shows a book's pages in an Android View, keeping up to five laid-out pages in a ring around the
 * current one (relative slots -2 to 2) and drawing either one page through a page-turn effect or a
 * vertical stack shifted by scrollOffset. Pages come from the builder created in bindBook and are
 * added by loadNext and loadPrevious, either directly or from loaders queued on a single worker
 * thread. They are painted from the bitmap renderers held by PageCacheManager. Style, size and
 * mode changes go through relayout, which records a position, builds a restore page and rebuilds
 * the ring around it in showRestorePage. Read-aloud highlights, search hits and notes are kept in
 * step with the cached pages.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.EpubHtmlParser;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;
import com.baidu.pandareader.engine.Epub.content.PositionRegistry;
import com.baidu.pandareader.engine.Epub.decor.BackgroundDecor;
import com.baidu.pandareader.engine.Epub.decor.TextRun;
import com.baidu.pandareader.engine.curl.AbstractPageTurn;
import com.baidu.pandareader.engine.curl.PageFlipController;
import com.baidu.pandareader.engine.curl.PageTurnFactory;
import com.baidu.pandareader.engine.curl.PageProvider;
import com.baidu.pandareader.engine.curl.PageScroller;
import com.baidu.pandareader.engine.layout.DrawCallback;
import com.baidu.pandareader.engine.layout2.PageBuilder;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout2.TextCursor;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.layout2.LineRect;
import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.pandareader.engine.render.WordOffsetInfo;
import com.baidu.pandareader.engine.render.TextPosition;
import com.baidu.pandareader.engine.layout2.TextPage;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.pandareader.engine.layout.source.ReadProgress;
import com.baidu.pandareader.engine.layout.style.DefaultReadStyle;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.layout.style.ReadStyleObserver;
import com.baidu.pandareader.engine.note.NoteHost;
import com.baidu.pandareader.engine.note.NoteListener;
import com.baidu.pandareader.engine.note.NoteSelector;
import com.baidu.pandareader.engine.util.RingBuffer;
import com.baidu.pandareader.engine.util.RingCursor;
import com.baidu.shucheng.purchase2.OnlineChapterProvider;
import com.baidu.shucheng.reader.search.ChapterItem;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.epub.EpubChapterProvider;
import com.baidu.shucheng91.bookread.ndlcache.NdlCacheEntry;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.text.textpanel.cover.CoverPageBuilder;
import com.baidu.shucheng91.bookread.text.textpanel.cover.CoverPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.BaseBookmarkPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ChapterBuyPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReaderEndPanel;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReaderImageResolver;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.BackgroundDrawer;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageCacheManager;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageFooterDrawer;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageRenderer;
import com.baidu.shucheng91.bookread.text.tts.SpeechTextBuffer;
import com.baidu.shucheng91.bookread.text.tts.TextRange;
import com.baidu.shucheng91.home.AdConfig;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.encoding.ContentSource;
import com.nd.android.pandareaderlib.encoding.TextFileSource;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextDraw extends View {
    /**
     * Values held in chapterSwitcherState: onTouchEvent and isOnlinePagedMode act only in IDLE,
     * and onDraw leaves pages undrawn in SHOW_PANEL.
     */
    public static int CHAPTER_SWITCHER_IDLE = 0;
    public static int CHAPTER_SWITCHER_LOADING = 1;
    public static int CHAPTER_SWITCHER_HIDE_PANEL = 2;
    public static int CHAPTER_SWITCHER_SHOW_PANEL = 3;
    /**
     * Per-thread flag: loadPrevious sets it to false on whichever thread runs the load while
     * readObleTec is on, so each thread sees only its own value.
     */
    public static ThreadLocal<Boolean> layoutFlag = new TrueThreadLocal();
    /** Set once a chapter purchase was paused for the user's answer (PurchaseHelper). */
    public static final java.util.concurrent.atomic.AtomicBoolean threadFlag = new java.util.concurrent.atomic.AtomicBoolean();
    private String realPath;
    String bookId;
    private String siteId;
    private PageBuilder pageCreator;
    /**
     * Chapter provider for the bound book; syncChapter and the EPUB sync methods keep its position
     * in step with the shown page.
     */
    BaseBookmarkPanel chapterLoader;
    long lastUpdateTime;
    DrawCallback drawCallback;
    AbstractPageTurn pageTurner;
    PageFlipController autoPageTurn;
    /**
     * Page used as the position anchor by relayout on EPUB books: drawScrollPages sets it to the
     * page whose top lies within half its height of the view top, saveAnchorPage sets it to the
     * current bitmap page, and finishRelayout clears it.
     */
    private PageLayout anchorPage;
    /**
     * Page built by relayout at the saved position; while it is set, onDraw shows it through
     * drawRestorePage, and showRestorePage later moves it into slot 0 of the ring and clears this
     * field.
     */
    private PageLayout restorePage;
    /**
     * Position of the first visible line, saved before a relayout; relayout seeks the reader to
     * its paragraph, and finishRelayout clears it.
     */
    private WordOffsetInfo firstLineHead;
    private ChapterItem searchMatch;
    /**
     * Last page whose lines collectTtsLines returned in EPUB vertical mode; a second request for
     * the same page yields null, so its text is not queued twice.
     */
    private PageLayout lastTtsPage;
    public boolean needsRedraw;
    private int textSize;
    private int lineSpacing;
    /**
     * Taken from the style's right margin in updateStyleMetrics and passed as the paragraph-gap
     * argument of every line lookup on a page (getPositionAt, getOffsetAtY, hasLineAtY).
     */
    private int paragraphSpacing;
    /**
     * Set once loadNext meets the last page or gets none; for non-EPUB books it stops further
     * forward loads, and onDraw stops asking for pages. Cleared by resetPages, setOffset,
     * resetEdges, bindBook and showRestorePage.
     */
    boolean endReached;
    /**
     * Pages around the shown one, addressed by relative slots -2 to 2 with slot 0 as the current
     * page; loaders grow it with insertLeft and insertRight and read it through getFrom with a
     * RingCursor taken from cursor() before the load starts.
     */
    final RingBuffer<PageLayout> pageCache = new RingBuffer<>(5);
    public boolean initFinished = false;
    /**
     * Character index inside the starting paragraph, passed to getPageAt by every loadNext call;
     * set by jumpTo and setOffset.
     */
    private int charOffset = 0;
    private ContentSource textReader = null;
    /**
     * Vertical scroll position in scroll mode: 0 puts the top of slot 0 at the top of the view,
     * negative values move the page stack up, and each page is drawn shifted by scrollOffset plus
     * the heights of the slots above it.
     */
    public int scrollOffset = 0;
    boolean pendingDraw = true;
    Handler toolControlHandler = null;
    Handler initFinishHandler = null;
    private TextLayout layoutHelper = null;
    /**
     * Counterpart of endReached for backward loads, set in loadPrevious and reloadDirtyPage.
     */
    boolean headReached = false;
    /**
     * Set while pages are being laid out, possibly on the worker thread; loadPagesAsync,
     * appendPage and setOffset do nothing while it is true, and onDraw retries in 100 ms instead
     * of starting a load.
     */
    volatile boolean isLayouting = false;
    boolean headOrEndShown = false;
    boolean waiting = false;
    Context hostContext = null;
    int scrollPosition = 0;
    private boolean touchDisabled = false;
    boolean suspendDraw = false;
    private boolean isScaleMode = false;
    private Matrix scaleMatrix = null;
    long lastLoadTime = 0L;
    private int chapterSwitcherState = TextDraw.CHAPTER_SWITCHER_IDLE;
    Boolean refreshFlag = false;
    private boolean ttsShowing = false;
    /**
     * Current style; it is never null, because setComposing falls back to the default instance.
     */
    ReadStyle composer = DefaultReadStyle.INSTANCE;
    private PageProvider pageTurnListener = new PageTurnListener(this);
    private boolean readObleTec = false;
    boolean chapterChanged = false;
    private RectCache ttsHighlight = new RectCache(this);
    private NoteHost noteListener = new TextDrawNoteHost(this);
    private PageScroller turnHandler = new ScrollListener(this);
    private ReadStyleObserver composingObserver = new TextDrawFlagListener(this);
    /**
     * Turn mode in force before auto reading started, or -1 when none is saved; stopAutoRead
     * writes it back.
     */
    private int savedTurnMode = -1;
    /**
     * Single worker thread, so page loads queued by loadPagesAsync, reloadForward and
     * reloadBackward run one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private GestureDetector gestureDetector;
    int viewWidth;
    int viewHeight;
    int edgeSize;
    NoteSelector noteSelector;
    com.baidu.pandareader.engine.layout.PageProvider pageLocator;
    PageCacheManager bitmapCache;
    private boolean scrollMode;

    /**
     * Sizes start from the screen size and are replaced with the real view size in onSizeChanged.
     * The locator and the bitmap cache are handed the same pageCache ring, so both see the pages
     * the loaders insert.
     */
    public TextDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BackgroundDrawer.init(context);
        refreshFlag = false;
        gestureDetector = new GestureDetector(context, new TextGestureListener(this));
        gestureDetector.setIsLongpressEnabled(true);
        setLongClickable(true);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        viewWidth = ScreenUtils.getScreenWidth(context);
        viewHeight = ScreenUtils.getScreenHeight(context);
        // 40 dp in pixels, rounded to nearest: density 1.5 gives 60.5, truncated to 60.
        edgeSize = (int) (displayMetrics.density * 40.0F + 0.5F);
        noteSelector = new NoteSelector(context);
        noteSelector.setNoteHost(noteListener);
        noteSelector.setPageMetrics(composer);
        layoutHelper = new TextLayout(viewWidth, composer);
        pageLocator = new com.baidu.pandareader.engine.layout.PageProvider();
        pageLocator.setPageList(pageCache);
        pageLocator.setStyle(composer);
        bitmapCache = new PageCacheManager(context, composer, pageCache);
        scrollMode = SettingPrefs.isScrollMode();
        updatePageTurner();
    }

    public TextDraw(Context context) {
        this(context, null);
    }

    public TextDraw(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * True for every Nth index, where N comes from AdConfig: with N = 5, indexes 4, 9 and 14
     * qualify. An N of 0 makes the modulo throw ArithmeticException.
     */
    public static boolean isAdPage(int index) {
        return (index + 1) % AdConfig.getChapterJumpSeconds() == 0;
    }

    public void setTextDrawCallback(DrawCallback callback) {
        drawCallback = callback;
    }

    public void setNoteMenuCallback(NoteListener host) {
        noteSelector.setListener(host);
    }

    /**
     * The old style loses the observer before the swap so its changes stop reaching this view. The
     * new style is then pushed to the builder, locator, bitmap cache, layout helper, note selector
     * and footer drawer, metrics are refreshed, and only then is the observer added.
     */
    public void setComposing(ReadStyle style) {
        if (composer != style) {
            if (composer != null) {
                composer.deleteObserver(composingObserver);
            }
            if (style == null) {
                composer = DefaultReadStyle.INSTANCE;
            } else {
                composer = style;
            }
            if (pageCreator != null) {
                pageCreator.setRenderConfig(composer);
            }
            pageLocator.setStyle(composer);
            bitmapCache.updateConfig(composer);
            layoutHelper.setStyle(composer);
            noteSelector.setPageMetrics(composer);
            PageFooterDrawer.setConfig(composer);
            updateStyleMetrics();
            composer.addObserver(composingObserver);
        }
    }

    public void addStyleObserver() {
        composer.addObserver(composingObserver);
    }

    public void removeStyleObserver() {
        composer.deleteObserver(composingObserver);
    }

    /**
     * After this, loadPagesAsync, reloadForward and reloadBackward skip submitting, since each
     * checks isShutdown first; loads already queued still run.
     */
    public void shutdownExecutor() {
        executor.shutdown();
    }

    /**
     * Caches the text size, line spacing and paragraph gap used by the scroll arithmetic, then
     * asks an existing builder to recompute its layout.
     */
    final void updateStyleMetrics() {
        textSize = composer.getTextSize();
        lineSpacing = composer.getLineSpacing();
        paragraphSpacing = composer.getMarginRight();
        if (pageCreator != null) {
            pageCreator.recalculateLayout();
        }
    }

    /**
     * Every cached page bitmap is dropped, so pages are drawn again over the refreshed background.
     */
    public void refreshBackground() {
        BackgroundDrawer.refresh();
        bitmapCache.invalidateAll();
        invalidate();
    }

    /**
     * Returns true only when the scroll-mode setting differs from the one in use, in which case
     * relayout runs; the builder's layout and the page turner are refreshed either way.
     */
    public boolean reloadSettings() {
        if (pageCreator != null) {
            pageCreator.recalculateLayout();
        }
        boolean scrollMode = SettingPrefs.isScrollMode();
        updatePageTurner();
        boolean changed;
        if (scrollMode != this.scrollMode) {
            this.scrollMode = scrollMode;
            relayout();
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * The factory gets the old turner and may hand it back; listeners are attached only when a
     * different object comes back, so an unchanged turner is not rewired.
     */
    public void updatePageTurner() {
        AbstractPageTurn previousTurner = pageTurner;
        pageTurner = PageTurnFactory.create(getContext(), pageTurner, SettingPrefs.getTurnMode());
        if (previousTurner != pageTurner) {
            pageTurner.setScroller(turnHandler);
            pageTurner.setPageProvider(pageTurnListener);
        }
    }

    /**
     * With reloading set this only suspends drawing, and suspendDraw stays true until a later call
     * without reloading finishes. Otherwise the provider's current chapter gives the path and
     * reader, the book ids come from the provider type, and a new builder is configured before
     * drawing resumes.
     */
    public void bindBook(Context context, BaseBookmarkPanel provider, boolean reloading) {
        hostContext = context;
        endReached = false;
        if (reloading) {
            suspendDraw = true;
        } else {
            chapterLoader = provider;
            // isEpub reads the builder left by the previous bind, so with no builder yet this step
            // is skipped. EPUB positions move to the first spine entry of the same file: with
            // spine [a, b, b] and position 2, both the provider and its chapter move to 1.
            if (isEpub()) {
                int firstIndex = firstIndexOfSameFile(provider.position);
                provider.setPosition(firstIndex);
                provider.getCurrentChapter().setChapterIndex(firstIndex);
            }
            BookSource chapterFile = provider.getCurrentChapter();
            if (chapterFile != null) {
                realPath = chapterFile.getFilePath();
                textReader = chapterFile.getReader();
            }
            if (provider instanceof OnlineChapterProvider) {
                NdlCacheEntry cacheEntry = ((OnlineChapterProvider) provider).getCacheEntry();
                if (cacheEntry != null) {
                    bookId = cacheEntry.bookId;
                    siteId = cacheEntry.siteId;
                }
            }
            if (provider instanceof EpubChapterProvider) {
                // For EPUB books the cover path serves as bookId, which drawPages and
                // drawScrollPages test when deciding about the footer and the header.
                bookId = provider.getCoverPath();
            }
            clearTtsHighlight();
            setDrawingCacheEnabled(false);
            // A fresh builder per book; it is fully configured before registerPageBuildListener
            // hands it the spine and suspendDraw is cleared.
            pageCreator = new CoverPageBuilder(context, bookId, siteId);
            pageCreator.setRenderConfig(composer);
            pageCreator.setImageResolver(new ReaderImageResolver());
            pageCreator.setContentSource(layoutHelper);
            pageCreator.setChapterList(provider);
            pageCreator.setPosition(viewWidth, viewHeight);
            pageCreator.setPageSize(CommonUtils.dipToPx(ApplicationInit.appContext, 28.0F),
                    CommonUtils.dipToPx(ApplicationInit.appContext, 28.0F));
            pageCreator.setPageView(this);
            registerPageBuildListener();
            suspendDraw = false;
            updatePageTurner();
        }
    }

    public void resetChapterSwitcherState() {
        chapterSwitcherState = CHAPTER_SWITCHER_IDLE;
    }

    public int getChapterSwitcherState() {
        return chapterSwitcherState;
    }

    /**
     * Leaving scale mode drops the matrix and reloads metrics; entering only sets the flag. onDraw
     * clears the flag after one scaled frame, so setScaleMode(true) is needed before each scaled
     * frame, while the matrix itself is kept.
     */
    public void setScaleMode(boolean scaleMode) {
        if (!scaleMode) {
            scaleMatrix = null;
            updateStyleMetrics();
        }
        isScaleMode = scaleMode;
    }

    public void setScaleMatrix(Matrix matrix) {
        scaleMatrix = matrix;
    }

    public void resetScroll() {
        if (scrollPosition != 0) {
            scrollTo(0, 0);
            scrollPosition = 0;
        }
    }

    /**
     * Offsets -1 and -4 are handled apart: -1 steps the reader back 60 from its current position
     * (or to 0 when within 60), -4 is passed on unchanged as an inexact seek, and any other offset
     * is an exact seek. A missing chapter file only resets the pages.
     */
    public void jumpTo(long offset, int charOffset) {
        resetScroll();
        if (textReader != null && textReader.getTitle() != null) {
            BookSource chapterFile = null;
            try {
                chapterFile = chapterLoader.getCurrentChapter();
                realPath = chapterFile.getFilePath();
                if (!new File(realPath).exists()) {
                    resetPages();
                    return;
                }
                chapterFile.open();
                if (offset == -1L) {
                    if (textReader.getPosition() > 60L) {
                        textReader.seek(textReader.getPosition() - 60L, false);
                    } else {
                        textReader.seek(0L, true);
                    }
                } else if (offset == -4L) {
                    textReader.seek(offset, false);
                } else {
                    textReader.seek(offset, true);
                }
            } catch (Throwable t) {
                Logger.error(t);
                if (chapterFile != null) {
                    chapterFile.close();
                }
                textReader = null;
                return;
            }
            // A reader that is not a TextFileSource throws ClassCastException here, which is
            // caught, leaving charOffset at its previous value.
            try {
                // This test runs on the position after the seek: from 100 the reader goes to 40,
                // not above 60, so the given charOffset is kept; if from 500 it reports 440,
                // charOffset becomes the length from the line start to 380.
                if (offset == -1L && textReader.getPosition() > 60L) {
                    this.charOffset = ((TextFileSource) textReader).rangeLength(textReader.getLineStart(), textReader.getPosition() - 60L);
                } else {
                    this.charOffset = charOffset;
                }
            } catch (RuntimeException e) {
                Logger.printStack();
            }
            resetPages();
        } else {
            resetPages();
        }
    }

    /**
     * Releases the locator's pages and returns to the top of the stack; headReached is left as it
     * was.
     */
    public void resetPages() {
        endReached = false;
        pageLocator.release();
        scrollOffset = 0;
    }

    public boolean isHead() {
        return headReached;
    }

    public void clearTtsHighlight() {
        ttsHighlight.clear();
    }

    public boolean hasTtsHighlight() {
        return canHighlight() && ttsHighlight.hasRects();
    }

    /**
     * Read-aloud highlighting is suspended while the page turner is scrolling.
     */
    public boolean canHighlight() {
        return !pageTurner.isScrolling();
    }

    /**
     * True when an EPUB page has no text to highlight, or when rects are held but the last
     * highlightTts call did not find the sentence on the visible page.
     */
    public boolean isTtsHighlightLost() {
        return isEpubPageWithoutText() || hasTtsHighlight() && !ttsHighlight.dirty;
    }

    /**
     * Only EPUB builders count, and for other formats the result is false. The scan stops at the
     * first line with text, so the result is true when there is no current or visible page or when
     * every line's text is null or empty.
     */
    public boolean isEpubPageWithoutText() {
        if (pageCreator != null && TextUtils.equals(pageCreator.format, "epub")) {
            PageLayout page = findVisiblePage(7);
            if (getCurrentPage() != null && page != null) {
                Iterator<TextPage> iterator = page.getLines().iterator();
                int noText;
                while (true) {
                    if (!iterator.hasNext()) {
                        noText = 1;
                        break;
                    }
                    TextPage paragraph = iterator.next();
                    if (paragraph.getTextString() != null && paragraph.getTextString().length() > 0) {
                        noText = 0;
                        break;
                    }
                }
                return noText != 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false when nothing was done: a turn is running, or the index is still inside the
     * sentence already highlighted. Otherwise returns true, and ttsHighlight.dirty tells whether
     * the sentence was found on the visible page.
     */
    public boolean highlightTts(long paragraphOffset, int index) {
        boolean result;
        if (!canHighlight()) {
            result = false;
        } else if (paragraphOffset == ttsHighlight.timestamp && index >= ttsHighlight.startIndex && index <= ttsHighlight.endIndex) {
            result = false;
        } else {
            PageLayout page = findVisiblePage(3);
            if (page != null) {
                List<TextPage> paragraphs = page.getLines();
                int size = paragraphs.size();
                for (int paragraphIndex = 0; paragraphIndex < size; paragraphIndex++) {
                    TextPage paragraph = paragraphs.get(paragraphIndex);
                    // Empty lines and lines starting before the paragraph are skipped; the first
                    // non-empty line starting past it ends the scan with dirty false.
                    if (!TextUtils.isEmpty(paragraph.getTextBuffer()) && paragraph.getTextBuffer().length() != 0 && paragraph.getStartOffset() >= paragraphOffset) {
                        if (paragraph.getStartOffset() > paragraphOffset) {
                            break;
                        }
                        // An index past this line's text moves the scan on to the next line.
                        if (index <= paragraph.getTextBuffer().length()) {
                            // The index belongs to the paragraph but is not laid out on this page:
                            // dirty is set and the old rects are kept.
                            if (!paragraph.containsOffset(index)) {
                                ttsHighlight.dirty = true;
                                return true;
                            }
                            if (paragraph.getCharPosition(index) != null) {
                                // The sentence around the index gives the two ends, and an end not
                                // on this page falls back to the line's first or last char. Each
                                // end gets the line's index in the page before collectRects turns
                                // the span into rectangles.
                                int[] range = paragraph.getSentenceRange(index);
                                TextPosition start = paragraph.getCharPosition(range[0]);
                                if (start == null) {
                                    start = paragraph.getFirstChar();
                                }
                                if (start != null) {
                                    start.setChapterIndex(paragraphIndex);
                                }
                                TextPosition end = paragraph.getCharPosition(range[1]);
                                if (end == null) {
                                    end = paragraph.getLastChar();
                                }
                                if (end != null) {
                                    end.setChapterIndex(paragraphIndex);
                                }
                                ttsHighlight.rects = page.collectRects(start, end);
                                ttsHighlight.timestamp = paragraphOffset;
                                if (start != null) {
                                    ttsHighlight.startIndex = start.getColumnIndex();
                                }
                                if (end != null) {
                                    ttsHighlight.endIndex = end.getColumnIndex();
                                }
                                ttsHighlight.dirty = true;
                                return true;
                            }
                            // The char has no position: the scan ends and dirty is cleared.
                            break;
                        }
                    }
                }
                ttsHighlight.dirty = false;
                return true;
            }
            result = false;
        }
        return result;
    }

    public boolean isCurrentPageEmpty() {
        PageLayout page = findVisiblePage(7);
        return page == null || page.getLines().size() == 0;
    }

    /**
     * True when the builder's format is "epub" or the provider's book path ends in .epub, so a
     * builder with format "txt" on "x.epub" still counts; a missing builder or format gives false.
     */
    public boolean isEpub() {
        boolean epub = true;
        if (pageCreator != null && pageCreator.format != null) {
            if (!pageCreator.format.equals("epub") && (chapterLoader.getBookPath() == null || !chapterLoader.getBookPath().endsWith(".epub"))) {
                epub = false;
            }
        } else {
            epub = false;
        }
        return epub;
    }

    /**
     * Finds where speech should start, then queues up to about 256 chars from there. The start is,
     * in order: the given range, the place the buffer had reached (its scan position when paused,
     * else the end of its current segment), or the first word of the visible page; the first two
     * clear the buffer first. Returns whether any segment was queued.
     */
    public boolean fillTtsText(SpeechTextBuffer buffer, TextRange range) {
        boolean hasText = false;
        if (buffer != null && pageCache.getRelative(0) != null) {
            long offset = 0L;
            int charIndex;
            int pageIndex;
            if (range != null) {
                float y;
                if (SettingPrefs.isScrollMode()) {
                    // In scroll mode the range is placed above the current scroll position, and
                    // locatePage, clamped to the last page, gives the slot and the y inside it; in
                    // paged mode the range end is used on slot 0.
                    ScrollPosition position = locatePage(scrollOffset - 1 - range.getLength(), true);
                    pageIndex = position.index;
                    y = position.offset;
                } else {
                    y = range.getEnd();
                    pageIndex = 0;
                }
                PageLayout page = pageCache.getRelative(pageIndex);
                // The cursor's start picks the line in the page and its end the line inside that
                // paragraph, whose first char becomes the start index.
                TextCursor cursor = page.getPositionAt(y, paragraphSpacing, textSize + lineSpacing);
                TextPage paragraph = page.getLines().get(cursor.start);
                offset = paragraph.getStartOffset();
                charIndex = paragraph.getLineStart(cursor.end);
                buffer.clear();
            } else if (buffer.hasSegments()) {
                if (buffer.isPaused()) {
                    int item = buffer.findSegmentIndex(buffer.getScanIndex());
                    offset = buffer.getSegmentId(item);
                    charIndex = buffer.getOffsetInSegment(buffer.getScanIndex());
                } else {
                    offset = buffer.getCurrentSegmentId();
                    charIndex = buffer.getCurrentEnd();
                }
                buffer.clear();
                pageIndex = 0;
            } else {
                PageLayout page = findVisiblePage(1);
                if (page != null) {
                    WordOffsetInfo head = page.getWordOffsetInfo(0);
                    if (head != null) {
                        offset = head.paraOffsetInFile;
                        charIndex = head.indexInPara;
                        pageIndex = 0;
                    } else {
                        charIndex = 0;
                        pageIndex = 0;
                    }
                } else {
                    charIndex = 0;
                    pageIndex = 0;
                }
            }
            appendTtsText(buffer, pageIndex, offset, charIndex);
            hasText = buffer.hasSegments();
        }
        return hasText;
    }

    /**
     * EPUB books take whole pages: in vertical mode the visible page, once (null when it was
     * returned last time), else the current bitmap page. Plain text walks slots pageIndex to 2 of
     * the same chapter, taking text lines from offset on until their text reaches charIndex + 256
     * chars; with charIndex 100 that is 356.
     */
    private List<TextPage> collectTtsLines(int pageIndex, long offset, int charIndex) {
        List<TextPage> list;
        if (isEpub()) {
            if (composer.isVerticalMode()) {
                PageLayout page = findVisiblePage(3);
                if (page != null && lastTtsPage != page) {
                    lastTtsPage = page;
                    list = page.getLines();
                } else {
                    list = null;
                }
            } else {
                list = bitmapCache.getCurrent().getPage().getLines();
            }
        } else {
            list = new ArrayList<>();
            int limit = charIndex + 256;
            int total = 0;
            long lastOffset = -1L;
            PageLayout page = pageCache.getRelative(pageIndex);
            if (page != null && page.hasTextLines()) {
                int chapter = page.getChapterIndex();
                while (pageIndex <= 2) {
                    PageLayout current = pageCache.getRelative(pageIndex);
                    if (current == null || !current.hasTextLines() || chapter != current.getChapterIndex()) {
                        break;
                    }
                    Iterator<TextPage> iterator = current.getLines().iterator();
                    long paragraphOffset;
                    while (true) {
                        if (!iterator.hasNext()) {
                            // At the end of a page the last start offset is carried over, so a
                            // paragraph split across two pages is taken only once.
                            paragraphOffset = lastOffset;
                            break;
                        }
                        TextPage paragraph = iterator.next();
                        // Image lines and lines with no text lines are left out.
                        if (paragraph.isImageLine() || paragraph.getLineCount() == 0) {
                            continue;
                        }
                        paragraphOffset = paragraph.getStartOffset();
                        if (paragraphOffset < offset || paragraphOffset == lastOffset) {
                            continue;
                        }
                        list.add(paragraph);
                        total = paragraph.getTextString().length() + total;
                        if (total >= limit) {
                            break;
                        }
                        lastOffset = paragraphOffset;
                    }
                    if (total >= limit) {
                        return list;
                    }
                    pageIndex++;
                    lastOffset = paragraphOffset;
                }
                return list;
            }
        }
        return list;
    }

    /**
     * Queues the chosen lines, starting at charIndex in the first and at 0 in the rest. A line
     * that would push the queued text past 256 chars is cut at the start of the sentence holding
     * char charIndex + 256 - appended, or at that char when the sentence starts at or before
     * charIndex, and the loop stops after it. Example: a 400-char line with charIndex 100 would
     * add 300, so the cut aims at char 356.
     */
    private void appendTtsText(SpeechTextBuffer buffer, int pageIndex, long offset, int charIndex) {
        List<TextPage> list = collectTtsLines(pageIndex, offset, charIndex);
        if (list != null && !list.isEmpty()) {
            int appended = 0;
            int full = 0;
            for (TextPage paragraph : list) {
                StringBuffer text = paragraph.getTextBuffer();
                int length = text.length();
                if (appended + length - charIndex > 256) {
                    length = paragraph.getSentenceRange(charIndex + 256 - appended)[0];
                    if (length <= charIndex) {
                        length = charIndex + 256 - appended;
                    }
                    full = 1;
                } else if (text.toString().endsWith("\n")) {
                    length--;
                }
                // EPUB lines go in whole, from char 0, whatever charIndex was.
                if (pageCreator.format.equals("epub")) {
                    appended += text.toString().length();
                    buffer.appendSegment(paragraph.getStartOffset(), text.toString(), 0, text.toString().length());
                } else if (charIndex < length) {
                    buffer.appendSegment(paragraph.getStartOffset(), text.substring(charIndex, length), charIndex, length);
                    appended = appended + length - charIndex;
                }
                charIndex = 0;
                if (full == 0) {
                    continue;
                }
                return;
            }
        }
    }

    public void setChapterIndex(int index) {
        chapterLoader.setPosition(index);
        realPath = chapterLoader.getCurrentChapter().getFilePath();
        textReader = chapterLoader.getCurrentChapter().getReader();
    }

    /**
     * Ignored with no builder or while a layout runs. An offset and char offset of 0 always seek
     * exactly, and countChars recomputes charOffset as the char count from the line start to
     * offset. Pages are released and the scroll reset so the next draw lays out from here; a
     * failure is only logged.
     */
    public void setOffset(long offset, int charOffset, boolean exact, boolean countChars) {
        if (pageCreator != null && !isLayouting) {
            try {
                if (textReader != null) {
                    if (offset == 0L && charOffset == 0) {
                        textReader.seek(offset, true);
                    } else {
                        textReader.seek(offset, exact);
                    }
                }
                pageLocator.release();
                if (scrollPosition != 0) {
                    scrollTo(0, 0);
                    scrollPosition = 0;
                }
                this.charOffset = charOffset;
                if (textReader != null && countChars && (offset != 0L || charOffset != 0)) {
                    this.charOffset = ((TextFileSource) textReader).rangeLength(textReader.getLineStart(), offset);
                }
                endReached = false;
                scrollOffset = 0;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Records the load time and queues a ChapterLoadRunnable with the ring's current cursor; while
     * a layout is running the request is dropped rather than queued, and onDraw asks again later.
     */
    public void loadPagesAsync() {
        refreshFlag = false;
        lastLoadTime = System.currentTimeMillis();
        if (!isLayouting) {
            RingCursor version = pageCache.cursor();
            ChapterLoadRunnable task = new ChapterLoadRunnable(this, version);
            if (!executor.isShutdown()) {
                executor.execute(task);
            }
        }
    }

    /**
     * Pushes the read-aloud rects, the note selection span and the chosen note colour onto the
     * page before it is drawn.
     */
    public void setHightLight(PageLayout page) {
        page.setSelectionRects(ttsHighlight.rects);
        if (noteSelector != null) {
            page.setSearchRange(noteSelector.getStartElement(), noteSelector.getEndElement());
        }
        page.setBackgroundColor(Integer.valueOf(NoteSelector.getHighlightColor(SettingPrefs.getNoteColorIndex())));
    }

    /**
     * Returns {color, image} from the page's background decor, both null when it has none; in
     * paged mode it also applies the highlights to the page as a side effect.
     */
    private Object[] prepareBackground(PageLayout page) {
        String image = null;
        Integer color;
        if (page != null) {
            BackgroundDecor decor = page.findBackgroundDecor();
            if (decor != null) {
                color = decor.color;
                image = decor.backgroundImage;
            } else {
                color = null;
            }
            if (!composer.isVerticalMode()) {
                setHightLight(page);
            }
        } else {
            color = null;
        }
        return new Object[]{color, image};
    }

    /**
     * EPUB books with the default background on draw the decor image or colour only in scale or
     * paged mode; in vertical mode drawPages paints it per page. Everything else gets the plain
     * background.
     */
    private void drawBackground(Integer color, String image, Canvas canvas) {
        if (isEpub() && composer.isDefaultBgOnEpub()) {
            getCurrentPage();
            if (isScaleMode || !composer.isVerticalMode()) {
                if (image == null) {
                    BackgroundDrawer.drawBackground(canvas, color);
                } else {
                    BackgroundDrawer.drawBackgroundImage(canvas, image);
                }
            }
        } else {
            BackgroundDrawer.drawBackground(canvas, (Integer) null);
        }
    }

    /**
     * EPUB pages supply their decor background. A scaled frame draws once through the matrix and
     * then leaves scale mode. Otherwise the first of auto-turn curl, page-turn animation and
     * restore page that draws wins; only when none of them drew, drawing is not suspended and no
     * chapter panel is shown are the ring's pages drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        String image = null;
        Integer color;
        if (isEpub()) {
            Object[] background = prepareBackground(pageCache.getRelative(0));
            color = (Integer) background[0];
            image = (String) background[1];
        } else {
            color = null;
        }
        if (isScaleMode && scaleMatrix != null) {
            drawBackground(color, image, canvas);
            canvas.setMatrix(scaleMatrix);
            drawPages(canvas, false);
            isScaleMode = false;
            if (!isEpub() && isCurrentPageNull() && !endReached) {
                if (isLayouting) {
                    postInvalidateDelayed(100L);
                } else {
                    loadPagesAsync();
                }
                pendingDraw = true;
            }
        } else {
            drawBackground(color, image, canvas);
            if ((autoPageTurn == null || !autoPageTurn.drawCurl(canvas)) && !pageTurner.drawPage(canvas) && !drawRestorePage(canvas) && !suspendDraw && chapterSwitcherState != CHAPTER_SWITCHER_SHOW_PANEL) {
                // No current page yet: retry in 100 ms while a layout runs, else start one.
                if (isCurrentPageNull() && !endReached) {
                    if (isLayouting) {
                        postInvalidateDelayed(100L);
                    } else {
                        loadPagesAsync();
                    }
                    pendingDraw = true;
                } else if (isCurrentPageNull()) {
                    pendingDraw = true;
                } else {
                    drawPages(canvas, true);
                    if (autoPageTurn != null) {
                        autoPageTurn.drawProgressBar(canvas);
                    }
                    pendingDraw = true;
                    // The first page drawn sends message 60633 once to initFinishHandler, which
                    // therefore has to be set before then; clearPages makes it fire again.
                    if (!initFinished) {
                        waiting = false;
                        initFinishHandler.sendEmptyMessage(60633);
                        initFinished = true;
                    }
                }
            }
        }
    }

    /**
     * Clips to the text band between the top and bottom margins and fills each stored rect; the
     * return value tells drawPages an overlay is already on the canvas.
     */
    public boolean drawTtsHighlight(Canvas canvas) {
        boolean drawn = false;
        if (hasTtsHighlight()) {
            canvas.save();
            int top = composer.getMarginTop();
            int bottom = viewHeight - composer.getMarginBottom();
            canvas.clipRect(0, top, viewWidth, bottom);
            Paint paint = noteSelector.getHighlightPaint();
            for (RectF rect : ttsHighlight.rects) {
                canvas.drawRect(rect, paint);
            }
            canvas.restore();
            drawn = true;
        }
        return drawn;
    }

    /**
     * Any overlay drawn first turns off the cached bitmap so the page is drawn directly, except
     * cover pages, which always use it. Vertical mode draws the scroll stack with the read-aloud
     * highlight under it, and for EPUB over it as well. Paged mode reports progress, draws slot 0
     * from its renderer or directly, then adds the footer when the cache was not used. Note
     * selection handles go on top in both modes.
     */
    void drawPages(Canvas canvas, boolean useCache) {
        int drawnFromCache = 0;
        if (!composer.isVerticalMode() && drawTtsHighlight(canvas)) {
            useCache = false;
        }
        if (noteSelector.isSelecting()) {
            noteSelector.drawHighlight(canvas);
            useCache = false;
        }
        PageLayout page = pageCache.getRelative(0);
        if (page != null) {
            if ((page instanceof CoverPanel)) {
                useCache = true;
            }
            page.markLayoutDone();
            if (composer.isVerticalMode()) {
                if (page instanceof CoverPanel) {
                    canvas.save();
                    PageRenderer renderer = bitmapCache.getRenderer(0);
                    if (renderer != null) {
                        if (!renderer.draw(canvas)) {
                            postInvalidate();
                        }
                    } else {
                        page.drawContent(canvas);
                    }
                    canvas.restore();
                    drawCallback.onProgressChanged(0.0F);
                } else {
                    if (useCache || isEpub()) {
                        if (composer.isDefaultBgOnEpub()) {
                            Object[] background = prepareBackground(bitmapCache.getRenderer(0).getPage());
                            if (background[1] == null) {
                                BackgroundDrawer.drawBackground(canvas, (Integer) background[0]);
                            } else {
                                BackgroundDrawer.drawBackgroundImage(canvas, (String) background[1]);
                            }
                        } else {
                            BackgroundDrawer.drawBackground(canvas, (Integer) null);
                        }
                    }
                    drawTtsHighlight(canvas);
                    drawScrollPages(canvas);
                    if (isEpub()) {
                        drawTtsHighlight(canvas);
                    }
                }
            } else {
                drawCallback.onProgressChanged(page.getPageProgress());
                if (page instanceof ReaderEndPanel) {
                    // End panels report chapter progress instead: chapter index 4 of 10 chapters
                    // gives 0.5.
                    page.setProgressRatio((page.getChapterIndex() + 1) * 1.0F / PageFooterDrawer.getTotalChapters());
                    drawCallback.onProgressChanged(page.getPageProgress());
                }
                PageRenderer renderer = bitmapCache.getCurrent();
                if (useCache && renderer != null) {
                    // The renderer gets the builder's total as its offset before drawing; a draw
                    // that fails asks for another frame.
                    if (pageCreator != null && pageCreator.getProgress() != null) {
                        renderer.setOffset(pageCreator.getProgress().getTotal());
                    }
                    if (!renderer.draw(canvas)) {
                        postInvalidate();
                    } else {
                        drawnFromCache = 1;
                    }
                } else {
                    page.drawContent(canvas);
                }
                if (composer.isVerticalMode() || drawnFromCache == 0) {
                    float progress = page.getPageProgress();
                    // EPUB special pages show whole-book progress from the builder: 3 of 12 gives
                    // 0.25.
                    if (page.isEpub() && page instanceof ReadPanel && pageCreator != null) {
                        ReadProgress readProgress = pageCreator.getProgress();
                        if (readProgress != null) {
                            progress = readProgress.getCurrent() * 1.0F / readProgress.getTotal();
                        }
                    }
                    // The footer is left out for fixed pages, covers, and EPUB pages with a title
                    // when bookId is set.
                    if (!page.isFixed && !(page instanceof CoverPanel) && (page.getTitle() == null || !isEpub() || bookId == null)) {
                        PageFooterDrawer.draw(canvas, page, progress);
                    }
                }
            }
            if (isEpub() && noteSelector.isSelecting() && composer.isVerticalMode()) {
                noteSelector.drawHighlight(canvas);
            }
            noteSelector.drawHandles(canvas);
        }
    }

    /**
     * Draws slots 0 to 2 one under the other, each shifted by scrollOffset plus the heights above
     * it. It stops at a missing or cover page, or when the drawn height reaches the limit: screen
     * height for fixed pages, the bottom margin line for EPUB, and for text that line less the
     * text size plus the paint's ascent. The first visible page gives the progress and footer.
     */
    private void drawScrollPages(Canvas canvas) {
        canvas.save();
        int top = composer.getMarginTop();
        int bottom = viewHeight - composer.getMarginBottom();
        int textBottom = (int) (bottom - top - (composer.getTextSize() + composer.getPaint().ascent()));
        canvas.clipRect(0, top, viewWidth, bottom);
        boolean hideHead = TextUtils.isEmpty(bookId);
        boolean turning = pageTurner.isScrolling();
        int index = 0;
        float pagesTop = 0.0F;
        float progress = 0.0F;
        float drawnHeight = 0.0F;
        PageLayout firstVisible = null;
        while (index <= 2) {
            PageLayout page = pageCache.getRelative(index);
            int limit = page != null && (page.isFixed || (page instanceof CoverPanel)) ? ScreenUtils.getScreenHeight(getContext())
                    : page != null && page.isEpub() ? bottom : textBottom;
            if (page == null || drawnHeight >= limit || page instanceof CoverPanel) {
                break;
            }
            float height = page.getHeight();
            // A page is visible while its bottom is below the view top: with scrollOffset -1500
            // and heights of 1200, slot 0 (bottom at -300) is skipped and slot 1 is drawn shifted
            // by -300, 300 px into it.
            if (scrollOffset > -(pagesTop + height)) {
                if (firstVisible == null) {
                    progress = page.getProgressAt(-(scrollOffset + pagesTop));
                    if (isEpub()) {
                        progress = page.getPageProgress();
                        firstVisible = page;
                    } else {
                        firstVisible = page;
                    }
                }
                float translate = scrollOffset + pagesTop;
                if (translate < 0.0F && -1.0F * translate < height / 2.0F) {
                    anchorPage = page;
                }
                if (translate > 0.0F && translate < height / 2.0F) {
                    anchorPage = page;
                }
                canvas.save();
                canvas.translate(0.0F, translate);
                // hideHead is set once any page's header area is on screen, and from the start
                // when bookId is empty.
                if (!hideHead && page.hasHeader()) {
                    float headHeight = page.getContentTop() - page.getVisibleTop();
                    if (translate <= 0.0F && -translate < headHeight || translate >= 0.0F && translate + headHeight < getHeight() - composer.getMarginBottom()) {
                        hideHead = true;
                    }
                }
                PageRenderer renderer = bitmapCache.getRenderer(index);
                if (renderer != null) {
                    if (!renderer.draw(canvas)) {
                        postInvalidate();
                    }
                } else if (!turning) {
                    page.drawContent(canvas);
                }
                canvas.restore();
                // A page cut off at the top adds only its visible part: shifted by -300 with
                // height 1200 it adds 900.
                drawnHeight = scrollOffset + pagesTop < 0.0F ? scrollOffset + height + pagesTop + drawnHeight : drawnHeight + height;
            }
            index++;
            pagesTop = height + pagesTop;
        }
        canvas.restore();
        PageFooterDrawer.drawFooter(canvas, firstVisible, progress, hideHead);
        drawCallback.onProgressChanged(progress);
    }

    public void saveFirstLineHead() {
        firstLineHead = getFirstLineHeadInfo();
    }

    public void saveAnchorPage() {
        PageRenderer renderer = bitmapCache.getCurrent();
        if (renderer != null) {
            anchorPage = renderer.getPage();
        }
    }

    public void clearAnchorPage() {
        anchorPage = null;
    }

    /**
     * Rebuilds the layout around the reading position. EPUB: position caches are cleared, the
     * anchor page (saved, else the current bitmap page) has its chapter's node bounds cleared and
     * its margin stored on the provider as a zoom tag, a restore page is built at the provider's
     * position, and finishRelayout runs. Text: the first-line head is taken, the reader is put at
     * its paragraph, and a restore page is built at its char index. Exceptions are printed and
     * dropped.
     */
    public void relayout() {
        try {
            int savedHead = 0;
            if (pageCreator != null) {
                if ("epub".equals(pageCreator.format)) {
                    PositionRegistry.cache.clear();
                    LinkedHashMap<String, BookSource> chapterFiles = EpubChapterProvider.pageCache;
                    for (String key : chapterFiles.keySet()) {
                        PositionRegistry registry = chapterFiles.get(key).epubBook;
                        if (registry != null) {
                            registry.positions.clear();
                        }
                    }
                    PageLayout anchorPage;
                    if (this.anchorPage != null) {
                        anchorPage = this.anchorPage;
                    } else {
                        PageRenderer renderer = bitmapCache.getCurrent();
                        if (renderer != null) {
                            anchorPage = renderer.getPage();
                        } else {
                            anchorPage = null;
                        }
                    }
                    PositionRegistry registry = anchorPage != null ? chapterLoader.getChapter(anchorPage.getChapterIndex()).epubBook : null;
                    if (registry != null) {
                        for (LayoutNode node : registry.nodes) {
                            node.boundsByIndex.clear();
                        }
                    }
                    LineRect zoomInfo;
                    if (anchorPage != null) {
                        zoomInfo = anchorPage.margin;
                        if (zoomInfo != null) {
                            // Tag format is "zoom:" + start index + ";" + start offset, for
                            // example zoom:3;120; the provider's show and dirty flags are cleared
                            // with it.
                            chapterLoader.tag = "zoom:" + zoomInfo.startIndex + ";" + zoomInfo.startOffset;
                            chapterLoader.showFlag = false;
                            chapterLoader.dirty = false;
                        }
                    } else {
                        zoomInfo = null;
                    }
                    if (zoomInfo != null) {
                        restorePage = pageCreator.getPageAt(chapterLoader.position, null, 0, false);
                    }
                    finishRelayout();
                } else {
                    // savedHead marks that this call took the head itself; a caller that saved it
                    // first (startAutoRead, stopAutoRead) calls finishRelayout on its own, so here
                    // only a redraw is asked for.
                    if (firstLineHead == null) {
                        saveFirstLineHead();
                        savedHead = 1;
                    }
                    if (firstLineHead == null && restorePage != null) {
                        firstLineHead = restorePage.getWordOffsetInfo(0);
                    }
                    if (firstLineHead != null) {
                        chapterLoader.setPosition(firstLineHead.chapterIndex);
                        textReader = chapterLoader.getChapter(firstLineHead.chapterIndex).getReader();
                        try {
                            // A line is read before the exact seek to the paragraph; an
                            // IOException is printed and the seek still runs.
                            textReader.readLine();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        textReader.seek(firstLineHead.paraOffsetInFile, true);
                        restorePage = pageCreator.getPageAt(firstLineHead.chapterIndex, null, firstLineHead.indexInPara, false);
                    }
                    if (savedHead != 0) {
                        finishRelayout();
                    } else {
                        invalidate();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved head is dropped before the restore page goes in, and the anchor after, so the next
     * relayout starts from fresh positions.
     */
    public void finishRelayout() {
        firstLineHead = null;
        showRestorePage();
        anchorPage = null;
    }

    /**
     * Replaces the whole ring with the restore page in slot 0 and, on the calling thread, loads
     * two pages after it and two before; isLayouting is held meanwhile so async loads and
     * appendPage stay out. Edges and scroll are reset, the callback hears of the new pages and
     * progress, and the bitmap cache is rebuilt around slot 0.
     */
    private void showRestorePage() {
        if (this.restorePage == null) {
            invalidate();
        } else {
            PageLayout restorePage = this.restorePage;
            this.restorePage = null;
            pageCache.clear();
            isLayouting = true;
            // The cursor is taken after the ring is cleared, so the loads below address the new
            // pages.
            RingCursor version = pageCache.cursor();
            headReached = false;
            endReached = false;
            scrollOffset = 0;
            pageCache.putRelative(0, restorePage);
            drawCallback.onPagesReset();
            drawCallback.onProgressChanged(restorePage.getPageProgress());
            loadNext(version, 0);
            loadNext(version, 1);
            loadPrevious(version, 0);
            loadPrevious(version, -1);
            isLayouting = false;
            // Slot 0's bitmap is drawn now, the others invalidated, and the next one requested.
            bitmapCache.redrawPage(0);
            bitmapCache.invalidateAll();
            bitmapCache.getNext();
            postInvalidate();
        }
    }

    public boolean hasRestorePage() {
        return restorePage != null;
    }

    /**
     * While a relayout's page is pending it is drawn in place of the ring, clipped to the text
     * band, with the same footer rule as drawPages.
     */
    private boolean drawRestorePage(Canvas canvas) {
        boolean drawn = false;
        PageLayout restorePage = this.restorePage;
        if (restorePage != null) {
            canvas.save();
            int top = composer.getMarginTop();
            int bottom = viewHeight - composer.getMarginBottom();
            canvas.clipRect(0, top, viewWidth, bottom);
            restorePage.drawContent(canvas);
            canvas.restore();
            float progress = restorePage.getPageProgress();
            if (restorePage.isEpub() && restorePage instanceof ReadPanel && pageCreator != null) {
                ReadProgress readProgress = pageCreator.getProgress();
                if (readProgress != null) {
                    progress = readProgress.getCurrent() * 1.0F / readProgress.getTotal();
                }
            }
            if (restorePage.getTitle() == null || !isEpub() || bookId == null) {
                PageFooterDrawer.draw(canvas, restorePage, progress);
            }
            drawn = true;
        }
        return drawn;
    }

    public boolean isCurrentPageNull() {
        return pageCache.getRelative(0) == null;
    }

    /**
     * Synchronous load of the page after slot index, skipped while another layout runs.
     */
    public void appendPage(int index) {
        if (!isLayouting) {
            isLayouting = true;
            loadNext(pageCache.cursor(), index);
            isLayouting = false;
        }
    }

    /**
     * Queues a ForwardPageLoader on the worker thread with the current cursor; nothing happens
     * after shutdownExecutor.
     */
    public void reloadForward() {
        RingCursor version = pageCache.cursor();
        ForwardPageLoader task = new ForwardPageLoader(this, version);
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    public void reloadBackward() {
        RingCursor version = pageCache.cursor();
        BackwardPageLoader task = new BackwardPageLoader(this, version);
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    /**
     * Builds the page before slot index and inserts it at the left end, passing over a ReadPanel
     * in that slot for the page after it. The head is marked reached when, for non-EPUB books, it
     * already was, when there is no base page or builder, or when no page comes back; for local
     * books an empty new page also marks it.
     */
    void loadPrevious(RingCursor version, int index) {
        if (readObleTec) {
            layoutFlag.set(false);
        }
        PageLayout page = pageCache.getFrom(version, index);
        if (page != null && page instanceof ReadPanel) {
            page = pageCache.getFrom(version, index + 1);
        }
        if (!isEpub() && headReached || page == null || pageCreator == null) {
            headReached = true;
        } else {
            // Whether an ad page goes in is judged for the chapter before the base page.
            PageLayout previous = pageCreator.getPreviousPage(page, shouldInsertAd(index, page.getChapterIndex() - 1));
            if (previous != null) {
                if (!isOnlineBook()) {
                    headReached = pageCreator.isPageEmpty(previous);
                }
                pageCache.insertLeft(previous);
            } else {
                headReached = true;
            }
        }
    }

    /**
     * Builds the page after slot index and inserts it at the right end. EPUB books load even after
     * the end was reached; others need the end not reached and a builder. A ReadPanel in the slot
     * is passed over for the page before it, and with no base page the provider's getPageCount
     * value serves as the chapter. A page marked last ends loading for local books; a null result
     * ends it for all.
     */
    void loadNext(RingCursor version, int index) {
        if (isEpub() || !endReached && pageCreator != null) {
            PageLayout page = pageCache.getFrom(version, index);
            if (page != null && page instanceof ReadPanel) {
                page = pageCache.getFrom(version, index - 1);
            }
            int chapter;
            if (page != null) {
                chapter = page.getChapterIndex();
            } else {
                chapter = chapterLoader.getPageCount();
            }
            PageLayout next = pageCreator.getPageAt(chapter, page, charOffset, shouldInsertAd(index, chapter));
            if (next != null) {
                if (next.isLast) {
                    if (!isOnlineBook()) {
                        endReached = true;
                    }
                    pendingDraw = true;
                }
                pageCache.insertRight(next);
            } else {
                endReached = true;
            }
        }
    }

    /**
     * Only in paged mode, for a slot holding a page that is not a ReadPanel, inside a
     * TextViewerActivity with ads enabled, and when isAdPage accepts the chapter.
     */
    private boolean shouldInsertAd(int index, int chapter) {
        boolean insert = false;
        if (!composer.isVerticalMode()) {
            PageLayout page = pageCache.getRelative(index);
            if (page != null && !(page instanceof ReadPanel) && hostContext instanceof TextViewerActivity) {
                insert = ((TextViewerActivity) hostContext).isInsertAdEnabled() && isAdPage(chapter);
            }
        }
        return insert;
    }

    public void resetEdges() {
        headReached = false;
        endReached = false;
    }

    public void setIsEnd(boolean endReached) {
        this.endReached = endReached;
    }

    public final boolean isEnd() {
        return endReached;
    }

    /**
     * Closes the reader and releases the bitmap cache; the worker thread is stopped separately by
     * shutdownExecutor.
     */
    public void closeReader() {
        if (textReader != null) {
            textReader.close();
        }
        bitmapCache.release();
    }

    public boolean isTtsShow() {
        return ttsShowing;
    }

    public void setTtsShow(boolean show) {
        ttsShowing = show;
    }

    /**
     * Every touch is consumed. It reaches the page turner (or the auto reader while auto reading)
     * and the gesture detector only when the chapter switcher is idle, touch is not locked, the
     * view is not waiting, no overlay took it and the note selector did not handle it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (chapterSwitcherState == CHAPTER_SWITCHER_IDLE && !touchDisabled && !waiting && !handleOverlayTouch(event.getAction() & MotionEvent.ACTION_MASK) && !noteSelector.handleTouch(event)) {
            if (isAutoReading()) {
                autoPageTurn.onTouch(event);
            } else {
                pageTurner.onTouchEvent(event);
            }
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * While read-aloud is shown, or the head or end panel, every touch is consumed; on ACTION_UP
     * the read-aloud case calls back, and the other sends messages 2 and 4 to toolControlHandler
     * and clears the flag.
     */
    private boolean handleOverlayTouch(int action) {
        boolean handled = true;
        if (ttsShowing) {
            if (action == MotionEvent.ACTION_UP) {
                drawCallback.onTtsTouchUp();
            }
        } else if (headOrEndShown) {
            if (action == MotionEvent.ACTION_UP) {
                toolControlHandler.sendEmptyMessage(2);
                toolControlHandler.sendEmptyMessage(4);
                headOrEndShown = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Maps a screen y to a page. In vertical mode it walks slots 0 to 2, taking each height off y
     * until y falls in a page, and hitY is y from that page's top: with scrollOffset -200, heights
     * of 1000 and y 900, slot 0 ends at 800, so slot 1 is hit 100 px down. If no page is found,
     * element stays null. In paged mode slot 0 is hit at y.
     */
    TapHitResult hitTestPage(float y) {
        TapHitResult hit = new TapHitResult();
        if (composer.isVerticalMode()) {
            hit.hitX = scrollOffset;
            for (int index = 0; index <= 2; index++) {
                PageLayout page = pageCache.getRelative(index);
                if (page == null) {
                    return hit;
                }
                float height = page.getHeight();
                if (index > 0) {
                    hit.hitX += height;
                }
                if (y <= scrollOffset + height) {
                    hit.element = page;
                    hit.hitY = y - scrollOffset;
                    return hit;
                }
                y -= height;
            }
            return hit;
        }
        hit.element = pageCache.getRelative(0);
        hit.hitY = y;
        return hit;
    }

    public void setInitFinishHandler(Handler handler) {
        initFinishHandler = handler;
    }

    public void setToolControlHandler(Handler handler) {
        toolControlHandler = handler;
    }

    /**
     * Only false does anything: the selection is cleared.
     */
    public void setNoteSelecting(boolean selecting) {
        if (!selecting) {
            noteSelector.clearSelection(false);
        }
    }

    public void cancelNoteSelecting() {
        setNoteSelecting(false);
    }

    /**
     * Skipped while the host activity is finishing. The new size goes to the builder, footer and
     * layout helper, and a redraw is posted after 100 ms. A relayout runs only when this is not
     * the first size and the height moved by more than 5 px: 1920 to 1856 relayouts, 1920 to 1917
     * does not.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!(hostContext instanceof Activity) || !((Activity) hostContext).isFinishing()) {
            postDelayed(new TextDrawInvalidator(this), 100L);
            viewWidth = w;
            viewHeight = h;
            if (pageCreator != null) {
                pageCreator.setPosition(viewWidth, viewHeight);
            }
            PageFooterDrawer.setViewSize(viewWidth, viewHeight);
            if (layoutHelper != null) {
                layoutHelper.setWidth(viewWidth);
            }
            if (oldw != 0 && Math.abs(oldh - h) > 5) {
                relayout();
            }
        }
    }

    public void setHeadOrEndEShow(boolean shown) {
        headOrEndShown = shown;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /**
     * The whole EPUB book is being downloaded (bought while reading): the reader is told so; the
     * chapter is read again from the book file once it is there.
     */
    public void showDownloading() {
        com.baidu.shucheng91.common.ToastHelper.showShortResId(com.nd.android.pandareader.dudu.R.string.reader_book_downloading);
    }

    /**
     * Online books never mark the head or end from an empty or last page; see loadNext and
     * loadPrevious.
     */
    final boolean isOnlineBook() {
        return chapterLoader instanceof OnlineChapterProvider;
    }

    /**
     * Any running turn is cancelled and its pages reset, and the note selection is cleared, so
     * nothing is left mid-gesture when touch comes back.
     */
    public void lockTouch() {
        touchDisabled = true;
        pageTurner.cancelAnimation();
        pageTurner.resetPages();
        noteSelector.clearSelection(false);
    }

    public void unlockTouch() {
        touchDisabled = false;
    }

    public String getRealPath() {
        return realPath;
    }

    /**
     * A null flag reads as false.
     */
    public boolean isRefreshing() {
        return refreshFlag == null ? false : refreshFlag.booleanValue();
    }

    public boolean isLayoutRunning() {
        return isLayouting;
    }

    public boolean isOnlinePagedMode() {
        return chapterSwitcherState == CHAPTER_SWITCHER_IDLE && !SettingPrefs.isScrollMode() && chapterLoader instanceof OnlineChapterProvider;
    }

    public boolean hasNoCurrentPage() {
        return pageCache.getRelative(0) == null;
    }

    /**
     * Posted, so the step runs on the UI thread after the current event.
     */
    public void postShowNext() {
        post(new ReadStepRunner(this));
    }

    public void postShowPrevious() {
        post(new TextDrawTickRunnable(this));
    }

    /**
     * When slot 0 belongs to a chapter other than the provider's getPageCount value, the provider
     * moves there and message 60634 carries the chapter as arg1; otherwise the activity's
     * chapterSwitching flag is cleared.
     */
    final void syncChapter(int index) {
        PageLayout page = pageCache.getRelative(0);
        if (page != null) {
            int chapter = page.getChapterIndex();
            if (chapter != chapterLoader.getPageCount()) {
                chapterLoader.setPosition(chapter);
                initFinishHandler.sendMessage(initFinishHandler.obtainMessage(60634, chapter, 0));
            } else {
                TextViewerActivity.chapterSwitching = false;
            }
        }
    }

    /**
     * Paged mode only: a dirty current page is cleaned, the head is marked reached for local
     * books, and slots 1 and 2 are dropped and loaded again on the worker thread.
     */
    final void reloadDirtyPage() {
        if (!SettingPrefs.isScrollMode()) {
            PageLayout page = pageCache.getRelative(0);
            if (page != null && page.isDirty()) {
                page.setDirty(false);
                if (!isOnlineBook()) {
                    headReached = true;
                }
                pageCache.putRelative(1, null);
                pageCache.putRelative(2, null);
                reloadForward();
            }
        }
    }

    /**
     * With a bookId, in paged mode, and when isAdPage accepts the chapter, slots 1 and 2 are
     * dropped and reloaded so they are built again with the ad rule.
     */
    public void refreshAdPages(int chapter) {
        if (bookId != null && !SettingPrefs.isScrollMode() && isAdPage(chapter)) {
            pageCache.putRelative(1, null);
            pageCache.putRelative(2, null);
            reloadForward();
        }
    }

    /**
     * A cover page in slot 1 is removed by moving slot 2 down; one in slot 2 is dropped. Forward
     * pages reload in every case, whether an insert page was found or not.
     */
    public void removeInsertPages() {
        if (bookId != null && !SettingPrefs.isScrollMode()) {
            if (isInsertPage(1)) {
                pageCache.putRelative(1, pageCache.getRelative(2));
                pageCache.putRelative(2, null);
            } else if (isInsertPage(2)) {
                pageCache.putRelative(2, null);
            }
            reloadForward();
        }
    }

    public boolean isInsertPage(int index) {
        return pageCache.getRelative(index) instanceof CoverPanel;
    }

    final void dispatchPageShown() {
        PageLayout page = pageCache.getRelative(0);
        if (page != null) {
            page.reset();
        }
    }

    /**
     * Paged mode marks only the current page; scroll mode marks every slot 0 to 2 whose text range
     * overlaps the note, and each changed bitmap is redrawn.
     */
    public void addNote(PageItem item) {
        int color = NoteSelector.getHighlightColor(item.bookmark.getSpeed());
        Drawable drawable = NoteSelector.getNoteIcon(hostContext, item.bookmark);
        if (!SettingPrefs.isScrollMode()) {
            PageLayout page = pageCache.getRelative(0);
            if (page != null) {
                page.addPageItem(item, color, drawable);
            }
            bitmapCache.redrawPage(0);
        } else {
            long start = item.bookmark.getStartTime();
            long end = item.bookmark.getEndTime();
            for (int index = 0; index <= 2; index++) {
                PageLayout page = pageCache.getRelative(index);
                if (page != null && overlaps(page, start, end)) {
                    page.addHighlight(item.bookmark, null, color, drawable);
                    bitmapCache.redrawPage(index);
                }
            }
        }
        invalidate();
    }

    /**
     * Ranges are end-exclusive: a note from 10 to 20 and a page from 20 to 40 do not overlap,
     * while 10 to 21 would.
     */
    private boolean overlaps(PageLayout page, long noteStart, long noteEnd) {
        long pageStart = page.getStartOffset();
        long pageEnd = page.getEndOffset();
        return noteEnd > pageStart && noteStart < pageEnd;
    }

    /**
     * Every slot from -2 to 2 is tried, and only pages that report a change get a bitmap redraw.
     */
    public void updateNote(PageItem item) {
        Drawable drawable = NoteSelector.getNoteIcon(hostContext, item.bookmark);
        for (int index = -2; index <= 2; index++) {
            PageLayout page = pageCache.getRelative(index);
            if (page != null && page.updateHighlight(item, drawable)) {
                bitmapCache.redrawPage(index);
            }
        }
        invalidate();
    }

    public void removeNote(PageItem item) {
        for (int index = -2; index <= 2; index++) {
            PageLayout page = pageCache.getRelative(index);
            if (page != null && page.removeHighlight(item)) {
                bitmapCache.redrawPage(index);
            }
        }
        invalidate();
    }

    /**
     * A slot is redrawn when pruneNotes returns false, and the view is invalidated only if any
     * slot was.
     */
    public void refreshNotes() {
        int changed = 0;
        for (int index = -2; index <= 2; index++) {
            PageLayout page = pageCache.getRelative(index);
            if (!pageCreator.pruneNotes(page)) {
                bitmapCache.redrawPage(index);
                changed = 1;
            }
        }
        if (changed != 0) {
            invalidate();
        }
    }

    /**
     * After the provider prunes its pages, on each side the first ChapterBuyPanel found moving
     * away from the current page, and every slot beyond it, is emptied. Forward scanning starts at
     * slot 2 instead of 1 in vertical mode when scrolled more than a third of the view height:
     * -700 with a height of 1920 passes 640.
     */
    public void clearBuyPages() {
        if (chapterLoader instanceof OnlineChapterProvider) {
            ((OnlineChapterProvider) chapterLoader).pruneInvalidPages();
        }
        int index = composer.isVerticalMode() && -scrollOffset > viewHeight / 3 ? 2 : 1;
        while (index <= 2) {
            if (!(pageCache.getRelative(index) instanceof ChapterBuyPanel)) {
                index++;
                continue;
            }
            for (; index <= 2; index++) {
                pageCache.putRelative(index, null);
            }
            break;
        }
        int backIndex = -1;
        while (backIndex >= -2) {
            if (!(pageCache.getRelative(backIndex) instanceof ChapterBuyPanel)) {
                backIndex--;
                continue;
            }
            for (; backIndex >= -2; backIndex--) {
                pageCache.putRelative(backIndex, null);
            }
            break;
        }
    }

    public void refreshAdPanelPages() {
        for (int index = -2; index <= 2; index++) {
            if (pageCache.getRelative(index) instanceof CoverPanel) {
                bitmapCache.redrawPage(index);
            }
        }
        invalidate();
    }

    /** The chapter-switch and special pages (ReadPanel) around the shown one are drawn again. */
    public void refreshTitlePages() {
        for (int index = -2; index <= 2; index++) {
            if (pageCache.getRelative(index) instanceof ReadPanel) {
                bitmapCache.redrawPage(index);
            }
        }
        invalidate();
    }

    /**
     * A layout is running: jumps and relayouts wait until it ends. (refreshFlag is no busy state:
     * it stays set after a full load until the next page load starts.)
     */
    public boolean isBusy() {
        return isLayouting;
    }

    public void refreshCache() {
        bitmapCache.invalidateAll();
        invalidate();
    }

    /**
     * initFinished is reset so the next drawn page sends the init message again.
     */
    public void clearPages() {
        pageCache.clear();
        initFinished = false;
    }

    public void setReadObleTec(boolean readObleTec) {
        this.readObleTec = readObleTec;
    }

    /**
     * The controller is created once. The turn mode is saved only when none is held, so repeated
     * starts keep the first one. The first line is saved; when the turn mode must sync, settings
     * reload and the layout is rebuilt at that line, otherwise the saved line is dropped. Then the
     * controller attaches to the turner and starts.
     */
    public void startAutoRead(int mode, int speed) {
        if (autoPageTurn == null) {
            autoPageTurn = new PageFlipController(new TextDrawCallback(this), composer);
        }
        if (savedTurnMode == -1) {
            savedTurnMode = SettingPrefs.getTurnMode();
        }
        saveFirstLineHead();
        if (SettingPrefs.syncPageTurnMode()) {
            reloadSettings();
            finishRelayout();
        } else {
            firstLineHead = null;
        }
        autoPageTurn.attach(pageTurner);
        autoPageTurn.startFlip(mode, speed);
    }

    public void setAutoReadSpeed(int speed) {
        if (autoPageTurn != null) {
            autoPageTurn.setDuration(speed);
        }
    }

    /**
     * Stops the controller; when a turn mode was saved, it is written back and the layout rebuilt
     * at the first line, then the saved mode is cleared so a second stop does nothing more.
     */
    public void stopAutoRead() {
        if (autoPageTurn != null) {
            autoPageTurn.reset();
        }
        if (savedTurnMode != -1) {
            saveFirstLineHead();
            SettingPrefs.setTurnMode(savedTurnMode);
            reloadSettings();
            finishRelayout();
            savedTurnMode = -1;
        }
    }

    /**
     * Pausing reuses the controller's drag-start handling.
     */
    public void pauseAutoRead() {
        if (autoPageTurn != null) {
            autoPageTurn.onDragStart();
        }
    }

    public boolean isAutoReading() {
        return autoPageTurn != null && autoPageTurn.isActive();
    }

    /**
     * Read aloud closed: the spoken-sentence display goes and, when read aloud had interrupted
     * auto reading, auto reading starts again with the current settings.
     */
    public void restoreReadState(boolean autoReading) {
        setTtsShow(false);
        clearTtsHighlight();
        if (autoReading) {
            startAutoRead(SettingPrefs.getPageTurnStyle(), SettingPrefs.getRollSpeedDelay());
        }
        invalidate();
    }

    /**
     * Scrolls only when the listener allows that distance.
     */
    public void turnBy(int distance) {
        if (turnHandler.canScroll(distance)) {
            turnHandler.scrollBy((float) distance);
        }
    }

    /**
     * Remaining scroll room. Direction 1 (back): the heights of slots -1 and -2 up to a cover
     * page, minus scrollOffset; heights 1000 and 1000 at -300 give 2300. Direction -1 (forward):
     * the bottom of slots 0 to 2, stopping at a cover, less the visible height; with more pages
     * coming and no cover it is raised to at least the view height, and at the end half the
     * visible height is added. Any other direction gives 0.
     */
    final int scrollableDistance(int direction) {
        int distance = 0;
        if (!hasNoCurrentPage()) {
            if (direction == 1) {
                int height = 0;
                for (int index = -1; index >= -2; index--) {
                    PageLayout page = pageCache.getRelative(index);
                    if (page instanceof CoverPanel) {
                        break;
                    }
                    height = page != null ? (int) (page.getHeight() + height) : height;
                }
                return height - this.scrollOffset;
            }
            if (direction == -1) {
                int bottom = this.scrollOffset;
                int index = 0;
                int hasAdPage;
                while (true) {
                    if (index > 2) {
                        hasAdPage = 0;
                        break;
                    }
                    PageLayout page = pageCache.getRelative(index);
                    if (page instanceof CoverPanel) {
                        hasAdPage = 1;
                        break;
                    }
                    bottom = page != null ? (int) (page.getHeight() + bottom) : bottom;
                    index++;
                }
                int visibleHeight = viewHeight - composer.getMarginBottom() - composer.getMarginTop();
                distance = bottom - visibleHeight;
                // Example: scrollOffset -300, three pages of 1000 and 1800 visible leave 900,
                // which is raised to 1920 with a view 1920 high.
                if (!endReached && pageCache.getRelative(1) != null) {
                    if (hasAdPage == 0) {
                        distance = Math.max(distance, getHeight());
                    }
                    return distance;
                }
                return distance + visibleHeight / 2;
            }
        }
        return distance;
    }

    /**
     * Computes a line-aligned offset from the current scroll position: it finds the page holding
     * the point one line above the current top, steps a paragraph gap further when a line sits
     * there, and snaps to a line with getOffsetAtY. If the result is under three quarters of the
     * text size, it retries one gap further. Returns 0 with no page or on error.
     */
    public float getNextLineOffset() {
        float offset;
        try {
            if (!hasNoCurrentPage()) {
                float lineTop = scrollOffset - textSize - lineSpacing - 1;
                int index = 0;
                PageLayout page = null;
                float pagesHeight = 0.0F;
                for (; index <= 2; index++) {
                    page = pageCache.getRelative(index);
                    if (page == null || page.getHeight() + pagesHeight > -lineTop) {
                        break;
                    }
                    pagesHeight = page.getHeight() + pagesHeight;
                }
                if (page == null) {
                    return 0.0F;
                }
                if (page.hasLineAtY(-(scrollOffset - lineSpacing + pagesHeight), paragraphSpacing, textSize + lineSpacing)) {
                    lineTop -= (float) paragraphSpacing;
                    if (-lineTop - pagesHeight > page.getHeight()) {
                        pagesHeight += page.getHeight();
                        index++;
                        page = pageCache.getRelative(index);
                        if (page == null) {
                            return 0.0F;
                        }
                    }
                }
                offset = page.getOffsetAtY(-lineTop - pagesHeight, paragraphSpacing, textSize + lineSpacing) + pagesHeight + scrollOffset;
                // Tight spacing adds padding: lineSpacing 1 adds 3, and textSize 50 or more adds
                // another 2; the retry threshold for textSize 40 is 30.
                if (lineSpacing <= 3) {
                    offset += (float) (4 - lineSpacing);
                    if (textSize >= 50) {
                        offset += 2.0F;
                    }
                }
                if (offset < textSize * 3 / 4) {
                    offset = page.getOffsetAtY((lineTop - paragraphSpacing + pagesHeight) * -1.0F, paragraphSpacing, textSize + lineSpacing) + pagesHeight + scrollOffset;
                }
                return offset;
            }
            offset = 0.0F;
        } catch (Exception e) {
            Logger.warn(e);
            offset = 0.0F;
        }
        return offset;
    }

    /**
     * Distance for one page step, signed as -direction, so forward (-1) steps are positive. Room
     * that fits within a screen less one text size is used whole. Otherwise the target is one
     * visible height away (a line less with keep-last-line on; text books going back stop one text
     * size short) and the page there snaps the step to a line. Buy panels take a full view height,
     * EPUB uses raw distances with extra cases near offset 0, and the result is capped at the
     * remaining room.
     */
    final int pageScrollDistance(int direction) {
        int visibleHeight = getHeight() - composer.getMarginTop() - composer.getMarginBottom();
        int maxDistance = scrollableDistance(direction);
        int distance;
        if (maxDistance <= visibleHeight - textSize) {
            distance = -direction * maxDistance;
        } else {
            float target;
            if (direction == -1) {
                target = scrollOffset - visibleHeight;
                if (SettingPrefs.isKeepLastLine()) {
                    target += (float) (textSize + lineSpacing);
                }
            } else {
                if (isEpub()) {
                    target = scrollOffset + visibleHeight;
                } else {
                    target = scrollOffset + visibleHeight - textSize;
                }
                if (SettingPrefs.isKeepLastLine()) {
                    target -= (float) (textSize + lineSpacing);
                }
            }
            ScrollPosition position = locatePage(target, false);
            if (position.index <= 2 && pageCache.getRelative(position.index) != null) {
                PageLayout page = pageCache.getRelative(position.index);
                if (page instanceof ChapterBuyPanel) {
                    distance = -direction * getHeight();
                } else {
                    distance = (int) (page.getOffsetAtY(position.offset, paragraphSpacing, textSize + lineSpacing) + (scrollOffset - target) - position.offset);
                    if (isEpub()) {
                        if (direction == -1) {
                            if (scrollOffset < 0 && scrollOffset > visibleHeight * -1) {
                                distance = scrollOffset + visibleHeight;
                            } else {
                                distance = (int) (scrollOffset - target);
                            }
                        } else if (scrollOffset < 0 && scrollOffset > visibleHeight * -1) {
                            distance = scrollOffset;
                        } else if (scrollOffset > 0 && scrollOffset < visibleHeight) {
                            distance = scrollOffset;
                        } else {
                            distance = (int) (scrollOffset - target);
                        }
                    }
                    if (distance > maxDistance) {
                        distance = maxDistance;
                    }
                }
            } else {
                distance = -direction * maxDistance;
            }
        }
        return distance;
    }

    /**
     * First takes the heights of slots -1 and -2 off y, then walks slots -2 to 2, adding heights
     * until y lies within one, and returns that slot and the offset inside it. Example with
     * nothing above: y -1500 and heights of 1000 give slot 1 at 500. With clampToLast, running
     * past slot 2 or onto an empty slot returns the slot before it at offset 0.
     */
    private ScrollPosition locatePage(float y, boolean clampToLast) {
        for (int index = -1; index >= -2; index--) {
            PageLayout page = pageCache.getRelative(index);
            y = page != null ? y - page.getHeight() : y;
        }
        int index = -2;
        float pagesHeight = 0.0F;
        for (; index <= 2; index++) {
            PageLayout page = pageCache.getRelative(index);
            if (page != null) {
                if (y > -(page.getHeight() + pagesHeight)) {
                    break;
                }
                pagesHeight = page.getHeight() + pagesHeight;
            }
        }
        ScrollPosition position = new ScrollPosition();
        if (clampToLast && (index > 2 || pageCache.getRelative(index) == null)) {
            position.index = index - 1;
            position.offset = 0.0F;
        } else {
            position.index = index;
            position.offset = -(y + pagesHeight);
        }
        return position;
    }

    public PageLayout getCurrentPage() {
        return pageCache != null ? pageCache.getRelative(0) : null;
    }

    /**
     * The locator picks the page from the view size, the scroll offset and the flags.
     */
    public PageLayout findVisiblePage(int flags) {
        return pageLocator != null ? pageLocator.getPage(viewWidth, viewHeight, scrollOffset, flags) : null;
    }

    public WordOffsetInfo getFirstLineHeadInfo() {
        return getLineHeadInfo(0);
    }

    public WordOffsetInfo getSecondLineHeadInfo() {
        return getLineHeadInfo(1);
    }

    public WordOffsetInfo getLineHeadInfo(int line) {
        WordOffsetInfo result = null;
        PageLayout page = findVisiblePage(39);
        WordOffsetInfo info;
        if (page != null) {
            if (line == 0 && page.hasHeader()) {
                info = new WordOffsetInfo();
                info.chapterIndex = page.getChapterIndex();
                info.offsetInFile = page.getStartPosition();
            } else {
                info = page.getWordOffsetInfo(line);
            }
        } else {
            info = null;
        }
        if (info != null) {
            if (page.getLines().size() > 0) {
                TextPage paragraph = page.getLines().get(0);
                String text = paragraph.getLineText(paragraph.getFirstLine());
                info.text = text.length() > 30 ? text.substring(0, 30) : text;
            }
            if (page.isEpub() && TextUtils.isEmpty(info.text)) {
                for (TextPage paragraph : page.getLines()) {
                    for (LayoutNode node : ((EpubPage) paragraph).elements) {
                        if (node instanceof TextRun && !TextUtils.isEmpty(node.nodeText)) {
                            info.text = node.nodeText;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(info.text)) {
                        break;
                    }
                }
            }
            result = info;
        }
        return result;
    }

    /**
     * 0 when no page is visible.
     */
    public int getChapterIndex() {
        PageLayout page = findVisiblePage(1);
        return page != null ? page.getChapterIndex() : 0;
    }

    public PageBuilder getPageBitmapCreator() {
        return pageCreator;
    }

    public TextViewerActivity getActivity() {
        return hostContext instanceof TextViewerActivity ? (TextViewerActivity) hostContext : null;
    }

    public String getBookId() {
        return bookId;
    }

    private void registerPageBuildListener() {
        pageCreator.setSpine(new PageOffsetProvider(this));
    }

    // Start of the last run of entries that refer to the same file as the given one.
    final int lastRunStart(int index) {
        if (index >= 0) {
            List<String> files = ((EpubChapterProvider) chapterLoader).getEpubInfo().getSpineItems();
            String file = files.get(index);
            int found = 0;
            // Scanning from the end: spine [a, b, b, c, b, b] with index 1 returns 4, and [b, b,
            // c] returns 0 because the run reaches the start; a negative index comes back
            // unchanged.
            for (int i = files.size() - 1; i >= 0; i--) {
                if (found == 0) {
                    found = files.get(i).equals(file) ? 1 : found;
                } else if (!files.get(i).equals(file)) {
                    index = i + 1;
                    return index;
                }
            }
            return found != 0 ? 0 : index;
        }
        return index;
    }

    // End (exclusive) of the first run of entries that refer to the same file as the given one.
    final int firstRunEnd(int index) {
        List<String> files = ((EpubChapterProvider) chapterLoader).getEpubInfo().getSpineItems();
        String file = files.get(index);
        int i = 0;
        int found = 0;
        // Spine [a, b, b, c, b] with index 4 gives 3; a run that reaches the end of the list gives
        // the list size.
        for (; i < files.size(); i++) {
            if (found == 0) {
                if (files.get(i).equals(file)) {
                    found = 1;
                }
            } else if (!files.get(i).equals(file)) {
                return i;
            }
        }
        return found != 0 ? files.size() : index;
    }

    /**
     * First spine index naming the same file: index 4 in [a, b, b, c, b] gives 1.
     */
    final int firstIndexOfSameFile(int index) {
        List<String> files = ((EpubChapterProvider) chapterLoader).getEpubInfo().getSpineItems();
        String file = files.get(index);
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).equals(file)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Number of spine entries naming the same file, the given one included: 3 for index 1 in [a,
     * b, b, c, b].
     */
    final int countSameFile(int index) {
        List<String> files = ((EpubChapterProvider) chapterLoader).getEpubInfo().getSpineItems();
        String file = files.get(index);
        int count = 0;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).equals(file)) {
                count++;
            }
        }
        return count;
    }

    /**
     * When slot 0 is the last page and scrolled wholly out of view, slot 1 is used. If that page's
     * chapter is at least 0 and below the provider's getPageIndex value, the provider switches to
     * that chapter's file with page index 0 and auto scroll and loading off, the builder is
     * rebound and the reader rewound; the activity hears of the change even if the rewind fails.
     */
    final void syncEpubChapter() {
        if (isEpub()) {
            PageLayout page = pageCache.getRelative(0);
            if (page != null && page.isLast && scrollOffset < 0 && scrollOffset * -1 > page.getHeight()) {
                page = pageCache.getRelative(1);
            }
            if (page != null) {
                int chapter = page.getChapterIndex();
                if (chapter < chapterLoader.getPageIndex() && chapter >= 0) {
                    BookSource chapterFile = chapterLoader.getChapter(chapter);
                    if (chapterFile != null) {
                        try {
                            chapterLoader.setBook(chapterFile);
                            chapterLoader.setPosition(chapterFile.getChapterIndex());
                            chapterLoader.setPageIndex(0);
                            chapterLoader.setAutoScroll(false);
                            chapterLoader.setLoading(false);
                            pageCreator.setChapterList(chapterLoader);
                            chapterLoader.getChapter(chapter).getReader().seek(0L, true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        TextViewerActivity activity = getActivity();
                        if (activity != null) {
                            activity.onChapterChanged(chapterFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the chapter from slot 0, or, with slot 0 empty, one less than slot 1's (slot 1 in
     * chapter 5 gives 4). Within the same bounds as syncEpubChapter it rewinds that chapter and
     * points the provider at it; when slot 1 is a ReaderEndPanel, the reader and the page index
     * are set to -4 instead.
     */
    final void syncEpubChapterFromPages() {
        if (isEpub()) {
            PageLayout current = pageCache.getRelative(0);
            PageLayout next = pageCache.getRelative(1);
            if (current != null || next != null) {
                int chapter = next != null ? next.getChapterIndex() - 1 : 0;
                if (current != null) {
                    chapter = current.getChapterIndex();
                }
                if (chapter < chapterLoader.getPageIndex() && chapter >= 0) {
                    BookSource chapterFile = chapterLoader.getChapter(chapter);
                    if (chapterFile != null) {
                        try {
                            chapterFile.getReader().seek(0L, true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        chapterLoader.setBook(chapterFile);
                        chapterLoader.setPosition(chapterFile.getChapterIndex());
                        if (next instanceof ReaderEndPanel) {
                            try {
                                chapterFile.getReader().seek(-4L, true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            chapterLoader.setPageIndex(-4);
                        }
                        chapterLoader.setAutoScroll(false);
                        chapterLoader.setLoading(false);
                        pageCreator.setChapterList(chapterLoader);
                        TextViewerActivity activity = getActivity();
                        if (activity != null) {
                            activity.onChapterChanged(chapterFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * The keywords are handed to the builder through setChapterName.
     */
    public void setKeywords(String keywords) {
        pageCreator.setChapterName(keywords);
    }

    /**
     * EPUB pages match by text and length, text pages by text and offset.
     */
    final void applySearchHighlight() {
        PageLayout page = pageCache.getRelative(0);
        if (page != null && searchMatch != null) {
            if (isEpub()) {
                page.searchTextAndSetIndex(searchMatch.getChapterName(), searchMatch.getTextLength(), searchMatch.getChapterName());
            } else {
                page.searchAndSetIndex(searchMatch.getChapterName(), (int) searchMatch.getOffset());
            }
        }
    }

    /**
     * Only a dirty previous page of a non-EPUB book takes the match's page index.
     */
    final void applySearchHighlightToPrevious() {
        PageLayout page = pageCache.getRelative(-1);
        if (searchMatch != null && !isEpub() && page != null && page.isDirty()) {
            page.setSearchHitIndex(searchMatch.getPageIndex());
        }
    }

    /**
     * Search state is dropped from the builder and from every slot, then all bitmaps are redrawn.
     */
    public void clearSearch() {
        searchMatch = null;
        if (pageCreator != null) {
            pageCreator.setChapterName(null);
        }
        for (int index = -2; index <= 2; index++) {
            PageLayout page = pageCache.getRelative(index);
            if (page != null) {
                page.setTitleForLines(null);
            }
        }
        refreshCache();
    }

    /**
     * Moves the hit index by step only when the keyword matches the previous search; otherwise it
     * stores the new match and returns false. A target below 0 moves to the previous page, which
     * is then shown (current 1, step -3, previous count 10 gives 8). A target inside the page
     * stays there. One past it moves to the next page, which is then shown (count 10, target 11
     * gives 1). Returns false when the current index is negative or no page fits.
     */
    public boolean moveSearchHighlight(ChapterItem searchMatch, int step) {
        ChapterItem previousMatch = this.searchMatch;
        this.searchMatch = searchMatch;
        boolean moved;
        if (previousMatch != null && TextUtils.equals(searchMatch.getChapterName(), previousMatch.getChapterName())) {
            PageLayout page = pageCache.getRelative(0);
            if (page != null) {
                int current = page.getSearchHitIndex();
                if (current < 0) {
                    return false;
                }
                int count = page.getTotalCharCount();
                int target = current + step;
                if (target < 0) {
                    PageLayout previousPage = pageCache.getRelative(-1);
                    if (previousPage != null) {
                        int previousCount = previousPage.getTotalCharCount();
                        if (previousCount + target >= 0) {
                            // A dirty previous page takes the match's page index instead of the
                            // computed one.
                            if (previousPage.isDirty()) {
                                previousPage.setSearchHitIndex(searchMatch.getPageIndex());
                            } else {
                                previousPage.setSearchHitIndex(target + previousCount);
                                bitmapCache.redrawPage(0);
                            }
                            bitmapCache.redrawPage(-1);
                            postShowPrevious();
                            return true;
                        }
                    }
                } else {
                    if (target < count) {
                        page.setSearchHitIndex(target);
                        bitmapCache.redrawPage(0);
                        invalidate();
                        PageLayout previousPage = pageCache.getRelative(-1);
                        if (previousPage != null && previousPage.isDirty()) {
                            previousPage.setSearchHitIndex(searchMatch.getPageIndex());
                            bitmapCache.redrawPage(-1);
                        }
                        return true;
                    }
                    PageLayout nextPage = pageCache.getRelative(1);
                    if (nextPage != null && target - count < nextPage.getTotalCharCount()) {
                        nextPage.setSearchHitIndex(target - count);
                        bitmapCache.redrawPage(0);
                        bitmapCache.redrawPage(1);
                        postShowNext();
                        return true;
                    }
                }
            }
            moved = false;
        } else {
            moved = false;
        }
        return moved;
    }
}
