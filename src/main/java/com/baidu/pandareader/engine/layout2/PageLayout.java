/*
 * Holds one laid-out reading page: an ordered list of TextPage blocks, an optional header block,
 * the vertical band they occupy (contentTop, contentBottom, headerSpace) and a list of PageItem
 * highlight overlays. Positions are translated three ways: screen y to block and line, file offset
 * to TextPosition (locatePosition), and offset to reading progress via totalLength. A
 * TextPosition's chapterIndex field carries the index of its block in lines, and collectRects and
 * getSelectedText read it back, so positions go stale once lines changes. Drawing, layout and the
 * geometry queries dereference pageStyle, so setStyle must come first. The "epub" format string
 * switches drawing order, offset clamping and block pruning.
 */
package com.baidu.pandareader.engine.layout2;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.decor.BackgroundDecor;
import com.baidu.pandareader.engine.Epub.decor.HighlightAltDecor;
import com.baidu.pandareader.engine.Epub.decor.NoteDecor;
import com.baidu.pandareader.engine.Epub.content.EntityDecoder;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;
import com.baidu.pandareader.engine.Epub.content.PositionRegistry;
import com.baidu.pandareader.engine.bean.ReadPosition;
import com.baidu.pandareader.engine.render.PageItem;
import com.baidu.pandareader.engine.render.TextPosition;
import com.baidu.pandareader.engine.render.WordOffsetInfo;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.nd.android.pandareaderlib.encoding.TextFileSource;
import com.nd.android.pandareaderlib.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PageLayout {

    /**
     * One Paint shared by every PageLayout; its color is reset before each fill, and
     * drawHighlightRects holds its lock while setting the color and drawing.
     */
    private static final Paint highlightPaint = new Paint();
    public static HashMap<String, String> entityMap = new HashMap<String, String>();

	public boolean needsRedraw;
    /**
     * Read only by isMarginZero, which checks its startIndex and startOffset.
     */
    public LineRect margin = new LineRect();

    public float lineSpacing;
    public HashMap<LayoutNode, HighlightAltDecor> entityCache = new HashMap<LayoutNode, HighlightAltDecor>();

    public boolean isLast;
    public String format = "";
    /**
     * Returned unchanged by getPageProgress for epub pages; other formats compute progress from
     * offsets instead.
     */
    public float progressRatio;
    public int pageIndex;
    public int pageCount;
    public boolean isFixed;
    public View view;
    /**
     * Set by setStyle to whether the style's mode is 0; with an epub format and a view it changes
     * how getRemainingHeight measures.
     */
    public boolean startsAtBeginning;
    public boolean isLandscape;
    /**
     * Fallback file offset that getWordOffsetInfo reports when no block can resolve the clicked
     * line.
     */
    public int pageStart;

    protected boolean needsLayout = true;
    public int pageEnd;

    private ReadStyle pageStyle;
    /**
     * Blocks in top-to-bottom order; a block's index here is what getSelectionAt and
     * locatePosition store as a position's chapterIndex.
     */
    private LinkedList<TextPage> lines = new LinkedList<TextPage>();
    /**
     * When null, drawRects draws nothing, so search and selection fills stay hidden.
     */
    private Integer backgroundColor;

    private boolean isDirty = false;
    private boolean finished;

    /**
     * Top of the first block; mergeFrom sets it from the first block it appends, and the y lookups
     * start their walk here.
     */
    private float contentTop;
    /**
     * Used in place of contentTop as the visible top whenever a header is set.
     */
    private float headerSpace;
    public PositionRegistry document;
    private int width;
    private int height;
    /**
     * Each item's lineIndex holds the color int used to fill its rects, and icon plus bounds give
     * the optional marker drawn after the fills.
     */
    private List<PageItem> highlights;
    private float contentBottom;
    /**
     * Page-wide index of the current keyword hit, -1 until one is set.
     */
    private int searchHitIndex = -1;
    private TextPage header;
    private String titleText;
    /**
     * 总长度
     */
    private long totalLength;
    /**
     * Copied into every WordOffsetInfo this page returns and into PageItem.color by addHighlight.
     */
    private int chapterIndex;
    public boolean plainText;
    /**
     * Both lists are filled with the backgroundColor by drawContent, and only in the epub branch.
     */
    private List<RectF> selectionRects;
    private List<RectF> searchRects;


    /**
     * The style is still null here, so setStyle must run before any layout, drawing or y lookup.
     */
    public PageLayout(int width, int height) {
        isDirty = false;
        this.width = width;
        this.height = height;
        highlights = new ArrayList<PageItem>();
    }


    public ReadStyle getStyle() {
        return pageStyle;
    }

    public void setStyle(ReadStyle pageStyle) {
        this.pageStyle = pageStyle;
        if (pageStyle != null){
            // The mode is read only when a style is given; passing null keeps the previous
            // startsAtBeginning.
            startsAtBeginning = pageStyle.getMode() == 0;
        }
    }

    public int getWidth() {
        return width;
    }


    public int getHeight() {
        return height;
    }

    public void setHeader(TextPage header) {
        this.header = header;
    }

    public boolean hasHeader() {
        return header != null;
    }

    public void setHeaderSpace(float headerSpace) {
        this.headerSpace = headerSpace;
    }

    public float getContentTop() {
        return contentTop;
    }

    public void setContentTop(float value) {
        contentTop = value;
    }

    public void setTotalLength(long length) {
        totalLength = length;
    }

    public float getVisibleTop() {
        return hasHeader() ? headerSpace : contentTop;
    }

    public float getContentBottom() {
        return contentBottom;
    }

    public void setContentBottom(float value) {
        contentBottom = value;
    }

    public float getRemainingHeight() {
        // For an epub page starting at the beginning with a view: portrait and not fixed gives
        // contentBottom, landscape or fixed gives the full screen height. Otherwise the band below
        // the visible top is used: contentTop 40 and contentBottom 1000 with no header give 960.
        return startsAtBeginning && isEpub() && view != null ? !isLandscape && !isFixed ? contentBottom : CommonUtils.getScreenHeight(view.getContext()) : hasHeader() ? contentBottom - headerSpace : contentBottom - contentTop;
    }

    public void setHeight(int value) {
        height = value;
    }


    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean value) {
        isDirty = value;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String text) {
        // Epub titles may carry entity references, so they are decoded once here and getTitleText
        // returns the decoded form.
        if (isEpub()) {
            titleText = EntityDecoder.decodeEntities(text);
        } else {
            titleText = text;
        }
    }

    public void addLine(TextPage line) {
        if (lines != null)
            lines.add(line);
    }

    public LinkedList<TextPage> getLines() {
        return lines;
    }


    public boolean isEmpty() {
        // A header alone makes the page non-empty even when it has no blocks.
        return !hasHeader() && (lines == null || lines.size() == 0);
    }


    public void clearHighlights() {
        highlights.clear();
    }

    public float layoutLine(TextPage textPage, float yStart, boolean isFirst) {
        // Delegates to the block with this page's width and height; the returned height is the
        // block's own, plus paragraph spacing in the case below.
        float layoutHeight = textPage.layoutLine(yStart, isFirst, width, height);
        if (!textPage.isVertical() && textPage.isAtEnd()){
            // A horizontal page that reaches its end gets the style's paragraph spacing added to
            // its height.
            layoutHeight += pageStyle.getParagraphSpacing();
        }
        return layoutHeight;
    }

    public void setSelectionRects(List<RectF> rects) {
    	this.selectionRects = rects;
    }

    public void setSearchRange(TextPosition start, TextPosition end) {
        // Rects are built at once from the current lines, so this must be called after the blocks
        // are in place and again after they change.
        searchRects = collectRects(start, end);
    }

    public void setBackgroundColor(Integer color) {
        backgroundColor = color;
    }

    public void drawRects(List<RectF> rects, Canvas canvas) {
        if (backgroundColor != null && rects != null && rects.size() > 0) {
            highlightPaint.setColor(backgroundColor);
            for (RectF rect : rects) {

                canvas.drawRect(rect, highlightPaint);
            }
        }
    }

    /**
     * Epub draws text first and fills on top, then redraws keyword hits over the fills; other
     * formats draw highlight fills and icons first and text over them, and never draw search or
     * selection rects.
     */
    public void drawContent(Canvas canvas) {
        if (header != null) {
            // The header is drawn with the style's bottom paint, not the body paint.
            header.drawPage(canvas, width, pageStyle.getBottomPaint());
        }
        if (isEpub()) {
            if (lines != null && lines.size() > 0) {
                Paint textPaint = pageStyle.getPaint();
                for (TextPage textPage : lines) {
                    textPage.drawPage(canvas, width, textPaint);
                }
            }
            drawRects(searchRects, canvas);
            drawRects(selectionRects, canvas);
            drawHighlightRects(canvas);
            drawImageHighlights(canvas);
            if (lines != null && lines.size() > 0) {
                Paint textPaint = pageStyle.getPaint();
                for (final TextPage textPage : lines) {
                    if (textPage instanceof EpubPage) {
                        ((EpubPage) textPage).drawKeywordHighlights(canvas, textPaint);
                    }
                }
            }
        } else {
            drawHighlightRects(canvas);
            drawImageHighlights(canvas);
            if (lines != null && lines.size() > 0) {
                Paint textPaint = pageStyle.getPaint();
                for (final TextPage textPage : lines) {
                    textPage.drawPage(canvas, width, textPaint);
                }
            }
        }
    }

    private void drawHighlightRects(Canvas canvas) {
        for (PageItem highlight : highlights) {
            synchronized (highlightPaint) {
                // lineIndex holds the fill color, as set by addHighlight, addPageItem and
                // updateHighlight.
                int color = highlight.lineIndex;
                highlightPaint.setColor(color);
                for (RectF rect : highlight.rects) {
                    if (rect != null){
                        canvas.drawRect(rect, highlightPaint);
                    }
                }
            }
        }
    }

    /**
     * Only items with highlighted set and an icon get a marker; bounds are computed once and
     * cached on the item, and copyHighlights shifts cached bounds for merged pages.
     */
    private void drawImageHighlights(Canvas canvas) {
        for (PageItem highlight : highlights) {
            if (highlight.highlighted && highlight.icon != null) {
                Drawable icon = highlight.icon;
                if (highlight.bounds == null) {
                    TextPosition point = highlight.endPoint;
                    int iconSize = icon.getMinimumWidth();
                    RectF rect = null;
                    // Epub anchors the icon on the last highlight rect; other formats use the end
                    // position's bounds.
                    if (isEpub() && highlight.rects.size() > 0) {
                        rect = highlight.rects.get(highlight.rects.size() - 1);
                    } else if (point != null) {
                        rect = point.getBounds();
                    }
                    if (rect != null) {
                        // The icon overlaps the anchor's bottom-right corner by a third of its
                        // width both ways: right 300, bottom 500 and width 30 give left 290 and
                        // top 490, with the right edge at 320.
                        int left = (int) (rect.right - iconSize / 3f);
                        int top = (int) (rect.bottom - iconSize / 3f);
                        int right = left + iconSize;
                        int bottom = top + icon.getMinimumHeight();

                        highlight.bounds = new Rect(left, top, right, bottom);
                    }
                }
                if (highlight.bounds != null) {
                    icon.setBounds(highlight.bounds);
                    icon.draw(canvas);
                }
            }
        }
    }

    public void drawImages(Canvas canvas) {
        drawImageHighlights(canvas);
    }


    /**
     * Epub returns the stored ratio; a finished page returns 1; otherwise the first block's offset
     * over totalLength, so offset 2500 of 10000 gives 0.25, and a missing length or empty page
     * gives 0.
     */
    public float getPageProgress() {
        float progress = 0;
        if (isEpub()) {
            progress = progressRatio;
        } else if (finished) {
            progress = 1;
        } else if (totalLength > 0 && lines != null && lines.size() != 0) {
            TextPage textPage = lines.getFirst();
            if (textPage != null) {
                long startPosition = textPage.getCharTime(textPage.getFirstLine());
                // A zero char offset for the first visible line falls back to the block's start
                // offset.
                if (startPosition == 0) {
                    startPosition = textPage.getStartOffset();
                }
                progress = startPosition * 1.0f / totalLength;
            }
        }
        return progress;
    }

    public void setProgressRatio(float ratio) {
        progressRatio = ratio;
    }


    public float getProgressAt(float y) {
        if (totalLength > 0 && lines != null && lines.size() != 0) {
            TextPage textPage = null;
            // Stops at the first block whose last line ends below y; if none does, the last block
            // is used.
            for (Iterator<TextPage> iterator = lines.iterator(); iterator.hasNext(); ) {
                textPage = iterator.next();
                if (y < textPage.getLastLineBottom()) {
                    break;
                }
            }
            if (textPage == null) {
                return 0;
            }
            long startPosition = textPage.getCharTime(textPage.findLineAtY(y));
            if (startPosition == 0) {
                startPosition = textPage.getStartOffset();
            }

            return startPosition * 1.0f / totalLength;
        }
        return 0;
    }


    /**
     * Walks blocks from the start y, skipping zero-height ones, adding each height plus lineSpace
     * until y falls in one, then snaps to that block's line top. With contentTop 100, heights 200
     * and 300, lineSpace 10, lineHeight 40 and y 350: the first block ends at 310, and one whole
     * line below that gives 350.
     */
    public float getOffsetAtY(float y, float lineSpace, float lineHeight) {
        if (y > contentBottom) {
            return 0;
        }
        float startY;
        if (pageStyle.isVerticalMode()) {
            // In vertical mode the walk starts at the header gap, or at 0 with no header, instead
            // of contentTop.
            startY = hasHeader() ? contentTop - headerSpace : 0;
        } else {
            startY = contentTop;
        }
        TextPage textPage = null;
        int i = 0;
        while (i < lines.size()) {
            textPage = lines.get(i);
            float blockHeight = textPage.getOffset();
            if (blockHeight == 0) {
                i++;
                continue;
            }

            if (startY + blockHeight + lineSpace >= y) {
                break;
            }
            startY += blockHeight + lineSpace;
            i++;
        }
        if (textPage == null) {
            return 0;
        }
        int lineCount = (int) ((y - startY) / lineHeight);
        // The line index is clamped to the block's last line, so a y in the spacing after a block
        // snaps to its last line.
        lineCount = lineCount > textPage.getLineCount() - 1 ? textPage.getLineCount() - 1 : lineCount;
        startY += lineCount * lineHeight;
        return startY;
    }

    /**
     * Returns a cursor whose start is the block index, end the line within that block, and
     * progress the y of that line's top; y below contentBottom returns the cursor as constructed.
     */
    public TextCursor getPositionAt(float y, float lineSpace, float lineHeight) {
        TextCursor cursor = new TextCursor(this);
        // A y below the page is pulled back to half a line above the bottom before the range
        // checks.
        if (y > height) {
            y = height - lineHeight / 2;
        }
        if (y > contentBottom) {
            return cursor;
        }
        if (y < contentTop) {
            cursor.start = 0;
            cursor.end = 0;
            cursor.progress = contentTop;
            return cursor;
        }

        float startY = contentTop;
        TextPage textPage = null;
        int i = 0;
        while (i < lines.size()) {
            textPage = lines.get(i);
            float blockHeight = textPage.getOffset();
            if (blockHeight == 0) {
                i++;
                continue;
            }

            if (startY + blockHeight + lineSpace > y) {
                break;
            }
            startY += blockHeight + lineSpace;
            i++;
        }
        if (textPage == null){
            return cursor;
        }
        // When the walk runs past every block, start is clamped to the last block.
        cursor.start = i == lines.size() ? i - 1 : i;
        int lineCount ;
        // A y beyond all of the block's lines selects its last line, counted from getFirstLine.
        if (y - startY >= textPage.getLineCount() * lineHeight) {
            lineCount = textPage.getLineCount() - textPage.getFirstLine() - 1;
        } else {
            lineCount = (int) ((y - startY) / lineHeight);
            // A remainder within 0.01 of a full line counts as the next line: with lineHeight 40,
            // a distance of 79.995 gives 1 and is bumped to 2.
            if (Math.abs(((y - startY) % lineHeight) - lineHeight) < 0.01) {
                lineCount++;
            }
        }
        // Steps back one line when the chosen line would end below the block: lineCount 2 needs
        // 120, so a block of height 100 drops it to 1.
        if ((lineCount + 1) * lineHeight > textPage.getOffset() + 0.1f) {
            lineCount--;
        }
        int relativeLine = textPage.getRelativeLine(lineCount >= textPage.getLineCount() ? textPage.getLineCount() - 1 : lineCount);
        cursor.end = relativeLine >= 0 ? relativeLine : 0;
        // Sliced blocks report their full height, not a line position.
        cursor.progress = startY + (textPage.hasSliceCount() ? textPage.getOffset() : lineCount * lineHeight);
        return cursor;
    }

    /**
     * y处是否有有效的文本行，不是填充区域
     */
    public boolean hasLineAtY(float y, float heightBetween, float lineHeight) {
        // Same clamping and block walk as getPositionAt, with heightBetween as the gap between
        // blocks.
        if (y > height) {
            y = height - lineHeight / 2;
        }
        if (y > contentBottom) {
            return false;
        }
        float startY = contentTop;
        TextPage textPage = null;
        int i = 0;
        while (i < lines.size()) {
            if (lines.get(i).getOffset() == 0) {
                i++;
            } else {
                textPage = lines.get(i);
                if (textPage.getOffset() + startY + heightBetween > y) {
                    break;
                }
                startY = textPage.getOffset() == 0 ? startY : startY + heightBetween + lines.get(i).getOffset();
                i++;

            }
        }
        if (textPage == null) {
            return false;
        }

        return textPage.isAtEnd() && y - startY + heightBetween > textPage.getOffset();
    }

    /**
     * Uses the first block's first visible line offset when it has lines and is not sliced, else
     * its start offset; 0 for an empty page.
     */
    public long getStartPosition() {
        long startPosition = 0;
        if (lines != null && lines.size() != 0) {
            TextPage textPage = lines.get(0);
            if (textPage.getLineCount() != 0 && !textPage.hasSliceCount()) {
                startPosition = textPage.getCharTime(textPage.getFirstLine());
            } else {
                startPosition = textPage.getStartOffset();
            }
        }
        return startPosition;
    }

    public boolean hasTextLines() {
        for (TextPage textPage : lines) {
            if (textPage.getLineCount() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean value) {
        finished = value;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * Bounds are strict, so a y exactly on a block's top or bottom edge matches no block; the
     * first match in list order wins.
     */
    public TextPage findLineAt(float y) {
        for (TextPage textPage : lines) {
            if (y > textPage.getFirstLineTop() && y < textPage.getLastLineBottom()) {
                return textPage;
            }

        }
        return null;
    }

    /**
     * Returns null for an x outside the band between getMarginLeft() and width minus
     * getMarginRight(), and for sliced pages. The chapter index set here is the page's index
     * in lines, which collectRects and getSelectedText read back.
     */
    public TextPosition getSelectionAt(float x, float y) {
        TextPosition selection = null;
        if (lines == null || lines.size() == 0) {
            return selection;
        }
        if (x < pageStyle.getMarginLeft() || x > width - pageStyle.getMarginRight()) {
            return null;
        }
        TextPage textPage = findLineAt(y);
        if (textPage != null && !textPage.hasSliceCount()) {
            selection = textPage.hitTest(x, y);
            if (selection != null) {
                selection.setChapterIndex(lines.indexOf(textPage));
            }
        }
        return selection;
    }

    /**
     * Indexes come from the positions' chapterIndex; start is floored at 0, and end is capped by
     * the list size. Every block in range gets the full start and end and appends its own rects.
     * Missing input returns an empty list, never null.
     */
    public List<RectF> collectRects(TextPosition selectionStart, TextPosition selectionEnd) {
        LinkedList<RectF> array = new LinkedList<RectF>();
        if (lines == null || lines.size() == 0 || selectionStart == null || selectionEnd == null) {
            return array;
        }
        int startLine = Math.max(0, selectionStart.getChapterIndex());
        int endLine = selectionEnd.getChapterIndex();
        for (int i = startLine; i <= endLine && i < lines.size(); i++) {
            lines.get(i).collectHighlightRects(array, selectionStart, selectionEnd);
        }
        return array;
    }

    /**
     * Per-block texts are joined with a newline, inserted only before a non-empty piece that
     * follows existing text.
     */
    public String getSelectedText(TextPosition selectionStart, TextPosition selectionEnd) {
        if (lines == null || lines.size() == 0 || selectionStart == null || selectionEnd == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int startLine = selectionStart.getChapterIndex();
        int endLine = selectionEnd.getChapterIndex();
        for (int i = startLine; i <= endLine; i++) {
            String text = lines.get(i).getSelectedText(selectionStart, selectionEnd);
            if (!TextUtils.isEmpty(text) && builder.length() > 0){
                builder.append("\n");
            }
            builder.append(text);
        }
        return builder.toString();
    }

    public long getStartOffset() {
        return getStartPosition();
    }

    /**
     * Mirrors getStartPosition on the last block, using its page end offset unless it is empty or
     * sliced.
     */
    public long getEndOffset() {
        long endPosition = 0;
        if (lines != null && lines.size() != 0) {
            TextPage textPage = lines.get(lines.size() - 1);
            if (textPage.getLineCount() != 0 && !textPage.hasSliceCount()) {
                endPosition = textPage.getPageEndTime();
            } else {
                endPosition = textPage.getEndOffset();
            }
        }
        return endPosition;
    }

    public List<PageItem> getHighlights() {
        return highlights;
    }



    /**
     * Builds a highlight only when the bookmark range overlaps this page's offsets; otherwise it
     * returns without adding anything.
     */
    public void addHighlight(ReadPosition bookmark, TextFileSource fileSource, int color, Drawable image) {
        PageItem highlight = new PageItem();
        highlight.selected = false;
        highlight.bookmark = bookmark;
        long start = bookmark.getStartTime();
        long end = bookmark.getEndTime();
        long offsetStart = getStartOffset();
        long offsetEnd = getEndOffset();
        if (start > offsetEnd || end < offsetStart) {
            return;
        }
        // Epub clamps the range to the page: page 1000-2000 with a bookmark 900-2500 becomes
        // 1000-2001. The end then lies past the page, so locatePosition clears highlighted, and
        // the icon is drawn only on the page where the bookmark ends.
        if (isEpub()) {
            if (offsetStart > start) {
                start = offsetStart;
            }
            if (offsetEnd < end) {
                end = offsetEnd + 1;
            }
        }

        // locatePosition clears visible for a start before the page and highlighted for an end
        // after it; the block indexes it stores are what collectRects uses below.
        highlight.startPoint = locatePosition(highlight, start, true);
        highlight.endPoint = locatePosition(highlight, end, false);
        // The color field receives this page's chapter index; the paint color goes into lineIndex
        // below.
        highlight.color = getChapterIndex();
        // Missing bookmark text is filled from the on-page selection when the range lies wholly on
        // this page, otherwise read from the file source with CRLF turned into LF.
        if (TextUtils.isEmpty(bookmark.getExtra())) {
            if (highlight.visible && highlight.highlighted) {
                bookmark.setExtra(getSelectedText(highlight.startPoint, highlight.endPoint));
            } else if (fileSource != null) {
                String text = fileSource.readRange(bookmark.getStartTime(), bookmark.getEndTime());
                if (!TextUtils.isEmpty(text)) {
                    bookmark.setExtra(text.replaceAll("\r\n", "\n"));
                }
            }
        }
        highlight.rects = collectRects(highlight.startPoint, highlight.endPoint);
        highlight.lineIndex = color;
        highlight.icon = image;

        highlights.add(highlight);

    }

    /**
     * Adds an already-built item as is: no offset check, no positions, no rect computation.
     */
    public void addPageItem(PageItem pageItem, int color, Drawable icon) {

        pageItem.lineIndex = color;
        pageItem.icon = icon;


        highlights.add(pageItem);


    }

    /**
     * The first item equal to the given one takes its color, speed, label and the new icon; false
     * means no match, and nothing is added.
     */
    public boolean updateHighlight(PageItem pageItem, Drawable icon) {
        if (highlights.size() != 0) {
            for (PageItem highlight : highlights) {
                if (highlight.equals(pageItem)) {
                    highlight.lineIndex = pageItem.lineIndex;
                    highlight.bookmark.setSpeed(pageItem.bookmark.getSpeed());
                    highlight.bookmark.setLabel(pageItem.bookmark.getLabel());
                    highlight.icon = icon;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean removeHighlight(PageItem pageItem) {
        return highlights.remove(pageItem);
    }

    /**
     * Maps a file offset to a character position tagged with its block index. Offsets before the
     * page clear visible and return the first character of the first block with lines; offsets
     * after clear highlighted and return the last. Only if that block gives no character is the
     * offset clamped to its bounds and searched below.
     */
    private TextPosition locatePosition(PageItem pageItem, long position, boolean includeNode) {
        TextPosition point = null;
        if (lines == null || lines.size() == 0) {
            return point;
        }
        long s = getStartOffset();
        long end = getEndOffset();
        if (position < s) {
            pageItem.visible = false;
            for (int i = 0; i < lines.size(); i++) {
                TextPage textPage = lines.get(i);
                if (textPage.getLineCount() > 0) {
                    point = textPage.getFirstChar();
                    if (point != null) {
                        point.setChapterIndex(i);
                        return point;
                    }
                    if (textPage.getStartOffset() > s) {
                        position = textPage.getStartOffset();
                    } else {
                        position = s;
                    }
                    break;
                }
            }
        } else if (position > end) {
            pageItem.highlighted = false;
            for (int i = lines.size() - 1; i >= 0; i--) {
                TextPage textPage = lines.get(i);
                if (textPage.getLineCount() > 0) {
                    point = textPage.getLastChar();
                    if (point != null) {
                        point.setChapterIndex(i);
                        return point;
                    }
                    if (textPage.getEndOffset() < end) {
                        position = textPage.getEndOffset();
                    } else {
                        position = end;
                    }
                    break;
                }
            }
        }
        LinkedList<TextPage> proxyLines = new LinkedList<TextPage>();
        // pruneTrailingNotes edits lines itself, so the search below sees the pruned list; the
        // full copy is put back only if the search returns nothing from inside the loop.
        if (isEpub()) {
            for (final TextPage textPage : lines) {
                proxyLines.add(textPage);
            }
            pruneTrailingNotes();
        }

        for (int i = 0; i < lines.size(); i++) {
            TextPage textPage = lines.get(i);
            // An EpubPage block takes part only when isFirstLineBlank() is true; other blocks
            // always do.
            if (textPage instanceof EpubPage && !((EpubPage) textPage).isFirstLineBlank()) {
                continue;
            }
            // Block ranges are half-open: an offset equal to a block's end belongs to the next
            // block.
            if (textPage.getStartOffset() <= position && position < textPage.getEndOffset()) {
                point = textPage.findCharByTime(position, includeNode);
                if (point == null) {
                    return null;
                }
                point.setChapterIndex(i);
                return point;
            } else if (isEpub() && textPage.getEndOffset() <= position && i == lines.size() - 1) {
                point = textPage.findCharByTime(textPage.getEndOffset(), includeNode);
                if (point == null) {
                    return null;
                }
                // 到最后一行
                point.setChapterIndex(i);
                return point;
            } else if (isEpub() && textPage.getStartOffset() >= position && i == 0) {
                point = textPage.findCharByTime(textPage.getStartOffset(), includeNode);
                if (point == null) {
                    return null;
                }
                // 第一行
                point.setChapterIndex(i);
                return point;
            }
        }

        if (isEpub()) {
            lines = proxyLines;
        }

        return point;
    }

    public int getPageIndex() {
        return pageIndex;
    }


    public void setPageIndex(int value) {
        pageIndex = value;
    }


    public WordOffsetInfo getWordOffsetInfo(int clickIndex) {
        WordOffsetInfo wordOffsetInfo = null;
        if (lines == null || lines.size() == 0) {
            wordOffsetInfo = new WordOffsetInfo();
            wordOffsetInfo.chapterIndex = chapterIndex;
            wordOffsetInfo.chapterName = getTitleText();
            return wordOffsetInfo;
        }
        for (TextPage textPage : lines) {
            int lineCount = textPage.getVisibleLineCount();
            if (clickIndex < lineCount) {
                wordOffsetInfo = textPage.getCharInfoAt(clickIndex);
                break;
            }
            clickIndex -= lineCount;
        }
        if (wordOffsetInfo == null) {
            // 超出范围，取最后一行
            TextPage textPage = lines.getLast();
            wordOffsetInfo = textPage.getCharInfoAt(textPage.getLastLine() - textPage.getFirstLine());
        }
        if (wordOffsetInfo != null){
        	wordOffsetInfo.chapterIndex = chapterIndex;
        	wordOffsetInfo.chapterName = getTitleText();
            if (totalLength > 0){
            	// scale is the click's file offset over totalLength, left unset when the length is
            	// not positive.
            	wordOffsetInfo.scale = 1.0f * wordOffsetInfo.offsetInFile / totalLength;
            }
        } else {
            // Reached when the block returned null; the page start stands in as both file and
            // paragraph offset.
            wordOffsetInfo = new WordOffsetInfo();
            wordOffsetInfo.chapterIndex = chapterIndex;
            wordOffsetInfo.chapterName = getTitleText();
            wordOffsetInfo.offsetInFile = pageStart;
            wordOffsetInfo.paraOffsetInFile = pageStart;
            wordOffsetInfo.indexInPara = 0;
        }
        return wordOffsetInfo;
    }


    /**
     * Appends another page's lines and highlights, shifted by offsetY, according to bit flags. Bit
     * 1 justifies the first appended line, and bits 1 and 2 together justify later ones. Bit 4
     * hyphenates, bit 32 indents and bit 64 wraps. Bits 8, 16 and 128 (mask 0x98) control
     * highlight copying. For example, 0x23 sets justifyFirst, justifyRest and indent.
     */
    public void mergeFrom(PageLayout anotherFloatPage, float offsetY, int mergeFlags) {
        if (anotherFloatPage == null || anotherFloatPage.lines == null || anotherFloatPage.lines.size() == 0) {
            return;
        }
        boolean hyphenation = (mergeFlags & 4) == 4;
        boolean justifyFirst = (mergeFlags & 1) == 1;
        boolean justifyRest = (mergeFlags & 3) == 3;
        LayoutFlags flags = new LayoutFlags();
        flags.indent = (mergeFlags & 32) == 32;
        flags.wrap = (mergeFlags & 64) == 64;
        flags.hyphenate = hyphenation;

        // Blocks are appended only with bit 4 or bit 1; without either, only highlights can be
        // copied.
        if (hyphenation || justifyFirst){
            if (lines.size() == 0){
                // When this page is still empty, it adopts the other page's length, chapter and
                // title. The header is taken only if its shifted content top lies below the top
                // margin.
                if (anotherFloatPage.header != null && anotherFloatPage.contentTop + offsetY > pageStyle.getMarginTop()) {
                    header = anotherFloatPage.header;
                    headerSpace = anotherFloatPage.headerSpace + offsetY;
                }
                totalLength=anotherFloatPage.totalLength;

                chapterIndex=anotherFloatPage.getChapterIndex();
                titleText=anotherFloatPage.getTitleText();
            }
            flags.justify = justifyFirst;
            for (TextPage line : anotherFloatPage.lines) {
                // justify switches to justifyRest once this page holds any block.
                if (lines.size() > 0){
                    flags.justify = justifyRest;
                }
                // A block whose start and end offsets match the last block here is skipped, so
                // merging overlapping pages does not repeat it.
                if (isDuplicateLine(line)){
                    continue;
                }
                // A null result means the shifted block does not fit and is dropped; contentTop
                // follows the first appended block and contentBottom the latest.
                TextPage result = line.continueLayout(height, offsetY, flags);
                if (result != null) {
                    if (lines.size() == 0){
                        contentTop = result.getFirstLineTop();
                    }
                    lines.add(result);
                    contentBottom = result.getLastLineBottom();
                }
            }
        }
        // Bit 128 alone passes this test but copies nothing, since copyHighlights also needs bit 8
        // or 16 to select items.
        if (anotherFloatPage.highlights.size() > 0 && (mergeFlags & 0x98) != 0) {
            copyHighlights(anotherFloatPage.highlights, offsetY, mergeFlags);
        }
    }

    /**
     * Copies highlights that overlap the band between the top margin and the page height after
     * shifting by offsetY. Bit 16 copies all of them, and bit 8 copies only highlighted ones.
     * Rects are copied only with bit 128, and all copied geometry is shifted by offsetY.
     */
    public void copyHighlights(List<PageItem> highlights, float offsetY, int mergeFlags) {
        boolean copyHighlighted = (mergeFlags & 8) == 8;
        boolean copyAll = (mergeFlags & 16) == 16;
        boolean copyRects = (mergeFlags & 128) == 128;

        float top;
        float bottom;
        for (PageItem highlight : highlights) {
            // Without start bounds the top is taken as offsetY; without end bounds the bottom is
            // the page height plus offsetY.
            top = highlight.startPoint != null && highlight.startPoint.getBounds() != null ? highlight.startPoint.getBounds().top + offsetY : offsetY;
            bottom = highlight.endPoint != null && highlight.endPoint.getBounds() != null ? highlight.endPoint.getBounds().bottom + offsetY : getHeight() + offsetY;
            // Precedence gives copyAll or (highlighted and copyHighlighted). Start top 50, end
            // bottom 120 and offsetY -100 give top -50 and bottom 20, so the item is kept when the
            // top margin is below 20.
            if (bottom > pageStyle.getMarginTop() && top < height && (copyAll || highlight.highlighted && copyHighlighted)) {
                PageItem pageItem = new PageItem();
                pageItem.selected = false;
                pageItem.bookmark = highlight.bookmark;
                // 图片位置做出调整
                if (highlight.highlighted && highlight.bounds != null) {
                    Rect rect = new Rect(highlight.bounds);
                    rect.offset(0, (int) offsetY);
                    pageItem.bounds = rect;
                }
                if (copyRects && highlight.rects != null && highlight.rects.size() > 0) {
                    pageItem.rects = new ArrayList<RectF>();
                    for (RectF rectF : highlight.rects) {
                        RectF clone = new RectF(rectF);
                        clone.offset(0, offsetY);
                        pageItem.rects.add(clone);
                    }
                }
                // Start and end positions are not copied, so drawImageHighlights can place a
                // copied icon only from copied bounds or copied rects.
                pageItem.lineIndex = highlight.lineIndex;
                pageItem.icon = highlight.icon;

                this.highlights.add(pageItem);
            }
        }
    }


    /**
     * 移除末尾不含注释的空页
     */
    private void pruneTrailingNotes(){
        // Only the last block is examined: a removal leaves index equal to the new size, ending
        // the loop, so at most one block goes per call. The EpubPage cast relies on being called
        // only for epub pages.
        int index = 0;
        while (index != lines.size()){
            TextPage textPage = lines.get(index);
            boolean remove;
            // A block counts as empty when its start and end offsets are equal.
            if (textPage.startOffset == textPage.endOffset && index == lines.size() - 1) {
                remove = true;
                EpubPage epubPage = (EpubPage) textPage;
                if (epubPage.elements != null && epubPage.elements.size() > 0) {
                    for (LayoutNode layoutNode : epubPage.elements) {
                        if (layoutNode instanceof NoteDecor) {
                            remove = false;
                            break;
                        }
                    }
                }
                if (remove) {
                    lines.remove(index);
                    continue;
                }
            }
            index++;
        }
    }

    private boolean isDuplicateLine(TextPage line){
        boolean duplicate = false;
        if (lines.size() != 0){
            TextPage textPage = lines.get(lines.size() - 1);
            if (textPage.getStartOffset() == line.getStartOffset() && textPage.getEndOffset() == line.getEndOffset()){
                duplicate = true;
            }
        }
        return duplicate;
    }

    public BooleanPair createClickAction(Activity activityContext, float x, float y) {
        return null;
    }

    public boolean isEpubSupported(){
        return false;
    }

    public boolean isEpub(){
        return "epub".equals(format);
    }

    /**
     * Sums top spacing up the ancestor chain: a first child adds its own top margin, otherwise the
     * parent's top padding and margin count. A sum above a quarter of the page height is
     * quartered: height 800 and sum 260 give 65.
     */
    public int getLeftOffset(LayoutNode layoutNode) {
        int offset = 0;
        LayoutNode parent = layoutNode.parent;
        if (layoutNode != null && parent != null) {
            while (parent != null) {
                if (parent.getFirstChild() == layoutNode) {
                    offset += layoutNode.marginTop;
                } else {
                    offset += parent.paddingTop + parent.marginTop;
                }
                layoutNode = parent;
                parent = parent.parent;
            }
            if (offset > getHeight() / 4) {
                offset /= 4;
            }
        }
        return offset;
    }

    /**
     * Mirror of getLeftOffset using bottom margins, bottom padding and the last child.
     */
    public int getRightOffset(LayoutNode layoutNode) {
        int offset = 0;
        LayoutNode parent = layoutNode.parent;
        if (layoutNode != null && parent != null) {
            while (parent != null) {
                if (parent.getLastChild() == layoutNode) {
                    offset += layoutNode.marginBottom;
                } else {
                    offset += parent.paddingBottom + parent.marginBottom;
                }
                layoutNode = parent;
                parent = parent.parent;
            }
            if (offset > getHeight() / 4) {
                offset /= 4;
            }
        }
        return offset;
    }

    /**
     * 获取背景
     */
    public BackgroundDecor findBackgroundDecor() {
         // Document nodes are searched first; then each block's elements and each element's
         // ancestor chain, and the first BackgroundDecor found wins.
         if (document != null && document.nodes != null) {
            for (int i = 0; i < document.nodes.size(); i++) {
                if (document.nodes.get(i) instanceof BackgroundDecor) {
                    return (BackgroundDecor) document.nodes.get(i);
                }
            }
        }
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                TextPage textPage = lines.get(i);
                if (textPage instanceof EpubPage) {
                    EpubPage epubPage = (EpubPage) textPage;
                    if (epubPage.elements != null) {
                        for (int j = 0; j < epubPage.elements.size(); j++) {
                            LayoutNode layoutNode = epubPage.elements.get(j);
                            if (layoutNode instanceof BackgroundDecor) {
                                return (BackgroundDecor) layoutNode;
                            } else {
                                LayoutNode parent;
                                if (layoutNode != null) {
                                    parent = layoutNode.parent;
                                } else {
                                    parent = null;
                                }
                                while (parent != null) {
                                    if (parent instanceof BackgroundDecor) {
                                        return (BackgroundDecor) parent;
                                    } else {
                                        parent = parent.parent;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return null;
    }


    /**
     * Non-epub pages give null; an epub page gives the document id only when a background decor is
     * found.
     */
    public String getTitle() {
    	String title = null;
    	if (!isEpub()) {
			return title;
		}
    	BackgroundDecor backgroundNode = findBackgroundDecor();
    	if (backgroundNode != null && document != null) {
    		title = document.id;
		}
        return title;
    }

    public void markLayoutDone() {
        needsLayout = true;
    }

	public void reset() {

	}

	public boolean isMarginZero() {
		return margin != null && margin.startIndex == 0 && margin.startOffset == 0;
	}


    /**
     * For epub, the last block with a non-zero hit area width wins; if none has one, the last
     * block is returned anyway.
     */
    public TextPage getLastLine() {
        TextPage textPage = null;
        if (isEpub()) {
            for (int i = lines.size() - 1; i >= 0; i--) {
                EpubPage epubPage = (EpubPage) lines.get(i);
                textPage = epubPage;
                if (epubPage.hitArea.width() != 0) {
                    return textPage;
                }
            }
        }
        if (lines.size() > 0) {
            textPage = lines.getLast();
        } else {
            textPage = null;
        }
        return textPage;
    }

    /**
     * Sets the same keyword on every block; countKeywordMatches then counts hits per block.
     */
    public void setTitleForLines(String title) {
        for (TextPage line : lines) {
            line.setKeyword(title);
        }
    }

    public int getTotalCharCount() {
        int total = 0;
        for (TextPage line : lines) {
            total += line.countKeywordMatches();
        }
        return total;
    }

    public int getSearchHitIndex() {
        return searchHitIndex;
    }


    /**
     * Maps a page-wide hit index to a block-local one: with counts 3, 2 and 4, value 4 gives the
     * second block index 1 and the others -1. A value outside every range clears all blocks.
     */
    public void setSearchHitIndex(int value) {
        searchHitIndex = value;
        int total = 0;
        int count;
        for (TextPage line : lines) {
            count = line.countKeywordMatches();
            if (total <= value && value < total + count) {
                line.setHighlightIndex(value - total);
            } else {
                line.setHighlightIndex(-1);
            }
            total += count;
        }
    }


    /**
     * Counts non-overlapping keyword hits in the first block's text from its first visible line up
     * to startOffset. That count becomes the hit index: text "abab ab" from 0 to 5 with keyword
     * "ab" gives 2. Out-of-range offsets give 0.
     */
    public void searchAndSetIndex(String keyword, int startOffset) {
        if (lines == null || lines.size() == 0) {
            return;
        }
        TextPage firstText = lines.getFirst();
        int startIndex = firstText.getLineStart(firstText.getFirstLine());
        String text = firstText.getTextBuffer().toString();
        if (startOffset <= startIndex || startIndex < 0 || startOffset > text.length()) {
            setSearchHitIndex(0);
            return;
        }
        text = text.substring(startIndex, startOffset);
        int index = 0;
        int count = 0;
        while (true) {
            index = text.indexOf(keyword, index);
            if (index < 0) {
                break;
            }

            count++;
            index += keyword.length();
        }
        setSearchHitIndex(count);
    }

    /**
     * 在epub页面中重新定位关键字的命中序号
     */
    public void searchTextAndSetIndex(String keyword, int index, String text2) {
        // Counts hits of blocks where the keyword is absent, then in the first block holding it
        // finds which occurrence of text2 sits at index plus the keyword's position; searchFrom is
        // used only in that block, since the method returns there.
        int searchFrom = 0;
        searchHitIndex = 0;
        for (TextPage textPage : lines) {
            if (!(textPage instanceof EpubPage)) {
                continue;
            }
            int keywordCount = textPage.countKeywordMatches();
            if (keywordCount == 0) {
                continue;
            }
            String pageText = ((EpubPage) textPage).pageText;
            int keywordIndex = pageText.indexOf(keyword);
            if (keywordIndex < 0) {
                searchHitIndex += keywordCount;
                continue;
            }
            if (keywordCount != 1) {
                int target = index + keywordIndex;
                int hitIndex = 0;
                while (true) {
                    int position = pageText.indexOf(text2, searchFrom);
                    if (position < 0 || position == target) {
                        break;
                    }
                    searchFrom = position + text2.length();
                    hitIndex++;
                }
                searchHitIndex += hitIndex;
                textPage.setHighlightIndex(hitIndex);
                return;
            }
            // A block with a single hit is selected directly, without adding to searchHitIndex.
            textPage.setHighlightIndex(0);
            return;
        }
        // No Epub block had the keyword, so the hit index is reset to the page's first hit.
        setSearchHitIndex(0);
    }


}
