/*
 * Builds one laid-out page from a slice of document nodes and answers drawing, tapping and offset
 * queries about it. The constructor gathers the nodes and joins the remaining text of text nodes
 * into the page text. For page type 1 it then runs createCharInfo, which measures each node
 * against the page, trims nodes that do not fit and records where the next page starts in
 * book.margin. It also groups characters into lines and shifts the last line for right or centered
 * alignment. drawPage paints non-text nodes and drawKeywordHighlights paints text runs, so both
 * are needed for a full page.
 */
package com.baidu.pandareader.engine.Epub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.Epub.content.IntRect;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;
import com.baidu.pandareader.engine.Epub.decor.NoteDecor;
import com.baidu.pandareader.engine.Epub.decor.TextRun;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.layout2.TextPage;
import com.baidu.pandareader.engine.render.TextPosition;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.nd.android.pandareaderlib.encoding.TextIndex;
import com.nd.android.pandareaderlib.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class EpubPage extends TextPage implements Cloneable {
    /**
     * Set together with startLine when measuring stops on result 4: startLine takes
     * statusBarHeight and this takes navBarHeight.
     */
    public int endLine;
    public int navBarHeight;
    /**
     * Last entry of the book's line list when the page was built, if that entry is an EpubPage;
     * otherwise null.
     */
    public EpubPage previousPage;
    /**
     * Nodes on this page in document order; text nodes whose text lies wholly before the start
     * offset are never added, and createCharInfo drops trailing nodes that do not fit.
     */
    public ArrayList<LayoutNode> elements;
    public PageLayout book;
    public int startLine;
    /**
     * Vertical cursor that starts at the first baseline in createCharInfo and ends as the page
     * bottom stored in hitArea.bottom and layoutTop.
     */
    public int yCursor;
    public int baselineY;
    /**
     * Starting value of yCursor, kept as the vertical start of the tap area and returned by
     * getFirstLineTop when the book does not start at the beginning.
     */
    public int layoutBottom;
    /**
     * Alignment taken from the first node's textAlign when that is nonzero; only 512 and 1024
     * cause the last line to be shifted.
     */
    public int layoutMode;
    public int lineCount;
    public int startCharOffset;
    public int textEnd;
    public int marginBottom;
    public int indentWidth;
    public int statusBarHeight;
    public int lineHeight;
    public int chapterIndex;
    public int leftPadding;
    public int topPadding;
    public float density;
    public Paint customPaint;
    public Context context;
    /**
     * Page bounds for taps: top and right hold the horizontal range, left and bottom the vertical
     * range, matching the comparisons in handleTap.
     */
    public IntRect hitArea = new IntRect();
    /**
     * Set to 1 when measuring stopped at a node returning 1 to 4, i.e. the page filled up.
     */
    public int selectedState = 0;
    public int pageIndex;
    public int layoutTop;
    public int pageEndOffset;
    public LayoutNode currentElement;
    public int pageType;
    public String pageText = "";
    /**
     * One value per page character; createCharInfo treats each run of equal adjacent values as one
     * line and uses the value as that line's top.
     */
    public float[] charWidths;
    public int columnIndex;
    /** Offset in the page text where the next text run starts; the runs advance it as they measure. */
    public int charOffset;
    /** Height the page takes beyond its layout top when it is not its last line's (0 when none). */
    public int extraHeight;

    @Override
    public Object clone() {
        return copyPage();
    }


    /**
     * Instantiates a new epub page.
     *
     * @param context     the context
     * @param book        the book
     * @param nodes       the nodes
     * @param startIndex  the start index
     * @param endIndex    the end index
     * @param startOffset the start time
     * @param config      the config
     * @param layout      包含的layout
     */
    public EpubPage(Context context, PageLayout book, ArrayList<LayoutNode> nodes, int startIndex, int endIndex, int startOffset, ReadStyle config, int location, TextLayout layout, int pageType) {
        this.layout = layout;
        this.book = book;
        this.context = context;

        if (book != null && book.getLines() != null && book.getLines().size() > 0 && book.getLines().getLast() != null && book.getLines().getLast() instanceof EpubPage) {
            previousPage = (EpubPage) book.getLines().getLast();
        }
        this.pageIndex = startIndex;
        elements = new ArrayList<LayoutNode>();
        // Only the first text node is cut at startOffset; after it the offset resets to 0, so
        // later text nodes are taken whole. Example: offset 5 on "Hello world" contributes "
        // world".
        int newStartTime = startOffset;
        for (; startIndex < endIndex + 1; startIndex++) {
            LayoutNode n = nodes.get(startIndex);
            // Text nodes with no remaining text are skipped and not added to elements; non-text
            // nodes are always added.
            if (n.extraInfo instanceof org.htmlparser.nodes.TextNode) {
                String textContent = n.nodeText;
                if (newStartTime >= textContent.length()) {
                    continue;
                }
                TextRun textRun = (TextRun) n;
                // Records where in its own text this page begins, so the run measures from that
                // point.
                textRun.startIndex = newStartTime;
                pageText = pageText + textContent.substring(newStartTime, textContent.length());
                newStartTime = 0;
            }
            elements.add(n);
        }
        if (pageText != null) {
            text = new StringBuffer(pageText);
            // charX and charWidths get one slot per page character, read later by createCharInfo.
            charX = new float[text.length()];
            charWidths = new float[text.length()];
            TextIndex index = new TextIndex();
            index.setText(text.toString());
            index.setEncoding(1);
            setCharTimes(index);
        }
        this.pageType = pageType;
        this.config = config;

        this.startCharOffset = startOffset;
        // Reads config, so it must run after config is assigned above.
        loadPageMetrics();
        // Only page type 1 is measured; other types also draw nothing in drawPage.
        if (pageType == 1) {
            createCharInfo(location);
        }
    }

    /**
     * Copies the style's right margin, left margin and letter spacing into leftPadding, topPadding
     * and textEnd, in that order, for createCharInfo.
     */
    private void loadPageMetrics() {
        leftPadding = config.getMarginRight();
        topPadding = config.getMarginLeft();
        textEnd = config.getLetterSpacing();
    }

    /**
     * Creates the char info.
     *
     * @param location the location
     */
    private void createCharInfo(int location) {
        baselineY = topPadding;
        // Requires at least one element; get(0) throws on an empty list.
        LayoutNode firstNode = elements.get(0);
        if(firstNode.textAlign != 0) {
            layoutMode = firstNode.textAlign;
        }
        // Paint.ascent() is negative, so the first baseline sits textSize minus the ascent's
        // magnitude below location: location 100, size 40, ascent -37 gives 103.
        yCursor = (int) (location + (getPaint().getTextSize() + getPaint().ascent()));
        layoutBottom = yCursor;
        lineCount = 0;
        int j = -1;
        int i = 0;
        // Either runs past the last element, leaving j as the final node's result, or breaks at
        // the first node returning 1 to 4.
        while (i < elements.size()) {
            LayoutNode element = elements.get(i);
            currentElement = element;
            j = element.measure(i, this);
            element.setDocument(this);
            element.propagateBounds(config, book.pageCount);
            // results 1 to 4 end the page; 1 means the element itself does not fit
            if (j > 4 || j < 1) {
                i++;
                continue;
            }
            // The condition reduces to j == 1; stepping back makes the node that did not fit the
            // first one removed below.
            if ((j == 2 || j == 1) && j == 1) {
                i--;
            }
            if (j == 4) {
                // Screen sizes are loaded lazily, the first time a result of 4 needs them.
                if (statusBarHeight == 0) {
                    initPaint();
                }
                startLine = statusBarHeight;
                endLine = navBarHeight;
            }
            // Stores pageIndex plus the kept position as the node index of the page's last kept
            // element. Example: pageIndex 10 with node 3 returning 1 gives 12; returning 2 gives
            // 13.
            book.margin.startIndex = pageIndex + i;
            selectedState = 1;
            break;
        }
        // Keeps elements 0..i and removes the rest; when the first node returns 1, i is -1 and
        // every element is removed.
        if (i < elements.size()) {
            int numRemoved = elements.size() - 1 - i;
            while (numRemoved != 0) {
                elements.remove(elements.size() - 1);
                numRemoved--;
            }
        }
        if (!pageText.equals("")) {
            // Line and paragraph spacing go below the last line unless the book starts at the
            // beginning and the last result was 3 or -1.
            if (!book.startsAtBeginning || (j != 3 && j != -1)) {
                yCursor += config.getLineSpacing() + config.getParagraphSpacing();
            }
        }
        hitArea.bottom = yCursor;
        hitArea.left = layoutBottom;
        hitArea.top = topPadding;
        hitArea.right = book.getWidth() - leftPadding;
        layoutTop = yCursor;
        // Counts runs of equal adjacent charWidths values; equal values that are not adjacent
        // start separate lines.
        int uniquelines = charWidths.length > 0 ? 1 : 0;
        for (int i1 = 0; i1 < charWidths.length - 1; i1++) {
            if (charWidths[i1] != charWidths[i1 + 1]) {
                uniquelines++;
            }
        }
        lineTops = new float[uniquelines];
        // lineStarts has one extra slot for an end sentinel. Example: charWidths [10,10,30,30,30]
        // gives lineTops [10,30] and lineStarts [0,2,5].
        lineStarts = new int[uniquelines + 1];
        if (lineTops.length > 0) {
            lineTops[0] = charWidths[0];
            lineStarts[0] = 0;
        }
        int k = 1;
        for (int i1 = 0; i1 < charWidths.length - 1; i1++) {
            if ((charWidths[i1] != charWidths[i1 + 1]) && (lineTops.length > k)) {
                lineTops[k] = charWidths[i1 + 1];
                lineStarts[k] = i1 + 1;
                k++;
            }
        }
        // lastLine is -1 when the page has no characters; the sentinel is written only when at
        // least one line exists.
        lastLine = lineTops.length - 1;
        if (lineStarts.length > 1) {
            lineStarts[k] = charWidths.length;
        }
        // only right (512) and centered (1024) lines are shifted
        if ((layoutMode != 1024 && layoutMode != 512) || elements.size() == 0) {
            return;
        }
        ArrayList<LayoutNode> objectsInline = new ArrayList<LayoutNode>();
        // Top of the second-to-last line, or 0 with fewer than two lines; notes starting at or
        // after it count as inline content, as every text run does.
        int previousLineGlobalYPosition = lastLine < 1 ? 0 : (int) lineTops[lastLine - 1];

        LayoutNode firstAddedElement = null;
        LayoutNode lastAddedElement = null;
        int elementsIndex = 0;
        while (elementsIndex < elements.size()) {
            IntRect elementRect = elements.get(elementsIndex).boundsByIndex.get(book.pageCount);
            if ((elements.get(elementsIndex) instanceof NoteDecor && elementRect != null && elementRect.left >= previousLineGlobalYPosition) || elements.get(elementsIndex) instanceof TextRun) {
                if (firstAddedElement == null) {
                    firstAddedElement = elements.get(elementsIndex);
                }
                lastAddedElement = elements.get(elementsIndex);
                objectsInline.add(elements.get(elementsIndex));
            }
            // Collection stops, inclusively, at the element whose document index equals
            // book.margin.startIndex.
            if (book != null && book.document != null && book.margin != null && book.document.nodes != null && book.document.nodes.indexOf(elements.get(elementsIndex)) == book.margin.startIndex) {
                break;
            }
            elementsIndex++;
        }
        if (lastAddedElement == null) {
            return;
        }
        // First character of the last line; the shift below applies from here to the end of charX.
        int nonAlignedInlinStartChar = lastLine < 1 ? 0 : lineStarts[lastLine];
        int charX;
        if(this.charX.length == 0)  {
            charX = 0;
        } else {
            charX = (int) this.charX[this.charX.length - 1];
        }
        // If trailing slots are still 0, the line end is the last value before the first zero
        // after slot 0. Example: [20,35,50,0,0] gives 50.
        if (this.charX.length > 0 && this.charX[this.charX.length - 1] == 0.0f) {
            for (int i2 = 0; i2 < this.charX.length; i2++) {
                if (this.charX[i2] == 0.0f && i2 > 0) {
                    charX = (int) this.charX[i2 - 1];
                    break;
                }
            }
        }
        int mLeft = 0;

        // mLeft is the new left edge of the last line, whose width runs from topPadding plus the
        // first node's left margin to the note's right bound: the free width is halved for 1024,
        // or reduced by the element's right margin and leftPadding for 512.
        if (lastAddedElement instanceof NoteDecor && lastAddedElement != null && lastAddedElement.boundsByIndex.get(book.pageCount).right >= charX) {
            if (layoutMode == 1024) {
                mLeft = (book.getWidth() - (lastAddedElement.boundsByIndex.get(book.pageCount).right - topPadding - (firstNode.marginLeft))) / 2;
            } else {
                mLeft = (book.getWidth() - (lastAddedElement.boundsByIndex.get(book.pageCount).right - topPadding - (firstNode.marginLeft))) - (lastAddedElement.marginRight + leftPadding);
            }
        } else if (lastAddedElement instanceof TextRun) {
            if (layoutMode == 1024) {
                mLeft = (book.getWidth() - (charX + lastAddedElement.fontSize - topPadding - (firstNode.marginLeft))) / 2;
            } else {
                mLeft = book.getWidth() - (charX + lastAddedElement.fontSize - topPadding - (firstNode.marginLeft)) - (lastAddedElement.marginRight + leftPadding);
            }
        }
        // Each character on the last line moves from the left edge to mLeft; with the numbers
        // above, a character at 60 moves to 250.
        for (int lindex = nonAlignedInlinStartChar; lindex < this.charX.length; lindex++) {
            this.charX[lindex] = mLeft+(this.charX[lindex] - topPadding - (firstNode.marginLeft));
        }
        // Notes keep their horizontal extent in top and right, so only those two are shifted; the
        // updated rect is also stored under key 0.
        for (LayoutNode node : objectsInline) {
            if (node instanceof NoteDecor) {
                IntRect rect = node.boundsByIndex.get(book.pageCount);
                rect.top = rect.top - topPadding - (firstNode.marginLeft) + mLeft;
                rect.right = rect.right - topPadding - (firstNode.marginLeft) + mLeft;
                node.boundsByIndex.put(0,rect);
            }
        }
    }

    @Override
    public void drawPage(Canvas mEpubBitmapCanvas, int position, Paint mPaint) {
        // The first element's ancestors are drawn first, only when this page is the book's first
        // line entry; text runs are left to drawKeywordHighlights.
        if (pageType == 1) {
            for (int elementIndex = 0; elementIndex < elements.size(); elementIndex++) {
                if (elementIndex == 0 && (book.getLines().indexOf(this) == 0)) {
                    drawNoteChain(mEpubBitmapCanvas, elements.get(elementIndex), book.pageCount, mPaint);
                }
                LayoutNode element = elements.get(elementIndex);
                if (!(element instanceof TextRun)) {
                    element.draw(this, mEpubBitmapCanvas, mPaint);
                }
            }
        }
    }

    /**
     * Paints only the TextRun elements, the counterpart to drawPage, and only for page type 1.
     */
    public void drawKeywordHighlights(Canvas mEpubBitmapCanvas, Paint mPaint) {
        if (pageType == 1) {
            for (int elementIndex = 0; elementIndex < elements.size(); elementIndex++) {
                LayoutNode element = elements.get(elementIndex);
                if (element instanceof TextRun) {
                    element.draw(this, mEpubBitmapCanvas, mPaint);
                }
            }
        }
    }


    @Override
    protected int getLineSpacing() {
        return (int) getPaint().getTextSize();
    }


    /**
     * A custom paint, when set, replaces the style's paint for getLineSpacing and the baseline in
     * createCharInfo.
     */
    @Override
    protected Paint getPaint() {
        if (customPaint != null) {
            return customPaint;
        }
        return config.getPaint();
    }

    @Override
    public TextPage cloneWithOffset(float yOffset) {
        return copyPage();
    }

    /**
     * Collects the node's ancestors into node.subNodes, nearest first and replacing any earlier
     * list, then draws them from the outermost inward; a node without a parent draws nothing.
     */
    private void drawNoteChain(Canvas canvas, LayoutNode node, int layoutIndex, Paint paint) {
        if (node.parent != null) {
            node.subNodes = new ArrayList<LayoutNode>();
            LayoutNode elementParent = node.parent;
            do {
                node.subNodes.add(elementParent);
                elementParent = elementParent.parent;
            } while (elementParent != null);
            for (int i = node.subNodes.size() - 1; i >= 0; i--) {
                node.subNodes.get(i).draw(this, canvas, paint);
            }
        }
    }


    /**
     * Widens the page and each rect by 15 on every side, comparing x with top/right and y with
     * left/bottom. Only marked elements are tested, across all their bounds keys, and the first
     * hit gets initialize(context) and returns true.
     */
    public boolean handleTap(Context context, int xOffset, int yOffset) {
        if (xOffset < (hitArea.right + 15) && xOffset > (hitArea.top - 15) && yOffset < (hitArea.bottom + 15) && yOffset > (hitArea.left - 15)) {
            for (LayoutNode element : elements) {
                if (element == null || element.boundsByIndex == null || element.boundsByIndex.size() == 0) {
                    continue;
                }
                if (element.marked) {
                    for (Integer in : element.boundsByIndex.keySet()) {
                        IntRect elementRect = element.boundsByIndex.get(in);
                        if (elementRect != null) {
                            if (xOffset < (elementRect.right + 15) && xOffset > (elementRect.top - 15) && yOffset < (elementRect.bottom + 15) && yOffset > (elementRect.left - 15)) {
                                element.initialize(context);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    public ReadStyle getConfig() {
        return config;
    }

    @Override
    public float getFirstLineTop() {
        // When book is null or does not start at the beginning, the top comes from hitArea.left,
        // the starting yCursor.
        if (book != null && book.startsAtBeginning) {
            return super.getFirstLineTop();
        } else {
            return hitArea.left;
        }
    }

    @Override
    public float getLastLineBottom() {
        // Likewise falls back to hitArea.bottom, the final yCursor.
        if (book != null && book.startsAtBeginning) {
            return super.getLastLineBottom();
        } else {
            return hitArea.bottom;
        }
    }

    @Override
    public long getTimeAt(int charIndex) {
        // Clamps the offset to endOffset when it runs past it, only for a non-empty range.
        // Example: start 100, end 150, index 70 gives 150.
        if ((startOffset + charIndex > 0) && (endOffset > startOffset) && (startOffset + charIndex > endOffset)) {
            return endOffset;
        } else {
            return startOffset + charIndex;
        }
    }

    @Override
    public long getEndOffset() {
        // The reported end is one past endOffset, making it exclusive.
        return endOffset + 1;
    }

    @Override
    public TextPosition findCharByTime(long time, boolean after) {
        TextPosition pos = null;
        // When after is false the search starts at the character before time. Example: startOffset
        // 100, time 105 gives 4, not 5. Out-of-range starts return null; otherwise whitespace is
        // skipped forward or backward.
        int ch = (int) (time - this.startOffset);
        if (!after) {
            ch--;
        }
        if (ch >= 0 && ch < text.length()) {
            if (after) {
                while (ch < text.length() && isWhitespaceAt(ch)) {
                    ch++;
                }
            } else {
                while (ch >= 0 && isWhitespaceAt(ch)) {
                    ch--;
                }
            }
            pos = getCharPosition(ch);
        }
        return pos;
    }

    /**
     * True as soon as any element is a TextRun; false for a null list or one without text runs.
     */
    public boolean isFirstLineBlank() {
        if (elements != null) {
            Iterator<LayoutNode> iterator = elements.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof TextRun) {
                    return true;
                }
            }
        }
        return false;
    }

    public void initPaint() {
        // statusBarHeight receives the screen width and navBarHeight the screen height;
        // createCharInfo checks statusBarHeight for 0 so this runs once.
        statusBarHeight = CommonUtils.getScreenWidth(context);
        navBarHeight = CommonUtils.getScreenHeight(context);
        density = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public EpubPage copyPage() {
        // Returns null, after printing the stack trace, if super.clone() throws
        // CloneNotSupportedException.
        EpubPage result = null;
        try {
            result = (EpubPage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置搜索关键字
     *
     * @param keyword
     */
    @Override
    public void setKeyword(String keyword) {
        super.setKeyword(keyword);
        // Besides the base class, each TextRun gets the keyword as its search text.
        if (elements != null) {
            for (LayoutNode e : elements) {
                if (e instanceof TextRun) {
                    ((TextRun) e).setSearchText(keyword);
                }
            }
        }
    }

}
