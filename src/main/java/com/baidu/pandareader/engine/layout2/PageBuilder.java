/*
 * Lays out reader pages one at a time, either from plain-text chapter files read paragraph by
 * paragraph or from EPUB chapters whose layout nodes are grouped into page lines. getPageAt moves
 * forward: after a finished page it opens the next chapter, otherwise it continues from the last
 * line of the previous page until the content height is filled. getPreviousPage walks backward
 * from the first line of the current page, collecting earlier paragraphs until they would
 * overflow, and trims what no longer fits. Both share mutable state: the chapter list, the style,
 * lineHeight and contentHeight from recalculateLayout, charOffset handed from one TextPage to the
 * next, and for EPUB the bookFile, format and jump-target fields. setPosition or setRenderConfig
 * must run before building pages so the height limits match the view, and each finished page gets
 * its note highlights attached.
 */
package com.baidu.pandareader.engine.layout2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;
import com.baidu.pandareader.engine.Epub.content.PositionRegistry;
import com.baidu.pandareader.engine.Epub.decor.BackgroundDecor;
import com.baidu.pandareader.engine.Epub.decor.NoteDecor;
import com.baidu.pandareader.engine.bean.ReadPosition;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.pandareader.engine.book.ReadEngine;
import com.baidu.pandareader.engine.render.ImageResolver;
import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.pandareader.engine.layout.source.ReadProgress;
import com.baidu.pandareader.engine.layout.style.DefaultReadStyle;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.note.NoteSelector;
import com.nd.android.pandareaderlib.encoding.ContentSource;
import com.nd.android.pandareaderlib.encoding.TextFileSource;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PageBuilder {
    /**
     * Passed to every TextPage and header creation so image content in lines can be resolved.
     */
    private ImageResolver imageResolver;
    private int pageWidth;
    private int pageHeight;
    /**
     * Vertical start handed to each new PageLayout; buildChapterPage adds the chapter description
     * only while this is below viewHeight.
     */
    private int startPosition;
    private int viewHeight;
    /**
     * Height limit lines are laid out against: viewHeight minus the bottom margin, or minus the
     * font descent in vertical mode.
     */
    private int contentHeight;
    /**
     * Equal to the style's text size; used as the per-line step and subtracted from the running
     * top when a page's content bottom is set.
     */
    private int lineHeight;
    private String chapterName;
    private Context appContext;
    /**
     * Set to "epub" once isEpubFormat detects an .epub title or getEpubPage runs, and never
     * cleared by the shown code, so later checks skip the title test.
     */
    public String format = "";

    /**
     * Reader of the EPUB chapter last opened by getEpubPage or createEpubPage; EPUB note lookups
     * use it as a TextFileSource.
     */
    private ContentSource bookFile;
    public HashMap<Integer, List<ReadPosition>> notesByPage = new HashMap<>();

    /**
     * Supplies chapters, layout chunks, page index and note search; getPageAt and getPreviousPage
     * return null while it is unset.
     */
    private ReadEngine chapterList;
    private String bookId;
    private TextLayout contentSource;
    private String bookPath;
    /**
     * Target node index and offset inside an EPUB chapter, parsed from a "zoom:" book path or
     * found by element id; reset to 0 once a page containing the target is chosen.
     */
    private int zoomIndex = 0;
    private int zoomOffset = 0;
    private View pageView;
    /**
     * Maps between chapter indexes and EPUB spine positions through its mapTo methods; only the
     * EPUB paths read it.
     */
    private IndexMapper spine;
    private ReadStyle renderConfig = DefaultReadStyle.INSTANCE;
    /**
     * Value from getIndentMode or getFirstLineMode of the line created last, handed to the next
     * TextPage creation; getPageAt and fillPreviousLines reset it to 0 before they start.
     */
    private int charOffset;

    /**
     * Keeps the application context rather than the given one; it is later used for note icons,
     * EPUB node styling and screen height.
     */
    public PageBuilder(Context context, String bookId, String bookPath) {
        this.appContext = context.getApplicationContext();
        this.bookId = bookId;
        this.bookPath = bookPath;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Context getContext() {
        return this.appContext;
    }

    public ReadStyle getRenderConfig() {
        return this.renderConfig;
    }

    public void setRenderConfig(ReadStyle readStyle) {
        // The layout is recomputed right away so pages built after a style change use the new line
        // and content heights.
        this.renderConfig = readStyle;
        recalculateLayout();
    }

    /**
     * Progress by chapter: the current chapter (counted from 1) of the chapter count; null without
     * chapters.
     */
    public ReadProgress getProgress() {
        // Example: a current chapter at index 4 of 10 chapters gives ReadProgress(5, 10); a
        // missing chapter or a count of 0 or less gives null.
        BookSource chapter = this.chapterList != null ? this.chapterList.getCurrentChapter() : null;
        if (chapter == null || chapter.getChapterCount() <= 0) {
            return null;
        }
        return new ReadProgress(chapter.getChapterIndex() + 1, chapter.getChapterCount());
    }

    public int getStartPosition() {
        return this.startPosition;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public void setImageResolver(ImageResolver imageResolver) {
        this.imageResolver = imageResolver;
    }

    public void setContentSource(TextLayout textLayout) {
        this.contentSource = textLayout;
    }

    public ReadEngine getChapterList() {
        return this.chapterList;
    }

    public void setChapterList(ReadEngine readEngine) {
        this.chapterList = readEngine;
    }

    public void setPosition(int startPosition, int viewHeight) {
        // contentHeight derives from viewHeight, so the layout is recalculated after both values
        // are stored.
        this.startPosition = startPosition;
        this.viewHeight = viewHeight;
        recalculateLayout();
    }

    public void setPageSize(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public void recalculateLayout() {
        // Example: viewHeight 1000 with a bottom margin of 40 gives contentHeight 960; in vertical
        // mode the paint's descent, cast to int, is subtracted instead.
        this.lineHeight = this.renderConfig.getTextSize();
        if (this.renderConfig.isVerticalMode()) {
            this.contentHeight = this.viewHeight - ((int) this.renderConfig.getPaint().descent());
        } else {
            this.contentHeight = this.viewHeight - this.renderConfig.getMarginBottom();
        }
    }

    /**
     * Seeks back to the start when the reader sits on or past its last byte, as in position 499 of
     * a 500-byte file, so a page built from an exhausted reader starts from the chapter beginning;
     * any error is only logged.
     */
    private void rewindIfAtEnd(ContentSource source) {
        try {
            if (source != null) {
                if (source.getPosition() + 1L >= source.getLength()) {
                    source.seek(0L, true);
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    /**
     * 页面缓存，默认不使用
     */
    protected PageLayout loadCachedPage() {
        // Always null here, so callers that set tab fall through to a fresh layout; being
        // protected, a subclass can return a stored page instead.
        return null;
    }

    /**
     * Builds the single page for a chapter without a native reader or file: the chapter list lays
     * out a chunk, then a title header is placed and, near the top, the chapter description is
     * added line by line.
     */
    private PageLayout buildChapterPage(BookSource book, int startIndex) {
        PageLayout pageLayout = this.chapterList.layoutChunk(this.contentSource, this.renderConfig, startIndex, this.startPosition, this.viewHeight);
        if (null == pageLayout) {
            return null;
        }
        // EPUB chunks of this kind are one page each, so they are marked finished and last; the
        // next getPageAt call then steps to the following index.
        if (this.isEpubFormat()) {
            pageLayout.setFinished(true);
            pageLayout.pageIndex = this.chapterList.getPageIndex();
            pageLayout.isLast = true;
        }
        // Locked chapters show their chapter name, the rest show their title; the returned value
        // is the top just below that header.
        float textOffset = this.measureText(pageLayout, book, book.isLocked() ? book.getChapterName() : book.getTitle());
        // Content starts one line height above the header bottom, matching how the forward layout
        // subtracts lineHeight from its running top.
        pageLayout.setContentTop(textOffset - ((float) this.lineHeight));
        if (this.startPosition < this.viewHeight) {
            String description = book.getDescription();
            if (!TextUtils.isEmpty(description)) {
                // Each non-blank line of the description becomes its own TextPage; lines that are
                // empty after trimming are skipped.
                for (String line : description.split("\n")) {
                    if (!TextUtils.isEmpty(line.trim())) {
                        TextPage textPage = TextPage.createFromText(new StringBuffer(line), this.contentSource, null, null, this.charOffset, this.renderConfig, this.imageResolver);
                        textOffset = pageLayout.layoutLine(textPage, textOffset, true);
                        pageLayout.addLine(textPage);
                        // Once the running top reaches the page height, the line just added gets
                        // an ellipsis and the rest of the description is dropped.
                        if (textOffset >= pageLayout.getHeight()) {
                            textPage.applyEllipsis();
                            break;
                        }
                    }
                }
            }
        }
        return pageLayout;
    }

    public void setSpine(IndexMapper spine) {
        this.spine = spine;
    }

    /**
     * Lays out the title of the chapter at selectedIndex as the page header, starting at marginTop
     * + footerHeight + footerTextSize (30 + 20 + 14 = 64 for those sizes), and returns the top
     * just below it; without a title or on any error it returns footerHeight + textSize.
     */
    private float appendChapterText(PageLayout pageLayout, int selectedIndex) {
        try {
            if (hasChapterText() && pageLayout != null) {
                BookSource chapter = this.chapterList.getChapter(selectedIndex);
                if (chapter != null) {
                    float top = ((float) this.renderConfig.getMarginTop()) + this.renderConfig.getFooterHeight() + this.renderConfig.getFooterTextSize();
                    TextPage header = TextPage.createVerticalText(new StringBuffer(chapter.getTitle()), this.contentSource, chapter.getReader().getTitle(), chapter.getLanguage(), this.renderConfig, this.imageResolver);
                    pageLayout.setHeader(header);
                    pageLayout.setHeaderSpace((float) this.renderConfig.getMarginTop());
                    return pageLayout.layoutLine(header, top, false);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return this.renderConfig.getFooterHeight() + this.renderConfig.getTextSize();
    }

    /**
     * Same header layout as appendChapterText, but for any given text and chapter and without
     * checking that a title exists; errors give the footerHeight + textSize fallback.
     */
    private float measureText(PageLayout pageLayout, BookSource source, String txt) {
        try {
            float top = ((float) this.renderConfig.getMarginTop()) + this.renderConfig.getFooterHeight() + this.renderConfig.getFooterTextSize();
            TextPage header = TextPage.createVerticalText(new StringBuffer(txt), this.contentSource, source.getReader().getTitle(), source.getLanguage(), this.renderConfig, this.imageResolver);
            pageLayout.setHeader(header);
            pageLayout.setHeaderSpace((float) this.renderConfig.getMarginTop());
            return pageLayout.layoutLine(header, top, false);
        } catch (Exception e) {
            Logger.error(e);
        }
        return this.renderConfig.getFooterHeight() + this.renderConfig.getTextSize();
    }


    /**
     * Height the chapter title would take without adding it to a page: lineCount * (footerTextSize
     * + lineSpacing) - lineSpacing + footerHeight + footerSpacing. Example: 2 lines, size 14,
     * spacing 6, footer 20, footer spacing 10 gives 40 - 6 + 20 + 10 = 64; returns 0 without a
     * title or on error.
     */
    private float measureChapterLine(int chapterIndex) {
        if (hasChapterText()) {
            BookSource chapter = this.chapterList.getChapter(chapterIndex);
            if (chapter != null) {
                try {
                    return TextPage.createVerticalText(new StringBuffer(chapter.getTitle()), this.contentSource, chapter.getReader().getTitle(), chapter.getLanguage(), this.renderConfig, this.imageResolver).getLineCount() * (this.renderConfig.getFooterTextSize() + this.renderConfig.getLineSpacing()) - this.renderConfig.getLineSpacing() + this.renderConfig.getFooterHeight() + this.renderConfig.getFooterSpacing();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return 0.0f;
    }

    /**
     * 当前章节是否有标题
     */
    private boolean hasChapterText() {
        // Checks the chapter list's current chapter, whatever index the caller is laying out.
        BookSource currentChapter;
        return this.chapterList != null && (currentChapter = this.chapterList.getCurrentChapter()) != null && !TextUtils.isEmpty(currentChapter.getTitle());
    }

    /**
     * Chooses the line that starts the next page. With a previous page it continues from that
     * page's last line and seeks the reader past it; without one, a nonzero charTimes creates a
     * line at the reader's position and skips that many visual lines. Returns null when the next
     * page should start with a freshly read paragraph.
     */
    private TextPage createFirstLine(ContentSource source, PageLayout pageLayout, int chapterIndex, int charTimes) {
        TextPage textPage = null;
        try {
            TextPage nextLine;
            if (pageLayout != null) {
                // An empty previous page makes getLast throw, and the catch below turns that into
                // a null result.
                TextPage lastLine = pageLayout.getLines().getLast();
                // A sliced last line continues on the next page only when it overflowed; otherwise
                // nothing carries over and null is returned.
                if (lastLine.hasSliceCount()) {
                    if (lastLine.isOverflow()) {
                        textPage = new TextPage(lastLine);
                    }
                    return textPage;
                }
                if (lastLine.getLineCount() != 0) {
                    this.charOffset = lastLine.getIndentMode();
                }
                int firstLine;
                if (this.renderConfig.isVerticalMode()) {
                    if (!lastLine.isAtEnd()) {
                        firstLine = lastLine.getLastLine() + 1;
                    } else {
                        firstLine = -1;
                    }
                } else {
                    firstLine = lastLine.getLastLine() + 1;
                    if (this.renderConfig.isKeepOneLine()) {
                        firstLine--;
                    } else if (lastLine.isAtEnd()) {
                        firstLine = -1;
                    }
                }
                if (firstLine >= 0) {
                    nextLine = new TextPage(lastLine);
                    nextLine.setFirstLine(firstLine);
                } else {
                    nextLine = null;
                }
                // The reader moves to the end of that paragraph, so later reads continue after the
                // text already laid out.
                source.seek(lastLine.getEndOffset(), true);
            } else if (charTimes != 0 && source.getPosition() >= 0L) {
                nextLine = TextPage.createFromSource(source, this.contentSource, source.getTitle(), getChapterPath(chapterIndex), this.charOffset, -1L, this.renderConfig, this.imageResolver);
                nextLine.seekLine(charTimes);
            } else {
                nextLine = null;
            }
            textPage = nextLine;
        } catch (Exception e) {
            // 读取失败时不接续上一页
        }
        return textPage;
    }

    /**
     * 翻到第一行
     * @param l
     */
    private void rewindFile(ContentSource l) {
        if (l != null) {
            try {
                l.seek(0L, true);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }


    /**
     * 根据索引构造当前页内容
     *
     * @param targetIndex 章节索引
     * @param old 上一页，为空时从章节开头排版
     * @param tab 是否尝试读取页面缓存
     *
     * @return 页面内容布局
     */
    public synchronized PageLayout getPageAt(int targetIndex, PageLayout old, int oldChapterIndex, boolean tab) {
        PageLayout pageLayout;
        if (this.chapterList == null) {
            return null;
        }

        // Set when crossing into a new chapter; the file is then rewound and old is dropped so
        // createFirstLine reads from the top.
        boolean reset = false;
        this.charOffset = 0;

        /*
        * 如果有旧的页面，并且页面状态是已经完成绘制*/
        if (old != null && old.isFinished()) {
            reset = true;
            if (isEpubFormat()) {
                if (old.isLast) {
                    targetIndex++;
                } else {
                    targetIndex = this.spine.mapToLine(targetIndex);
                }
            } else {
                targetIndex++;
            }
        } else {
            // The cache hook is only consulted when a finished page is followed by a new chapter.
            tab = false;
        }

        BookSource targetChapter = this.chapterList.getChapter(targetIndex);
        if (null == targetChapter) {
            return null;
        }
        //存在文件的章节
        if (targetChapter.isNativeReader() && targetChapter.hasFile()) {
            //重新加载指定章节
            ContentSource openChapterFile = openChapterFile(targetIndex);
            if (null == openChapterFile) {
                return null;
            }
            if (reset) {
                rewindFile(openChapterFile);
                old = null;
                oldChapterIndex = 0;
            }
            if (tab) {
                pageLayout = loadCachedPage();
                if (pageLayout != null) {
                    return pageLayout;
                }
            }

            // A reader left at its end is rewound before the continuation line is chosen, so a
            // stale position does not yield an empty page.
            rewindIfAtEnd(openChapterFile);
            //接续上一页的首行
            TextPage createFirstLine = createFirstLine(openChapterFile, old, targetIndex, oldChapterIndex);

            // Each page starts with no header and content at the top margin; the title text is the
            // target chapter's title.
            pageLayout = new PageLayout(this.startPosition, this.contentHeight);
            pageLayout.setStyle(this.renderConfig);
            pageLayout.setChapterIndex(targetIndex);
            pageLayout.setHeader(null);
            pageLayout.setContentTop((float) this.renderConfig.getMarginTop());
            pageLayout.setTitleText(targetChapter.getTitle());

            if (isEpubFormat()) {
                pageLayout.setPageIndex(this.chapterList.getPageIndex());
                pageLayout.view = pageView;
                pageLayout.format = "epub";
                pageLayout = getEpubPage(targetIndex, pageLayout, old, this.contentSource);
                if (old != null) {
                    // Landscape or fixed EPUB pages push the previous page's content bottom down
                    // by the top margin.
                    if (pageLayout.isLandscape || pageLayout.isFixed) {
                        old.setContentBottom(old.getContentBottom() + this.renderConfig.getMarginTop());
                    }
                }
            } else {
                // The running top starts one line height below the top margin; the final content
                // bottom subtracts that line height again.
                float contentTop = ((float) this.renderConfig.getMarginTop()) + this.lineHeight;
                boolean isFirst = true;
                try {
                    pageLayout.setTotalLength(openChapterFile.getLength());
                    // The title is only added on a chapter's first page: no previous page, a
                    // reader line start of at most 3 and oldChapterIndex at most 3. isFirst is
                    // then cleared, so the loop reads a fresh paragraph instead of the
                    // continuation line.
                    if (old == null && openChapterFile.getLineStart() <= 3L && oldChapterIndex <= 3 && hasChapterText()) {
                        contentTop = appendChapterText(pageLayout, targetIndex);
                        pageLayout.setContentTop(contentTop - this.lineHeight);
                        isFirst = false;
                    }
                } catch (Exception e) {
                    return null;
                }

                try {
                    while (true) {
                        // The continuation line is used only on the first pass; every later pass,
                        // or a first pass without one, reads the next paragraph from the reader.
                        if (!isFirst || createFirstLine == null) {
                            createFirstLine = TextPage.createFromSource(openChapterFile, this.contentSource, openChapterFile.getTitle(), getChapterPath(targetIndex), this.charOffset, -1L, this.renderConfig, this.imageResolver);
                        }
                        if (createFirstLine != null && createFirstLine.getLineCount() != 0) {
                            this.charOffset = createFirstLine.getIndentMode();
                        }
                        // A null paragraph means the file is exhausted, so the page is finished
                        // with its bottom one line height above the running top.
                        if (createFirstLine == null) {
                            pageLayout.setContentBottom(contentTop - this.lineHeight);
                            pageLayout.setFinished(true);
                            attachNotes(pageLayout, (TextFileSource) openChapterFile);
                            return pageLayout;
                        }
                        //根据每行高度添加到页面内容布局中，直到超出单个页面显示范围
                        contentTop = pageLayout.layoutLine(createFirstLine, contentTop, isFirst);
                        pageLayout.addLine(createFirstLine);
                        // Vertical mode stops 2 pixels short of contentHeight: with 960 the loop
                        // ends once the top reaches 958.
                        if (contentTop >= (this.renderConfig.isVerticalMode() ? this.contentHeight - 2 : this.contentHeight)) {
                            // The page is finished only if the overflowing paragraph is complete
                            // and ends at the file's last byte; otherwise the next call continues
                            // from it through createFirstLine.
                            if (createFirstLine.isAtEnd() && createFirstLine.getEndOffset() + 1L >= openChapterFile.getLength()) {
                                pageLayout.setFinished(true);
                            }
                            break;
                        }
                        isFirst = false;
                    }
                } catch (Exception e2) {
                    Logger.error(e2);
                    return null;
                }
                // Notes are looked up between the page's start and end offsets, treating the
                // reader as a TextFileSource.
                pageLayout.setContentBottom(contentTop - this.lineHeight);
                attachNotes(pageLayout, (TextFileSource) openChapterFile);
            }
        } else {
            pageLayout = buildChapterPage(targetChapter, targetIndex);
        }
        return pageLayout;
    }


    /**
     * 获取指定页签的前一页
     * @param page 当前页
     * @param tab 是否尝试读取页面缓存
     * @return 前一页
     */
    public synchronized PageLayout getPreviousPage(PageLayout page, boolean tab) {
        int lineSpacing = this.renderConfig.getLineSpacing();
        PageLayout previousPage;
        if ((page == null) || (this.chapterList == null)) {
            return null;
        }

        float leftY = this.contentHeight;
        boolean reset = false;
        Integer byteSeek = null;
        int page_chapterIndex = page.getChapterIndex();
        if (isPageEmpty(page) || this.isEpubLastPage(page)) {
            if (isEpubFormat()) {
                // The first EPUB chapter has nothing before it. When the previous chapter has a
                // native reader, one spine step back is taken through mapToOffset and mapToColumn;
                // otherwise the index drops by one.
                if (page_chapterIndex - 1 == -1) {
                    return null;
                }
                int spineIndex = this.spine.mapToOffset(page_chapterIndex);
                if (this.chapterList.getChapter(page_chapterIndex - 1).isNativeReader()) {
                    spineIndex--;
                    page_chapterIndex = this.spine.mapToColumn(spineIndex);
                } else {
                    page_chapterIndex--;
                }
                // Marks that the EPUB reader must be set to position -4; getEpubPage treats that
                // position as a request to lay out the whole chapter and return its last page.
                byteSeek = -4;
            } else {
                page_chapterIndex--;
            }
            reset = true;
        } else {
            // The cache hook is only consulted when stepping back into another chapter.
            tab = false;
        }

        BookSource book = this.chapterList.getChapter(page_chapterIndex);
        if (book == null) {
            return null;
        }
        //章节为epub格式 加载前一个epub格式
        if (byteSeek != null && byteSeek.intValue() == -4) {
            try {
                book.getReader().seek(-4L, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Chapters without a native reader have a single page, built by buildChapterPage.
        if (!book.isNativeReader()) {
            return buildChapterPage(book, page_chapterIndex);
        }
        if (tab) {
            previousPage = loadCachedPage();
            if (previousPage != null) {
                return previousPage;
            }
        }
        previousPage = new PageLayout(this.startPosition, this.contentHeight);
        previousPage.setStyle(this.renderConfig);
        previousPage.setChapterIndex(page_chapterIndex);
        previousPage.setHeader(null);
        previousPage.setContentTop((float) this.renderConfig.getMarginTop());
        if (isEpubFormat()) {
            previousPage.view = pageView;
            previousPage.setPageIndex(this.chapterList.getPageIndex());
            // EPUB layout of the previous page is delegated to createEpubPage, which works from
            // the registered ranges of this chapter.
            previousPage = createEpubPage(book, page, previousPage, this.renderConfig);
            if (page != null) {
                if (page.isLandscape || page.isFixed) {
                    previousPage.setContentBottom(previousPage.getContentBottom() + this.renderConfig.getMarginTop());
                }
            }
        } else {
            if (reset) {//如果是上一章，将所有页码设置为完成
                try {
                    // An open failure closes the book and layout continues with whatever the
                    // reader holds.
                    book.open();
                } catch (IOException e) {
                    e.printStackTrace();
                    book.close();
                }
                previousPage.setFinished(true);
            }

            previousPage.setTitleText(book.getTitle());
            previousPage.setTotalLength(book.getTotalLength());
            LinkedList<TextPage> previousLines = new LinkedList<>();
            //插入上一页剩余内容
            float offset = fillPreviousLines(previousLines, lineSpacing, page);
            float chapterTextOffset = this.renderConfig.getMarginTop() + this.lineHeight;
            float linesStartAt = 0.0F;
            //判断上一页内容是否为空 ,剩余内容是否超过一屏
            if ((previousLines.size() == 0) || (previousLines.getFirst().getStartOffset() == 0L)) {
                if (offset < leftY) {
                    //在竖屏文字下判断
                    if (this.renderConfig.isVerticalMode() && this.hasChapterText()) {
                        // If the title does not fit in the space left (leftY - offset), it is
                        // skipped and the page shrinks to the collected lines. Example: leftY 960,
                        // offset 900 and a 64-pixel title leave only 60, so the height becomes 901
                        // minus one line and its spacing.
                        linesStartAt = measureChapterLine(page_chapterIndex);

                        if (linesStartAt > leftY - offset) {
                            leftY = offset - 1.0F;
                            previousPage.setHeight((int) offset + 1 - (this.lineHeight + lineSpacing));
                            linesStartAt = 0.0F;
                        } else {
                            chapterTextOffset = appendChapterText(previousPage, page_chapterIndex);
                            previousPage.setContentTop(chapterTextOffset - this.lineHeight);
                        }
                    } else {
                        // Horizontal mode just rebuilds the chapter's first page forward from
                        // offset 0 and marks it dirty, since the backward walk already reached the
                        // chapter start with room to spare.
                        try {
                            ContentSource openChapterFile = openChapterFile(page_chapterIndex);
                            if (openChapterFile != null) {
                                openChapterFile.seek(0L, true);
                            }
                        } catch (IOException e) {
                            Logger.error(e);
                            return null;
                        }
                        previousPage = getPageAt(page_chapterIndex, null, 0, tab);
                        if (previousPage != null) {
                            previousPage.setDirty(true);
                        }
                        return previousPage;
                    }
                }
            }
            if (previousLines.size() == 0) {
                previousPage.setContentBottom(chapterTextOffset - this.lineHeight);
            } else {
                // trimOverflow hides what lies above the top when the collected height exceeds
                // leftY; its result shifts where the first line is placed.
                float offsetY = trimOverflow(previousPage, lineSpacing, previousLines, offset, leftY);
                chapterTextOffset = offsetY + chapterTextOffset;
                //判断此页剩余多少行，（chapterTextOffset+lineHeight）到（leftY）每行增加行距,尽量把上一页的内容放入这一空行里
                if (lineSpacing + this.lineHeight + offset < leftY && !previousLines.isEmpty()) {
                    previousPage.setHeight((int) offset + 1 + (int) linesStartAt);
                }
                for (TextPage line : previousLines) {
                    chapterTextOffset = previousPage.layoutLine(line, chapterTextOffset, true);
                    previousPage.addLine(line);
                }
                previousPage.setContentBottom(chapterTextOffset - this.lineHeight);
                attachNotes(previousPage, (TextFileSource) book.getReader());
            }
        }
        return previousPage;
    }

    /**
     * 页面是否为空，没有行
     * @param page
     * @return
     */
    public boolean isPageEmpty(PageLayout page) {
        return page == null || page.hasHeader();
    }

    /**
     * 拼接部分文字
     * @param buffer
     * @param column
     * @param content
     * @return
     */
    private float prependPartialLine(LinkedList<TextPage> buffer, int column, PageLayout content) {
        TextPage first = content.getLines().getFirst();
        float prependedHeight = 0.0F;
        if ((first != null) && (!isPageEmpty(content))) {
            boolean keepOneLine = (!this.renderConfig.isVerticalMode()) && (this.renderConfig.isKeepOneLine()) && (!first.hasSliceCount());
            if ((keepOneLine) || (first.getFirstLine() != 0) || (first.isOverflow())) {
                if (first.isOverflow()) {
                    prependedHeight = 0.0F + first.getOffset();
                } else if (keepOneLine) {
                    prependedHeight = 0.0F + (first.getFirstLine() + 1) * (this.lineHeight + column);
                } else {
                    prependedHeight = 0.0F + first.getFirstLine() * (this.lineHeight + column);
                }
                TextPage copy = new TextPage(first);
                buffer.addFirst(copy);
                copy.setFirstLine(0);
            }
            if (first.getLineCount() != 0) {
                this.charOffset = first.getFirstLineMode();
            }
        }
        return prependedHeight;
    }

    /**
     * 拼接上一页剩余部分文字到当前页
     * @param buffer
     * @param column
     * @param content
     * @return
     */
    private float fillPreviousLines(LinkedList<TextPage> buffer, int column, PageLayout content) {
        float lineHeight = 0.0F;
        int chapterIndex;
        if (this.isPageEmpty(content)) {
            chapterIndex = content.getChapterIndex() - 1;
        } else {
            chapterIndex = content.getChapterIndex();
        }
        ContentSource openChapterFile = this.openChapterFile(chapterIndex);
        if (openChapterFile != null) {
            try {
                this.charOffset = 0;
                if (!this.isPageEmpty(content)) {
                    lineHeight = -column + this.prependPartialLine(buffer, column, content);
                }
                lineHeight += (float) this.renderConfig.getMarginTop();
                long position;
                if (this.isPageEmpty(content)) {
                    position = openChapterFile.getLength() - 1L;
                } else {
                    position = content.getLines().getFirst().getStartOffset();
                }

                boolean atStart = false;
                // The style's right margin value is added after each paragraph's height and also
                // reserved in the loop's fit test.
                float extraLineSpacing = this.renderConfig.getMarginRight();
                // Another paragraph is read while one more line plus spacing and that extra value
                // still fit under contentHeight, and neither offset 0 nor the chapter start has
                // been reached.
                while (this.lineHeight + column + lineHeight + extraLineSpacing < this.contentHeight && !atStart && position != 0L) {
                    // After seeking to the limit and stepping one line back, it keeps stepping
                    // back while the line still starts at or after the limit, so the reader lands
                    // on the paragraph that ends before it.
                    openChapterFile.seek(position, true);
                    openChapterFile.previousLine();
                    while (openChapterFile.getLineStart() >= position) {
                        openChapterFile.previousLine();
                    }
                    if (openChapterFile.getLineStart() == 0L) {
                        atStart = true;
                    }
                    // The paragraph is read with position as its end limit, so it stops where the
                    // text already collected begins.
                    TextPage textPage = TextPage.createFromSource(openChapterFile, this.contentSource, openChapterFile.getTitle(), this.getChapterPath(chapterIndex), this.charOffset, position, this.renderConfig, this.imageResolver);
                    if (textPage != null) {
                        if (textPage.getLineCount() != 0) {
                            this.charOffset = textPage.getFirstLineMode();
                        }
                        // The same end offset as the buffer's first entry means the reader could
                        // not move further back, so collection stops.
                        if (buffer.size() != 0 && textPage.getEndOffset() == buffer.getFirst().getEndOffset()) {
                            return lineHeight;
                        }
                        lineHeight = this.measureLine(openChapterFile, textPage, this.lineHeight + column, extraLineSpacing, false) + lineHeight;
                        buffer.addFirst(textPage);
                        position = textPage.getStartOffset();
                    }
                }
            } catch (Exception e) {
                // On any error the buffer is emptied and 0 returned, so the caller treats it as
                // nothing collected.
                Logger.error(e);
                buffer.clear();
                lineHeight = 0.0F;
            }
        }
        return lineHeight;
    }

    /**
     * 计算一段文字占用的高度，没有行时为0
     * @param source
     * @param line
     * @param step 每行高度
     * @param spacing
     * @param useFirstLine
     * @return
     */
    private float measureLine(ContentSource source, TextPage line, int step, float spacing, boolean useFirstLine) {
        int lineCount = line.computePageCount(this.lineHeight, source.getTitle());
        if (lineCount != 0) {
            line.setHasSlices(true);
            line.setImageLine(true);
        } else if (useFirstLine) {
            lineCount = line.getFirstLine();
        } else {
            lineCount = line.getLineCount();
        }
        return lineCount != 0 ? lineCount * step + spacing : 0.0F;
    }

    /**
     * 超出屏幕的文字，舍弃
     * @param pageLayout
     * @param column
     * @param buffer
     * @param top
     * @param bottom
     * @return
     */
    private float trimOverflow(PageLayout pageLayout, int column, LinkedList<TextPage> buffer, float top, float bottom)
    {
        if ((top > bottom) && (!buffer.isEmpty()))
        {
            TextPage localTextPage = buffer.getFirst();
            if (localTextPage != null)
            {
                if (localTextPage.hasSliceCount())
                {
                    if (buffer.size() > 1)
                    {
                        int lineCount = localTextPage.getLineCount();
                        buffer.removeFirst();
                        buffer.getFirst().setFirstLine(0);
                        if (!this.renderConfig.isVerticalMode())
                        {
                            if (lineCount > 0) {
                                return (this.lineHeight + column) * lineCount;
                            }
                        }
                    }
                    else
                    {
                        pageLayout.setHeight((int)bottom);
                    }
                }
                else
                {
                    int i = (int)((top - bottom) / (this.lineHeight + column));
                    localTextPage.setFirstLine((top - bottom) % (this.lineHeight + column) != 0.0F ? i + 1 : i);
                }
            }
        }
        return 0.0F;
    }


    /**
     * 设置行标题并添加笔记
     * @param content
     * @param buffer
     */
    private void attachNotes(PageLayout content, TextFileSource buffer) {
        content.setTitleForLines(this.chapterName);
        loadNotesForPage(content, buffer);
    }

    /**
     * EPUB counterpart of attachNotes; the notes are looked up by spine position instead of
     * chapter index.
     */
    private void attachEpubNotes(PageLayout lineToPage, TextFileSource content) {
        lineToPage.setTitleForLines(this.chapterName);
        loadEpubNotesForPage(lineToPage, content);
    }

    /**
     * Drops highlights whose bookmark is no longer among the notes found for the page's chapter
     * and offset range. Returns false if any was removed; a null page or no removal gives true.
     */
    public boolean pruneNotes(PageLayout page) {
        boolean noneRemoved = true;
        if (page != null) {
            List<PageItem> highlights = page.getHighlights();
            long startOffset = page.getStartOffset();
            long endOffset = page.getEndOffset();
            List<ReadPosition> notes = this.chapterList.searchText(this.bookId, this.bookPath, page.getChapterIndex(), startOffset, endOffset);
            List removed = new ArrayList<>();
            noneRemoved = true;
            for (PageItem pageItem : highlights) {
                if (!notes.contains(pageItem.bookmark)) {
                    noneRemoved = false;
                    removed.add(pageItem);
                }
            }
            highlights.removeAll(removed);
        }
        return noneRemoved;
    }

    /**
     * Clears the page's highlights, then adds one per note found for its chapter and offsets, with
     * a color from getSpeed and an icon from NoteSelector.
     */
    private void loadNotesForPage(PageLayout content, TextFileSource bookmark) {
        if (this.chapterList != null) {
            content.clearHighlights();
            long startOffset = content.getStartOffset();
            long endOffset = content.getEndOffset();
            int chapterIndex = content.getChapterIndex();
            // EPUB pages widen the range to the whole int span, so every note of the chapter
            // matches.
            if (content.isEpub()) {
                startOffset = -2147483648L;
                endOffset = 2147483647L;
            }
            List<ReadPosition> searchText = this.chapterList.searchText(this.bookId, this.bookPath, chapterIndex, startOffset, endOffset);
            if (searchText != null && searchText.size() > 0) {
                for (ReadPosition readPosition : searchText) {
                    content.addHighlight(readPosition, bookmark, NoteSelector.getHighlightColor(readPosition.getSpeed()), NoteSelector.getNoteIcon(this.appContext, readPosition));
                }
            }
        }
    }

    private void loadEpubNotesForPage(PageLayout content, TextFileSource bm) {
        if (this.chapterList != null) {
            content.clearHighlights();
            long startOffset = content.getStartOffset();
            long endOffset = content.getEndOffset();
            // EPUB notes are stored under the spine position from mapToOffset, not the plain
            // chapter index.
            int mapToOffset = this.spine.mapToOffset(content.getChapterIndex());
            if (content.isEpub()) {
                startOffset = -2147483648L;
                endOffset = 2147483647L;
            }
            List<ReadPosition> searchText = this.chapterList.searchText(this.bookId, this.bookPath, mapToOffset, startOffset, endOffset);
            if (searchText != null && searchText.size() > 0) {
                for (ReadPosition readPosition : searchText) {
                    content.addHighlight(readPosition, bm, NoteSelector.getHighlightColor(readPosition.getSpeed()), NoteSelector.getNoteIcon(this.appContext, readPosition));
                }
            }
        }
    }

    /**
     * Returns the chapter's reader, or null when there is no chapter list or chapter, the path is
     * empty or missing on disk, or opening fails. EPUB readers are returned without open, so a
     * position set earlier, such as the -4 marker, is kept.
     */
    public ContentSource openChapterFile(int chapterIndex) {
        ContentSource result = null;
        if (this.chapterList != null) {
            BookSource chapter = this.chapterList.getChapter(chapterIndex);
            ContentSource reader;
            if (chapter != null) {
                if (TextUtils.isEmpty(chapter.getFilePath()) || !new File(chapter.getFilePath()).exists()) {
                    return result;
                }
                reader = chapter.getReader();
                if (!isEpubFormat()) {
                    try {
                        chapter.open();
                    } catch (IOException e) {
                        Logger.error(e);
                        chapter.close();
                        return result;
                    }
                }
            } else {
                reader = null;
            }
            result = reader;
        }
        return result;
    }

    /**
     * Returns the chapter's getLanguage value, which is passed in the argument slot that TextPage
     * creation takes.
     */
    private String getChapterPath(int chapterIndex) {
        return this.chapterList.getChapter(chapterIndex).getLanguage();
    }

    /**
     * Lays out one EPUB page from the registry's nodes. Mode 0 starts at the given node index and
     * offset, any other mode at the previous page's end. Consecutive inline-block nodes are
     * grouped into one EpubPage per group. Every range is registered, the lines are numbered and
     * the notes attached before returning.
     */
    private PageLayout layoutEpubPage(PositionRegistry registry, PageLayout previous, PageLayout page, ReadStyle style,
            TextLayout layout, int mode, int startIndex, int startOffset) {
        boolean vertical = style.isVerticalMode();
        if (this.chapterList != null) {
            BookSource chapter = null;
            if (registry == null) {
                chapter = this.chapterList.getChapter(page.getChapterIndex());
                if (chapter != null) {
                    registry = chapter.epubBook;
                }
            }
            ArrayList<LayoutNode> nodes = registry.nodes;
            int nodeIndex = 0;
            int nodeOffset = 0;
            if (previous != null) {
                if (mode == 0) {
                    page.margin.startIndex = startIndex;
                    page.margin.startOffset = startOffset;
                    nodeOffset = startOffset;
                    nodeIndex = startIndex;
                } else {
                    nodeOffset = previous.margin.endOffset;
                    nodeIndex = previous.margin.endIndex;
                    page.margin.startIndex = previous.margin.endIndex;
                    page.margin.startOffset = previous.margin.endOffset;
                }
                if (chapter == null) {
                    chapter = this.chapterList.getChapter(page.getChapterIndex());
                }
                if (chapter != null) {
                    page.setTitleText(chapter.getTitle());
                }
            } else {
                // Without a previous page the title is the current chapter's name, or the book
                // file name without its extension: "/books/a.epub" becomes "a".
                String title = this.chapterList.getCurrentChapter().getChapterName();
                if (title == null) {
                    // 没有名称时使用去掉扩展名的文件名
                    String path = this.chapterList.getBookTitle();
                    title = path.substring(path.lastIndexOf('/') + 1);
                    int lastIndexOf = title.lastIndexOf('.');
                    if (lastIndexOf != -1) {
                        title = title.substring(0, lastIndexOf);
                    }
                }
                page.setTitleText(title);
            }
            int top = style.getMarginTop();
            // Vertical pages that do not start at the chapter's beginning start at the top edge
            // instead of the top margin.
            if (!page.startsAtBeginning && vertical) {
                top = 0;
            }
            page.getLines().clear();
            page.pageIndex = registry.indexOfKey(page.margin.startIndex, page.margin.startOffset);
            page.document = registry;
            if (nodes != null) {
                int groupStart = -1;
                // Nodes join a group while inline-block; the group closes at a non-inline node or
                // at the last node and is laid out as lines groupStart..index.
                for (int index = nodeIndex; index < nodes.size(); index++) {
                    LayoutNode node = nodes.get(index);
                    if (groupStart == -1) {
                        groupStart = index;
                    }
                    node.applyStyle(this.appContext, style);
                    if (node instanceof BackgroundDecor && ((BackgroundDecor) node).backgroundImage != null) {
                        page.isLandscape = true;
                    }
                    if (!node.inlineBlock || index == nodes.size() - 1) {
                        if (groupStart > index) {
                            groupStart = index;
                        }
                        // Only the page's first group gets the node's left offset, and for
                        // vertical mode only on a page starting at the beginning.
                        int lineTop = groupStart == nodeIndex && (page.startsAtBeginning || !vertical) ? top + page.getLeftOffset(node) : top;
                        EpubPage epubPage = new EpubPage(this.appContext, page, nodes, groupStart, index, nodeOffset, style, lineTop, layout, 1);
                        page.addLine(epubPage);
                        top = epubPage.layoutTop;
                        // 超出页面高度，本页排版结束
                        if (epubPage.chapterIndex + top > page.getHeight() || epubPage.selectedState == 1) {
                            // Landscape or fixed pages take the full screen height as their
                            // content bottom.
                            if (!page.isLandscape && !page.isFixed) {
                                if (index > 0 && nodes.get(index) instanceof NoteDecor) {
                                    top = epubPage.chapterIndex + top;
                                }
                                page.setContentBottom((float) top);
                            } else {
                                page.setContentBottom((float) CommonUtils.getScreenHeight(this.appContext));
                            }
                            // When the group did not set an end, the current node becomes the end
                            // index.
                            if (page.margin.endIndex == 0) {
                                page.margin.endIndex = index;
                            }
                            LayoutNode current = nodes.get(index);
                            // With no end offset and a current node that is not a NoteDecor, the
                            // node counts as complete: the end index moves past it and the bottom
                            // grows by the right margin.
                            if (page.margin.endOffset == 0 && !(current instanceof NoteDecor)) {
                                page.margin.endIndex++;
                                page.setContentBottom((float) (style.getMarginRight() + top));
                            }
                            int endOffset = page.margin.endOffset;
                            if (page.margin.endOffset == -1) {
                                endOffset = 0;
                            }
                            int rangeStart = page.margin.startIndex;
                            int rangeEnd = page.margin.endIndex;
                            int rangeStartOffset = page.margin.startOffset;
                            int rangeEndOffset = page.margin.endOffset;
                            // An empty range (end at or before start, both offsets 0) gets end
                            // index start + 1 when that is inside the nodes. Example: start 5, end
                            // 5 becomes end 6, so the next page does not begin at the same node.
                            if (rangeStart >= rangeEnd && rangeStartOffset == rangeEndOffset && rangeStartOffset == 0) {
                                rangeEnd++;
                                if (rangeEnd < nodes.size()) {
                                    LineRect range = page.margin;
                                    rangeStart++;
                                    range.endIndex = rangeStart;
                                }
                            }
                            registry.register(page.margin.startIndex, page.margin.startOffset, page.margin.endIndex, endOffset);
                            // The page is finished once the range reaches the last node; when the
                            // last node is a NoteDecor, reaching the one before it with offset 0
                            // is enough.
                            if (page.margin.endIndex >= nodes.size() && page.margin.endOffset == 0
                                    && !(nodes.get(nodes.size() - 1) instanceof NoteDecor)) {
                                page.setFinished(true);
                            }
                            if (page.margin.endIndex >= nodes.size() - 1 && page.margin.endOffset == 0
                                    && nodes.get(nodes.size() - 1) instanceof NoteDecor) {
                                page.setFinished(true);
                            }
                            if (page.margin.endOffset == -1) {
                                page.margin.endOffset = 0;
                            }
                            assignChapterIndices(previous, page);
                            attachEpubNotes(page, (TextFileSource) this.bookFile);
                            return page;
                        }
                        // A group following a NoteDecor adds its chapterIndex value to the running
                        // top.
                        if (index > 0 && nodes.get(index - 1) instanceof NoteDecor) {
                            top += epubPage.chapterIndex;
                        }
                        epubPage.hitArea.bottom = top;
                        // Only the first group can start inside a node; later groups start at
                        // offset 0.
                        nodeOffset = 0;
                        groupStart = -1;
                    }
                }
            }
            // All nodes fit: the bottom is the last EpubPage's top plus its extraHeight when
            // nonzero, otherwise plus its chapterIndex value.
            if (!page.isLandscape && !page.isFixed) {
                TextPage lastLine = page.getLastLine();
                if (lastLine instanceof EpubPage) {
                    EpubPage lastPage = (EpubPage) lastLine;
                    if (lastPage.extraHeight != 0) {
                        int offsetY = lastPage.layoutTop;
                        page.setContentBottom((float) (lastPage.extraHeight + offsetY));
                    } else {
                        int offsetY = lastPage.layoutTop;
                        page.setContentBottom((float) (lastPage.chapterIndex + offsetY));
                    }
                }
            } else {
                page.setContentBottom((float) page.getHeight());
            }
            page.setFinished(true);
            updateEpubOffset(page);
            // A page ending exactly at a node boundary moves its end index past that node, and -1
            // offsets become 0, before the range is registered.
            if (page.margin.endOffset == 0 && page.margin.endIndex != 0) {
                page.margin.endIndex++;
            }
            if (page.margin.endOffset == -1) {
                page.margin.endOffset = 0;
            }
            registry.register(page.margin.startIndex, page.margin.startOffset, page.margin.endIndex, page.margin.endOffset);
            assignChapterIndices(previous, page);
            attachEpubNotes(page, (TextFileSource) this.bookFile);
        }
        return page;
    }

    /**
     * Caches "epub" in format after the first positive check on the book title's extension.
     */
    private boolean isEpubFormat() {
        if (this.format.equals("epub")) {
            return true;
        }
        if (this.chapterList == null) {
            return false;
        }
        String bookTitle = this.chapterList.getBookTitle();
        if (bookTitle == null || !bookTitle.endsWith(".epub")) {
            return false;
        }
        this.format = "epub";
        return true;
    }

    /**
     * True for EPUB pages flagged startsAtBeginning; getPreviousPage then moves to the previous
     * chapter.
     */
    private boolean isEpubLastPage(PageLayout content) {
        return isEpubFormat() && content != null && content.startsAtBeginning;
    }

    /**
     * Extends the last EpubPage's hit area bottom by its chapterIndex value, only in EPUB mode.
     */
    private void updateEpubOffset(PageLayout content) {
        if (isEpubFormat()) {
            LinkedList<TextPage> lines = content.getLines();
            if (lines != null && lines.size() > 0) {
                TextPage last = lines.getLast();
                if (last instanceof EpubPage) {
                    EpubPage epubPage = (EpubPage) last;
                    epubPage.hitArea.bottom += epubPage.chapterIndex;
                }
            }
        }
    }

    /**
     * Numbers lines backward so they end just before pageStart. Example: 100 with lines of 3 and 5
     * gives pageStart 92, the first line at 92, pageEnd 99. Later lines start one past the
     * previous end, or at it when they have no text or it is 0; each end is start + indentWidth.
     */
    private void assignLineIndices(int pageStart, PageLayout page) {
        int i = 0;
        while (i < page.getLines().size()) {
            EpubPage epubPage = (EpubPage) page.getLines().get(i);
            if (i == 0) {
                int totalLineCount = 0;
                for (TextPage line : page.getLines()) {
                    totalLineCount = ((EpubPage) line).lineCount + totalLineCount;
                }
                page.pageEnd = pageStart;
                page.pageStart = page.pageEnd - totalLineCount;
                epubPage.startOffset = page.pageStart;
                page.pageEnd--;
            } else if (epubPage.getTextBuffer() == null || epubPage.getTextBuffer().toString().length() == 0 || page.getLines().get(i - 1).endOffset == 0) {
                epubPage.startOffset = page.getLines().get(i - 1).endOffset;
            } else {
                epubPage.startOffset = page.getLines().get(i - 1).endOffset + 1;
            }
            epubPage.charTimes.setOffset(epubPage.startOffset);
            epubPage.endOffset = epubPage.startOffset + epubPage.indentWidth;
            i++;
        }
    }

    /**
     * Numbers lines forward: the first starts at the previous page's pageEnd, plus 1 when it has
     * lines, or at 0 without a previous page. The rest follow as in assignLineIndices, and pageEnd
     * tracks the last line's end.
     */
    private void assignChapterIndices(PageLayout content, PageLayout lineToPage) {
        int i = 0;
        while (i < lineToPage.getLines().size()) {
            EpubPage epubPage = (EpubPage) lineToPage.getLines().get(i);
            if (i == 0) {
                if (content != null) {
                    if (epubPage.lineCount > 0) {
                        epubPage.startOffset = content.pageEnd + 1;
                    } else {
                        epubPage.startOffset = content.pageEnd;
                    }
                    lineToPage.pageStart = (int) epubPage.startOffset;
                } else {
                    epubPage.startOffset = 0L;
                    lineToPage.pageStart = 0;
                }
            } else if (epubPage.getTextBuffer() == null || epubPage.getTextBuffer().toString().length() == 0 || lineToPage.getLines().get(i - 1).endOffset == 0) {
                epubPage.startOffset = lineToPage.getLines().get(i - 1).endOffset;
            } else {
                epubPage.startOffset = lineToPage.getLines().get(i - 1).endOffset + 1;
            }
            epubPage.charTimes.setOffset(epubPage.startOffset);
            epubPage.endOffset = epubPage.startOffset + epubPage.indentWidth;
            lineToPage.pageEnd = (int) epubPage.endOffset;
            i++;
        }
    }

    /**
     * Builds the EPUB page before content. When content lies in a later chapter, the whole target
     * chapter is laid out through getEpubPage; otherwise the registered range containing content's
     * start is found and laid out from there. Returns null if the chapter reader cannot be opened.
     */
    private PageLayout createEpubPage(BookSource book, PageLayout content, PageLayout lineToPage, ReadStyle config) {
        PositionRegistry positionRegistry = book.epubBook;
        if (this.bookFile == null) {
            this.bookFile = openChapterFile(book.getChapterIndex());
            if (this.bookFile == null) {
                return null;
            }
        }
        if (this.bookFile instanceof TextFileSource && positionRegistry != null) {
            if (content != null && lineToPage != null && content.getChapterIndex() > lineToPage.getChapterIndex()) {
                lineToPage = getEpubPage(lineToPage.getChapterIndex(), lineToPage, null, this.contentSource);
            } else {
                int pos = content == null ? 0 : content.pageStart;
                if (positionRegistry.positions.size() > 0) {
                    // Keys have the form "index,offset": "12,40" restarts layout at node 12,
                    // offset 40; no key starts at node 0, offset 0.
                    String key = positionRegistry.findKey(content.margin.startIndex, content.margin.startOffset);
                    int startOffset;
                    int startIndex;
                    if (key != null) {
                        String[] split = key.split(",");
                        startOffset = Integer.valueOf(split[1]);
                        startIndex = Integer.valueOf(split[0]);
                    } else {
                        startOffset = 0;
                        startIndex = 0;
                    }
                    lineToPage.setPageIndex(this.chapterList.getPageIndex());
                    PageLayout pageLayout = layoutEpubPage(positionRegistry, content, lineToPage, config, this.contentSource, 0, startIndex, startOffset);
                    pageLayout.setPageIndex(this.chapterList.getPageIndex());
                    if (positionRegistry != null && positionRegistry.positions != null) {
                        // Progress uses the page's 1-based position among the registered ranges,
                        // found by its margin string.
                        pageLayout.progressRatio = computeEpubProgress(positionRegistry, pageLayout, positionRegistry.positions.indexOf(pageLayout.margin.toString()) + 1);
                    } else {
                        pageLayout.progressRatio = 0.0f;
                    }
                    pageLayout.format = "epub";
                    // Lines are numbered backward so they end just before content's pageStart.
                    assignLineIndices(pos, lineToPage);
                    attachEpubNotes(pageLayout, (TextFileSource) this.bookFile);
                    lineToPage = pageLayout;
                } else {
                    assignLineIndices(pos, lineToPage);
                    attachEpubNotes(lineToPage, (TextFileSource) this.bookFile);
                }
            }
        }
        return lineToPage;
    }

   /**
    * 构建epub页面内容
    * @param chapterIndex 章节索引
    * @param content 要排版的页面
    * @param lineToPage 上一页，为空时排版整章
    * @param zipSrc
    * @return
    */
    public PageLayout getEpubPage(int chapterIndex, PageLayout content, PageLayout lineToPage, TextLayout zipSrc) {
        format = "epub";
        this.bookFile = openChapterFile(chapterIndex);
        PageLayout pageLayout;
        if (this.bookFile == null) {
            pageLayout = null;
        } else {
            PositionRegistry positionRegistry = this.chapterList.getChapter(chapterIndex).epubBook;
            if (this.bookFile.getPosition() == -4L) {
                //形成一个全章节缓存，方便翻页使用
                pageLayout = lineToPage;
                do {
                    pageLayout = layoutEpubPage(positionRegistry, pageLayout, createEpubPageInfo(chapterIndex, positionRegistry), this.renderConfig, zipSrc, 1, 0, 0);
                } while (!pageLayout.isFinished());
                if (positionRegistry != null && positionRegistry.positions != null) {
                    pageLayout.progressRatio = computeEpubProgress(positionRegistry, pageLayout, positionRegistry.positions.indexOf(pageLayout.margin.toString()) + 1);
                } else {
                    pageLayout.progressRatio = 0.0f;
                }
                try {
                    // After the full pass the reader returns to offset 0, so the -4 marker is used
                    // only once.
                    this.bookFile.seek(0L, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                pageLayout = null;
                if (lineToPage == null) {
                    boolean timesfound = false;
                    if (positionRegistry != null && positionRegistry.positions != null) {
                        positionRegistry.positions.clear();
                    } else if (positionRegistry == null) {
                        return null;
                    }
                    // A jump target is read only when isPaginated and isNightMode are both false.
                    // Example: "zoom:12;40" gives zoomIndex 12, zoomOffset 40. Any other path is
                    // matched against each node's "id" style; the index then adds the depth of
                    // first children below it, so node 7 with two levels becomes 9.
                    if (!this.chapterList.isPaginated() && !this.chapterList.isNightMode()) {
                        if (this.chapterList.getBookPath() != null && this.chapterList.getBookPath().length() > 0) {
                            if (this.chapterList.getBookPath().startsWith("zoom:")) {
                                // 格式为 zoom:索引;偏移
                                String target = this.chapterList.getBookPath();
                                this.zoomIndex = Integer.valueOf(target.split(":")[1].split(";")[0]);
                                this.zoomOffset = Integer.valueOf(target.split(":")[1].split(";")[1]);
                            } else {
                                this.zoomOffset = 0;
                                this.zoomIndex = 0;
                                for (int nodeIndex = 0; positionRegistry.nodes != null && nodeIndex < positionRegistry.nodes.size(); nodeIndex++) {
                                    LayoutNode layoutNode = positionRegistry.nodes.get(nodeIndex);
                                    if (layoutNode.styles != null && layoutNode.styles.containsKey("id")) {
                                        if (this.chapterList.getBookPath().equals(layoutNode.styles.get("id"))) {
                                            this.zoomIndex = nodeIndex;
                                            int depth = 0;
                                            while (layoutNode.children != null && layoutNode.children.size() > 0) {
                                                layoutNode = layoutNode.children.get(0);
                                                depth++;
                                            }
                                            this.zoomIndex = depth + nodeIndex;
                                            this.chapterList.setFilePath("");
                                            break;
                                        }
                                        // After any node whose id does not match, zoomIndex
                                        // returns to 0, so only a found id leaves a target.
                                        this.zoomIndex = 0;
                                    }
                                }
                            }
                        } else {
                            this.zoomOffset = 0;
                            this.zoomIndex = 0;
                            this.chapterList.setFilePath("");
                        }
                    }
                    boolean firstProgress = true;
                    int pageCount = 0;
                    PageLayout laidOut = lineToPage;
                    while (true) {
                        PageLayout pageInfo = createEpubPageInfo(chapterIndex, positionRegistry);
                        laidOut = layoutEpubPage(positionRegistry, laidOut, pageInfo, this.renderConfig, zipSrc, 1, 0, 0);
                        int nextCount = pageCount + 1;
                        // The first page laid out is the default result and is flagged
                        // needsRedraw; every later pass clears that flag on the current result.
                        if (pageCount == 0) {
                            laidOut.needsRedraw = true;
                            pageLayout = laidOut;
                        } else {
                            pageLayout.needsRedraw = false;
                        }
                        // When isNightMode is set, the page whose pageStart..pageEnd covers the
                        // getFontSize value is chosen; isPaginated picks the same way but also
                        // stops auto scroll and resets the page index.
                        if (this.chapterList.isNightMode()) {
                            if (!timesfound && laidOut.pageStart <= this.chapterList.getFontSize() && laidOut.pageEnd >= this.chapterList.getFontSize()) {
                                timesfound = true;
                                laidOut.plainText = true;
                                firstProgress = false;
                                pageLayout = laidOut;
                            }
                        } else if (this.chapterList.isPaginated()) {
                            int fontSize = this.chapterList.getFontSize();
                            if (!timesfound && fontSize >= laidOut.pageStart && fontSize <= laidOut.pageEnd) {
                                timesfound = true;
                                laidOut.plainText = true;
                                this.chapterList.setAutoScroll(false);
                                this.chapterList.setPageIndex(0);
                                firstProgress = false;
                                pageLayout = laidOut;
                            }
                        } else if (this.zoomIndex > 0 && !this.chapterList.getBookPath().startsWith("zoom:") && !timesfound
                                && this.zoomIndex >= laidOut.margin.startIndex && this.zoomIndex <= laidOut.margin.endIndex) {
                            timesfound = true;
                            laidOut.plainText = true;
                            pageLayout = laidOut;
                        }
                        // A "zoom:" target picks the page whose range holds it: range 10..14 with
                        // target 12 matches, and range 10..12 with end offset 50 matches target
                        // offset 40. A match clears the target and path, so later pages cannot
                        // match again.
                        if (this.chapterList.getBookPath() != null && this.chapterList.getBookPath().startsWith("zoom:")) {
                            int startIndex = laidOut.margin.startIndex;
                            int endIndex = laidOut.margin.endIndex;
                            int startOffset = laidOut.margin.startOffset;
                            int endOffset = laidOut.margin.endOffset;
                            int targetIndex = this.zoomIndex;
                            int targetOffset = this.zoomOffset;
                            if (startIndex <= targetIndex && endIndex > targetIndex) {
                                laidOut.plainText = true;
                                this.chapterList.setFilePath("");
                                this.zoomOffset = 0;
                                this.zoomIndex = 0;
                                pageLayout = laidOut;
                            }
                            if (startIndex <= targetIndex && endIndex == targetIndex && targetOffset < endOffset) {
                                laidOut.plainText = true;
                                this.chapterList.setFilePath("");
                                this.zoomOffset = 0;
                                this.zoomIndex = 0;
                                pageLayout = laidOut;
                            }
                            if (startIndex <= targetIndex && endIndex >= targetIndex) {
                                if (targetIndex < endIndex) {
                                    laidOut.plainText = true;
                                    this.chapterList.setFilePath("");
                                    this.zoomOffset = 0;
                                    this.zoomIndex = 0;
                                    pageLayout = laidOut;
                                }
                                if (targetIndex == endIndex && targetOffset < endOffset) {
                                    laidOut.plainText = true;
                                    this.chapterList.setFilePath("");
                                    this.zoomOffset = 0;
                                    this.zoomIndex = 0;
                                    pageLayout = laidOut;
                                }
                                if (targetIndex == endIndex && targetIndex == startIndex && targetOffset < endOffset && targetOffset >= startOffset) {
                                    laidOut.plainText = true;
                                    this.chapterList.setFilePath("");
                                    this.zoomOffset = 0;
                                    this.zoomIndex = 0;
                                    pageLayout = laidOut;
                                }
                            }
                            if (startIndex <= targetIndex && endIndex == 0) {
                                laidOut.plainText = true;
                                this.chapterList.setFilePath("");
                                this.zoomOffset = 0;
                                this.zoomIndex = 0;
                                pageLayout = laidOut;
                            }
                            if (startIndex == targetIndex && startOffset == targetOffset) {
                                laidOut.plainText = true;
                                this.chapterList.setFilePath("");
                                this.zoomOffset = 0;
                                this.zoomIndex = 0;
                                pageLayout = laidOut;
                            }
                        }
                        // On the chapter's last page progress is computed at position 1, or at the
                        // chosen page's own 1-based range position when a target page was found.
                        if (laidOut.isFinished()) {
                            pageInfo.setPageIndex(this.chapterList.getPageIndex());
                            pageLayout.setPageIndex(this.chapterList.getPageIndex());
                            if (positionRegistry != null && positionRegistry.positions != null) {
                                pageLayout.progressRatio = computeEpubProgress(positionRegistry, pageLayout, 1);
                            } else {
                                pageLayout.progressRatio = 0.0f;
                            }
                            if (!firstProgress) {
                                pageLayout.progressRatio = computeEpubProgress(positionRegistry, pageLayout, positionRegistry.positions.indexOf(pageLayout.margin.toString()) + 1);
                            }
                            break;
                        }
                        pageCount = nextCount;
                    }
                } else {
                    // Continuation path: exactly one page is laid out after lineToPage.
                    content.setPageIndex(this.chapterList.getPageIndex());
                    pageLayout = layoutEpubPage(positionRegistry, lineToPage, content, this.renderConfig, zipSrc, 1, 0, 0);
                    pageLayout.setPageIndex(this.chapterList.getPageIndex());
                    if (positionRegistry != null && positionRegistry.positions != null) {
                        pageLayout.progressRatio = computeEpubProgress(positionRegistry, pageLayout, positionRegistry.positions.indexOf(pageLayout.margin.toString()) + 1);
                    } else {
                        pageLayout.progressRatio = 0.0f;
                    }
                }
                pageLayout.format = "epub";
            }
        }
        return pageLayout;
    }

    /**
     * Progress is mapToChar * (position / rangeCount / pageIndex) + chapterIndex / pageIndex.
     * Example: 3, position 4 of 10 ranges, pageIndex 5, chapter 2 gives 3 * 0.08 + 0.4 = 0.64.
     */
    private float computeEpubProgress(PositionRegistry positionRegistry, PageLayout content, int position) {
        if (positionRegistry == null || positionRegistry.positions == null) {
            return 0.0f;
        }
        int mapToChar = this.spine.mapToChar(content.getChapterIndex());
        float size = 1.0f / positionRegistry.positions.size();
        float pageIndex = 1.0f / content.getPageIndex();
        return mapToChar * (size * position * pageIndex) + content.getChapterIndex() * pageIndex;
    }

    /**
     * Creates a blank EPUB page for chapter i with the current style, page index, view and
     * registry, ready for layoutEpubPage.
     */
    private PageLayout createEpubPageInfo(int i, PositionRegistry registry) {
        PageLayout pageLayout = new PageLayout(this.startPosition, this.contentHeight);
        pageLayout.setStyle(this.renderConfig);
        pageLayout.setChapterIndex(i);
        pageLayout.setContentTop((float) this.renderConfig.getMarginTop());
        pageLayout.setPageIndex(this.chapterList.getPageIndex());
        pageLayout.setHeader(null);
        pageLayout.format = "epub";
        pageLayout.view = this.pageView;
        pageLayout.document = registry;
        return pageLayout;
    }

    public void setPageView(View view) {
        this.pageView = view;
    }
}
