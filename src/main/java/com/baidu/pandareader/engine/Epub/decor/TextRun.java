/*
 * Lays out and paints one text node on an EpubPage. measure walks the node's characters, stores
 * each one's x in page.charX and its baseline y in page.charWidths, and wraps and justifies lines
 * against the book width. When it reaches the page height, it truncates the page text and returns
 * a code for the unplaced rest. draw finds this run's slice of those arrays by summing the lengths
 * of earlier TEXT elements, then paints each glyph or hands off to drawHighlighted when a search
 * term is active. draw also uses measurePaint, which measure creates, so measure runs first.
 * Typefaces loaded from font files are kept in a static cache shared by all runs.
 */
package com.baidu.pandareader.engine.Epub.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.baidu.pandareader.engine.Epub.EpubPage;
import com.baidu.pandareader.engine.Epub.content.FontNameTable;
import com.baidu.pandareader.engine.Epub.content.IntRect;
import com.baidu.pandareader.engine.Epub.content.LayoutNode;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.nd.android.pandareaderlib.encoding.TextIndex;
import com.nd.android.pandareaderlib.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TextRun extends BaseStyleElement {
    /**
     * Typefaces built from font files, keyed by the font name that found them; being static, a
     * loaded file is reused by every TextRun.
     */
    private static Map<String, Typeface> fontCache = new HashMap();
    /**
     * Page character offsets of this run's first character and one past its last, set in measure
     * from page.charOffset before that advances by the text length.
     */
    public int endOffset = 0;
    public EpubPage page;
    /**
     * Created lazily by measure and reused; draw measures hyphen positions with it.
     */
    public Paint measurePaint = null;
    public float measuredWidth = 0.0f;
    /**
     * Index in nodeText where measure starts laying out characters.
     */
    public int startIndex;
    public int startOffset = 0;
    private Paint highlightPaint;
    /**
     * Term highlighted by drawHighlighted; null or empty means plain drawing.
     */
    private String searchText;
    private Typeface typeface;

    /**
     * Returns the y of the current line's bottom. A parent supplies its own offset, so nested runs
     * share the ancestor's value; with no parent it is page.yCursor plus page.lineHeight.
     */
    @Override
    public int getBaseOffset(EpubPage ePage) {
        int baseOffset = 0;
        if (this.parent != null) {
            baseOffset = 0 + this.parent.getBaseOffset(ePage);
        } else {
            baseOffset = 0 + (ePage.yCursor + ePage.lineHeight);
        }
        return baseOffset;
    }

    /**
     * Paints this run's characters at the coordinates measure stored, using a paint built from the
     * run's color, size, typeface and style bits.
     */
    @Override
    public void draw(EpubPage ePage, Canvas canvas, Paint paint) {
        int text = 0;
        int startpos = 0;
        boolean textNode = false;
        // Index of this run among the page elements. The loop sums the text lengths of earlier
        // TEXT elements to find where this run starts in pageText, subtracting
        // page.startCharOffset once because the first text element begins mid-node. Example:
        // earlier runs of 5 and 7 characters with startCharOffset 3 give startpos 9.
        int endpos = ePage.elements.indexOf(this);
        while (text < endpos) {
            if (ePage.elements.get(text).tagName.equals("TEXT")) {
                startpos += ePage.elements.get(text).nodeText.length();
                if (!textNode) {
                    startpos -= ePage.startCharOffset;
                    textNode = true;
                }
            }
            text++;
        }
        long charstart = startpos;
        // Inclusive last index of this run in pageText. When this run is the first element, it
        // starts at the page start, so its own length is reduced by startCharOffset instead.
        long charend = endpos != 0 ? ((long) this.nodeText.length()) + charstart : ((long) this.nodeText.length()) - ePage.startCharOffset;
        charend--;
        // page.indentWidth holds the index of the last character measure placed, so characters
        // past the page end are not drawn.
        if (charend > ePage.indentWidth) {
            charend = ePage.indentWidth;
        }
        int i;
        // An explicit color on this run or its parent selects the parent's color when there is a
        // parent, else this run's own. Otherwise the configured text color is used, and that color
        // also replaces a resulting 0.
        if (this.styles.containsKey("color") || (this.parent != null && this.parent.styles.containsKey("color"))) {
            i = this.parent != null ? this.parent.color : this.color;
        } else {
            i = ePage.getConfig().getTextColor();
        }
        this.color = i;
        if (this.color == 0) {
            this.color = ePage.getConfig().getTextColor();
        }
        Paint p = new Paint();
        p.setColor(this.color);
        p.setTextSize(this.fontSize);
        // Same font lookup as measure, falling back to the document's configured typeface.
        this.typeface = findTypeface(this.fontFamilies);
        if (this.typeface == null) {
            this.typeface = this.document.getConfig().getTypeface();
        }
        p.setTypeface(this.typeface);
        // endpos is reused here to collect Typeface style bits: the typeface's own style, plus
        // italic for fontStyle bit 4096 and bold for bit 8192. Skew and fake bold are added so the
        // effect shows even when the face has no such variant.
        endpos = p.getTypeface().getStyle();
        if ((this.fontStyle & 4096) == 4096) {
            endpos |= Typeface.ITALIC;
            p.setTextSkewX(-0.2f);
        } else {
            p.setTextSkewX(0.0f);
        }
        if ((this.fontStyle & 8192) == 8192) {
            endpos |= Typeface.BOLD;
            p.setFakeBoldText(true);
            p.setTypeface(Typeface.create(this.typeface, Typeface.BOLD));
        } else {
            p.setFakeBoldText(false);
        }
        p.setTypeface(Typeface.create(p.getTypeface(), endpos));
        // Bit 16384 selects underline. setFlags replaces the whole flag set, so each later
        // setFlags call overrides the ones before it.
        if ((this.fontStyle & 16384) == 16384) {
            p.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            p.setUnderlineText(true);
        } else {
            p.setUnderlineText(false);
            p.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        // A text-decoration of line-through or underline sets the matching flag.
        if (this.textDecoration != null) {
            if (this.textDecoration.equals("line-through")) {
                p.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (this.textDecoration.equals("underline")) {
                p.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        // A border color and width, when present, override the text color and stroke width; a
        // bottom border color turns on underline.
        if (this.borderColor != null) {
            p.setColor(this.borderColor.intValue());
        }
        if (this.borderWidth != null) {
            p.setStrokeWidth(this.borderWidth.floatValue());
        }
        if (this.borderBottomColor != null) {
            p.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        // Highlighting happens only with an active page search and a non-empty term set through
        // setSearchText.
        if (!ePage.hasKeyword() || TextUtils.isEmpty(this.searchText)) {
            int startpos2 = startpos;
            // Walks from startpos to charend, stopping at the end of pageText.
            while (startpos2 <= charend && startpos2 + 1 <= ePage.pageText.length()) {
                String glyph = ePage.pageText.substring(startpos2, startpos2 + 1);
                // Only characters that measure gave a nonzero x and y are drawn; slots left at 0
                // were never placed.
                if (ePage.charWidths.length != 0
                        && (ePage.charX[startpos2] != ePage.charWidths[startpos2] || ePage.charX[startpos2] != 0.0f)
                        && ePage.charX[startpos2] != 0.0f && ePage.charWidths[startpos2] != 0.0f) {
                    canvas.drawText(glyph, ePage.charX[startpos2], ePage.charWidths[startpos2], p);
                    // When a character sits between word characters and the next one has a smaller
                    // x, the word wrapped to a new line, so a hyphen is drawn 3 units past the
                    // character's measured width.
                    if (((long) (startpos2 + 1)) <= charend && EngineUtils.isBetweenWordChars(ePage.pageText, startpos2) && ePage.charX[startpos2] > ePage.charX[startpos2 + 1]) {
                        canvas.drawText("-", ((float) ((int) this.measurePaint.measureText(new StringBuilder(String.valueOf(ePage.pageText.charAt(startpos2))).toString()))) + ePage.charX[startpos2] + 3.0f, ePage.charWidths[startpos2], p);
                    }
                }
                startpos2++;
            }
        } else {
            drawHighlighted(canvas, p, ePage, startpos, charend);
        }
        ePage.getConfig().applyPaints();
    }

    /**
     * Widens rc horizontally so it includes x newVal; top and bottom are untouched.
     */
    private void extendBounds(int newVal, IntRect rc) {
        if (newVal > rc.right) {
            rc.right = newVal;
        }
        if (newVal < rc.left) {
            rc.left = newVal;
        }
    }

    /**
     * Places this run's characters from startIndex onward and fills page.charX and page.charWidths
     * at index page.lineCount. It advances the page's pen state, with baselineY as the x position
     * and yCursor as the line top. Returns 0 when the whole run fit, or 2 or 3 when the page
     * filled first.
     */
    @Override
    public int measure(int pageHeight, EpubPage page) {
        this.page = page;
        this.measuredWidth = 0.0f;
        // The paint is created once and kept; the page adopts it as customPaint if it has none
        // yet.
        if (this.measurePaint == null) {
            this.measurePaint = new Paint();
        }
        if (this.page.customPaint == null) {
            this.page.customPaint = this.measurePaint;
        }
        this.typeface = findTypeface(this.fontFamilies);
        if (this.typeface == null) {
            this.typeface = page.getConfig().getTypeface();
        }
        this.measurePaint.setTextSize(this.fontSize);
        this.measurePaint.setTypeface(this.typeface);
        Paint.FontMetrics fm = this.measurePaint.getFontMetrics();
        float top = fm.top;
        // Only bottom is used, added to the bounds' lower edge when the run ends or stops.
        float bottom = fm.bottom;
        float descent = fm.descent;
        float ascent = fm.ascent;
        int len = this.nodeText.length();
        // A run left at black, or with no style bits, takes its parent's color or fontStyle.
        if (this.parent != null) {
            if (this.color == Color.BLACK && this.parent.color != Color.BLACK) {
                this.color = this.parent.color;
            }
            if (this.fontStyle == 0 && this.parent.fontStyle != 0) {
                this.fontStyle = this.parent.fontStyle;
            }
        }
        IntRect bounds = new IntRect();
        // At the very start of a block, with the pen at layoutBottom and topPadding, the top and
        // left margins are applied. An unaligned paragraph starting at page offset 0 also gets
        // textIndent.
        if (this.page.yCursor == this.page.layoutBottom && this.page.baselineY == this.page.topPadding) {
            this.page.yCursor += this.marginTop;
            if (this.page.baselineY == this.page.topPadding) {
                this.page.baselineY += this.marginLeft;
                if (this.textAlign == 512) {
                    int charWidth = (int) this.measurePaint.measureText("\u4e2d");
                }
                extendBounds(this.page.baselineY, bounds);
                if (this.textAlign == 0 && this.page.startCharOffset == 0) {
                    this.page.baselineY += this.textIndent;
                }
            }
        }
        int alignOffset = 0;
        // For textAlign 1024, a font smaller than page.endLine is centered vertically by lifting
        // yCursor half the difference; endLine 40 and fontSize 30 lift it by 5. The lift is undone
        // at the end of measure unless a line wrap reset alignOffset.
        if (this.textAlign == 1024 && this.page.endLine > 0 && this.fontSize < this.page.endLine) {
            alignOffset = (this.page.endLine - this.fontSize) / 2;
            if (alignOffset > 0) {
                this.page.yCursor -= alignOffset;
            }
        }
        bounds.left = this.page.baselineY;
        bounds.top = this.page.yCursor;
        // The offsets and page.charOffset advance by the full text length even if the page fills
        // before all characters are placed.
        this.startOffset = this.page.charOffset;
        this.endOffset = this.page.charOffset + len;
        this.page.charOffset += len;
        int pos = this.startIndex;
        while (pos < len) {
            // rightEdge is where the next character would end, counting padding, page.textEnd and
            // the right margin.
            int lineEnd = this.page.baselineY + this.page.leftPadding + this.fontSize + this.marginRight;
            int rightEdge = this.page.textEnd + lineEnd;
            int rightLimit = this.page.book.getWidth();
            int charLen = this.fontSize;
            // keep a CJK character together with the punctuation that follows it
            if (pos + 1 != this.nodeText.length() && isCjk(this.nodeText.charAt(pos)) && isPunctuation(this.nodeText.charAt(pos + 1))) {
                rightEdge += this.fontSize;
                // The pair's extra width also enters dx below through charLen.
                charLen = this.fontSize * 2;
            }
            int offset;
            // The character would pass the book width, so the current line is finished and
            // justified before wrapping.
            if (rightEdge > rightLimit) {
                offset = !this.page.book.startsAtBeginning ? this.page.book.getRightOffset(this) : 0;
                // dx is the unused space on the finished line; rightLimit 1080, rightEdge 1100 and
                // charLen 40 give dx 20. A hyphen at the break takes its width out of dx.
                int dx = rightLimit - rightEdge + charLen;
                boolean hyphens = EngineUtils.isBetweenWordChars(this.nodeText, pos - 1);
                if (hyphens) {
                    dx = (int) (dx - this.measurePaint.measureText("-"));
                }
                // page.marginBottom holds the index of the line's first character and lineCount
                // the next free index, so lineChars is the number of characters on the line.
                this.page.columnIndex = this.page.lineCount;
                int lineChars = this.page.columnIndex - this.page.marginBottom;
                int index = this.page.elements.indexOf(this);
                NoteDecor note = null;
                // If the element just before this run is a NoteDecor, its marker may need to move
                // with the justified text.
                if (index > 0) {
                    index--;
                    if (pos < lineChars) {
                        LayoutNode ln = this.page.elements.get(index);
                        if (ln instanceof NoteDecor) {
                            note = (NoteDecor) ln;
                        }
                    }
                }
                // spread the remaining space over the characters of the finished line
                if (dx > 0 || hyphens) {
                    // Each gap gets an equal share, and character col moves right by col*width.
                    // Example: dx 20 over 11 characters gives width 2, so the last character moves
                    // 20 and the line ends flush right.
                    float width = dx * 1.0f / (lineChars - 1) * 1.0f;
                    IntRect inRect = null;
                    if (note != null) {
                        inRect = (IntRect) note.boundsByIndex.get(note.boundsByIndex.keySet().toArray()[0]);
                    }
                    boolean shifted = false;
                    for (int col = 1; col < lineChars; col++) {
                        if (inRect != null) {
                            try {
                                // The first character whose x lies right of the note marker fixes
                                // the marker. The marker moves to just after the preceding
                                // character plus twice the letter spacing, at most once per wrap.
                                if (inRect != null && inRect.left < this.page.charX[this.page.marginBottom + col] && !shifted && this.page.marginBottom + col > 0) {
                                    float shift = this.measurePaint.measureText(String.valueOf(this.page.pageText.charAt(this.page.marginBottom + col - 1)))
                                            + this.page.charX[this.page.marginBottom + col - 1] + this.page.getConfig().getLetterSpacing() * 2 - inRect.left;
                                    inRect.left = (int) (inRect.left + shift);
                                    inRect.right = (int) (shift + inRect.right);
                                    note.boundsByIndex.put((Integer) note.boundsByIndex.keySet().toArray()[0], inRect);
                                    shifted = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        int charPos = this.page.marginBottom + col;
                        // Indexes past the end of charX are skipped rather than written.
                        if (this.page.charX != null && charPos < this.page.charX.length) {
                            this.page.charX[charPos] += col * width;
                        }
                    }
                }
                // Starts the next line: its first index, the left pen position, yCursor dropped by
                // the line height plus spacing, and a fresh line height.
                this.page.marginBottom = this.page.columnIndex;
                this.page.baselineY = this.marginLeft + this.page.topPadding;
                extendBounds(this.page.baselineY, bounds);
                this.page.yCursor += this.page.lineHeight + this.page.getConfig().getLineSpacing();
                this.page.lineHeight = 0;
                // After a wrap the earlier lift stays in yCursor, because alignOffset is no longer
                // restored at the end.
                alignOffset = 0;
            } else {
                offset = 0;
            }
            // The line is as tall as its largest font.
            if (this.fontSize > this.page.lineHeight) {
                this.page.lineHeight = this.fontSize;
            }
            // The character fits only if the line's bottom stays within the page height. That
            // bottom includes line spacing and, for unpaginated books, the computeOffset value.
            if (offset + (this.page.yCursor + this.page.lineHeight + this.page.getConfig().getLineSpacing()) <= this.page.book.getHeight()) {
                int baseOffset = getBaseOffset(this.page);
                // Keeps first-line glyphs from rising above the top: a baseline not below fontSize
                // moves to fontSize plus a fifth of the line spacing.
                if (baseOffset <= this.fontSize) {
                    baseOffset = this.fontSize + (this.page.getConfig().getLineSpacing() / 5);
                }
                // Coordinates are stored only when the baseline leaves room for the font above it
                // and the pen is past the left edge or below the first line. Otherwise the slots
                // stay 0 and draw skips the character.
                if (baseOffset - this.fontSize >= 0 && (this.page.baselineY > 0 || (this.page.baselineY == 0 && this.page.yCursor > this.fontSize))) {
                    if (this.page.lineCount < this.page.charX.length) {
                        this.page.charX[this.page.lineCount] = this.page.baselineY;
                    }
                    // The baseline y sits one descent above the line bottom, shifted down by half
                    // the gap when the font is smaller than page.endLine.
                    float y = baseOffset - this.measurePaint.descent();
                    if (this.fontSize < this.page.endLine) {
                        y += (this.page.endLine - this.fontSize) / 2;
                    }
                    if (this.page.lineCount < this.page.charWidths.length) {
                        this.page.charWidths[this.page.lineCount] = y;
                    }
                }
                int glyphWidth = (int) this.measurePaint.measureText(new StringBuilder(String.valueOf(this.nodeText.charAt(pos))).toString());
                // A space at the left margin of a wrapped line takes no width. Any other character
                // advances the pen by its width plus the letter spacing.
                if (this.page.yCursor == this.page.layoutBottom || this.page.baselineY != this.marginLeft + this.page.topPadding || ' ' != this.nodeText.charAt(pos)) {
                    this.page.baselineY += glyphWidth + this.page.getConfig().getLetterSpacing();
                }
                extendBounds(this.page.baselineY, bounds);
                // indentWidth keeps the index just filled, which draw uses as its last drawable
                // character, then lineCount moves to the next slot.
                this.page.indentWidth = this.page.lineCount++;
                pos++;
                continue;
            }
            // The page is full: book.margin.endOffset records where the next page resumes in this
            // run, or -1 when it stopped at index 0.
            this.page.book.margin.endOffset = pos;
            if (pos == 0) {
                this.page.book.margin.endOffset = -1;
            }
            bounds.bottom = this.page.yCursor;
            bounds.bottom = (int) (bounds.bottom + bottom);
            // The run's bounds on this page are stored under the book's current page count.
            this.boundsByIndex.put(this.page.book.pageCount, bounds);
            // charWidths is cut to lineCount entries through a temporary copy, and pageText to the
            // same length, so the arrays and text cover only placed characters.
            float[] tmp = new float[this.page.lineCount];
            for (int n = 0; n < this.page.lineCount; n++) {
                if (this.page.charWidths.length > n) {
                    tmp[n] = this.page.charWidths[n];
                }
            }
            this.page.charWidths = new float[this.page.lineCount];
            for (int n = 0; n < this.page.lineCount; n++) {
                if (tmp.length > n) {
                    this.page.charWidths[n] = tmp[n];
                }
            }
            this.page.pageText = this.page.pageText.substring(0, this.page.lineCount);
            if (this.page.pageText != null) {
                // page.text, and a TextIndex built from the cut text, are handed to the page
                // through setCharTimes.
                this.page.text = new StringBuffer(this.page.pageText);
                TextIndex oIndex = new TextIndex();
                oIndex.setText(this.page.text.toString());
                oIndex.setEncoding(1);
                this.page.setCharTimes(oIndex);
            }
            // If nothing was placed, the bounds entry just stored is removed again.
            if (this.page.charWidths != null && this.page.charWidths.length == 0) {
                this.boundsByIndex.remove(Integer.valueOf(this.page.book.pageCount)).clear();
            }
            // 3 means more than one character is left for the next page, 2 that only the last one
            // is; len 10 with pos 8 gives 3, with pos 9 gives 2.
            return pos < len - 1 ? 3 : 2;
        }
        // All characters fit, so the lower edge covers the last line plus paddingBottom.
        bounds.bottom += this.paddingBottom;
        bounds.bottom += this.page.yCursor + this.fontSize;
        LayoutNode parentNode = this.parent;
        LayoutNode child;
        LayoutNode next;
        // Climbs while each node is its parent's last child, stopping below a HighlightDecor, to
        // find the outermost element that this run ends.
        for (child = this; parentNode != null && !(parentNode instanceof HighlightDecor) && parentNode.isLastChild(child); child = parentNode, parentNode = next) {
            next = parentNode.parent;
        }
        // Unless that element is inline-block, a block ends here. The next content starts below
        // the current line after marginBottom and paragraph spacing, back at the left edge.
        if (!child.inlineBlock) {
            this.page.yCursor = getBaseOffset(page) + this.marginBottom + this.page.getConfig().getParagraphSpacing();
            this.page.baselineY = this.page.topPadding;
        }
        bounds.bottom = (int) (bounds.bottom + bottom);
        this.boundsByIndex.put(this.page.book.pageCount, bounds);
        // Undoes the vertical-centering lift applied before the loop.
        this.page.yCursor = alignOffset + this.page.yCursor;
        return 0;
    }

    @Override
    public void initialize(Context context) {
    }

    /**
     * Chooses a typeface only from an ancestor's class style. The nearest class containing songti
     * or kaiti adds one font name and ends the search, so the list holds at most one name. Without
     * such a class it returns null and callers use the configured typeface. The name is looked up
     * in FontNameTable's file map, with looser matches tried in turn.
     */
    private Typeface findTypeface(ArrayList<String> families) {
        Typeface res = null;
        String file = null;
        ArrayList<String> curArrayList = new ArrayList();
        for (LayoutNode ln = this.parent; ln != null; ln = ln.parent) {
            String value = (String) ln.styles.get("class");
            if (value != null) {
                if (value.contains("songti")) {
                    curArrayList.add("宋体");
                    break;
                } else if (value.contains("kaiti")) {
                    curArrayList.add("楷体");
                    break;
                }
            }
        }
        if (curArrayList == null || curArrayList.size() == 0) {
            return res;
        }
        HashMap<String, String> fontFiles = FontNameTable.getInstance().getFontFiles();
        if (fontFiles != null) {
            String seekStr = null;
            Iterator<String> iterator = curArrayList.iterator();
            while (iterator.hasNext()) {
                seekStr = iterator.next();
                // First an exact key match.
                file = fontFiles.get(seekStr);
                if (file != null) {
                    break;
                }
            }
            // Then a key starting with the name; later matches overwrite earlier ones, so the last
            // such key in map order wins.
            if (file == null) {
                iterator = curArrayList.iterator();
                while (iterator.hasNext()) {
                    seekStr = iterator.next();
                    for (String key : fontFiles.keySet()) {
                        if (key != null && key.startsWith(seekStr)) {
                            file = fontFiles.get(key);
                        }
                    }
                    if (file != null) {
                        break;
                    }
                }
            }
            // Then a key ending with the name; a null key instead searches the map's values for a
            // path containing the name.
            if (file == null) {
                iterator = curArrayList.iterator();
                while (iterator.hasNext()) {
                    seekStr = iterator.next();
                    Iterator<String> keyIterator = fontFiles.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        if (key != null && key.endsWith(seekStr)) {
                            file = fontFiles.get(key);
                        } else if (key == null) {
                            String found = null;
                            for (String value : fontFiles.values()) {
                                if (value != null && value.contains(seekStr)) {
                                    found = value;
                                    break;
                                }
                            }
                            if (found != null) {
                                file = found;
                                break;
                            }
                            if (file != null) {
                                break;
                            }
                        }
                    }
                    if (file != null) {
                        break;
                    }
                }
            }
            // Then any key containing the name, and finally any key contained in the name.
            if (file == null) {
                iterator = curArrayList.iterator();
                while (iterator.hasNext()) {
                    seekStr = iterator.next();
                    for (String key : fontFiles.keySet()) {
                        if (key != null && key.contains(seekStr)) {
                            file = fontFiles.get(key);
                        }
                    }
                    if (file != null) {
                        break;
                    }
                }
            }
            if (file == null) {
                iterator = curArrayList.iterator();
                while (iterator.hasNext()) {
                    seekStr = iterator.next();
                    for (String key : fontFiles.keySet()) {
                        if (key != null && seekStr.contains(key)) {
                            file = fontFiles.get(key);
                        }
                    }
                    if (file != null) {
                        break;
                    }
                }
            }
            // The cache is keyed by the searched name, so a cached face is returned even when no
            // file matched. A failed load is printed and leaves null.
            res = (Typeface) fontCache.get(seekStr);
            if (res == null && file != null) {
                try {
                    res = Typeface.createFromFile(file);
                    if (!(res == null || seekStr == null)) {
                        fontCache.put(seekStr, res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * True only for the listed characters: common ASCII marks and a set of wider quotation and
     * punctuation code points. measure uses it to keep punctuation on the line of the CJK
     * character before it.
     */
    public static boolean isPunctuation(char c) {
        switch (c) {
            case '!':
            case '\"':
            case '%':
            case '(':
            case ')':
            case ',':
            case '.':
            case ':':
            case ';':
            case '?':
            case '[':
            case ']':
            case '{':
            case '}':
            case 12289:
            case 12290:
            case 65281:
            case 65288:
            case 65289:
            case 65292:
            case 65306:
            case 65307:
            case 65311:
            case 8216:
            case 8217:
            case 8220:
            case 8221:
            case 12298:
            case 12299:
                return true;
            default:
                return false;
        }
    }

    /**
     * Counts ideographs and also the general, CJK and fullwidth punctuation blocks, so a
     * punctuation mark followed by another mark also triggers the keep-together rule.
     */
    private boolean isCjk(char c) {
        Character.UnicodeBlock subset = Character.UnicodeBlock.of(c);
        return subset == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || subset == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || subset == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || subset == Character.UnicodeBlock.GENERAL_PUNCTUATION || subset == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || subset == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    @Override
    public String toString() {
        // Shows at most the first 10 characters of the text.
        String brief = this.nodeText;
        if (!(this.nodeText == null || this.nodeText.length() <= 10)) {
            brief = this.nodeText.substring(0, 10);
        }
        return super.toString() + ": [" + brief + "]";
    }

    /**
     * Built once and reused: a filled, partly transparent paint (alpha 150 of 255) that fills the
     * current match's rectangles.
     */
    private void initHighlightPaint() {
        if (this.highlightPaint == null) {
            this.highlightPaint = new Paint();
            this.highlightPaint.setStyle(Paint.Style.FILL);
            this.highlightPaint.setColor(-16728167);
            this.highlightPaint.setAlpha(150);
        }
    }

    /**
     * Takes effect on the next draw; highlighting also needs the page to report a keyword.
     */
    public void setSearchText(String search) {
        this.searchText = search;
    }

    /**
     * sPos tracks the next match at or after this run's start, and occurrence counts matches from
     * the start of the page text. The match numbered page.getHighlightIndex() gets a filled rectangle. Other matches use the
     * highlight color, and all other text draws normally.
     */
    private void drawHighlighted(Canvas canvas, Paint p, EpubPage page, int startpos, long endpos) {
        initHighlightPaint();
        String text = page.pageText;
        int sLen = this.searchText.length();
        // First match starting at or after this run's start; -1 when the term does not occur
        // again.
        int sPos = text.indexOf(this.searchText, Math.max(0, startpos));
        int occurrence = 0;
        // Counts non-overlapping matches that begin before this run. Example: pageText "abab ab",
        // term "ab" and startpos 4 count the matches at 0 and 2, so occurrence is 2 and the match
        // at 5 is number 2.
        for (int m = text.indexOf(this.searchText); m >= 0 && m < startpos; m = text.indexOf(this.searchText, m + sLen)) {
            occurrence++;
        }
        int current = page.getHighlightIndex();
        ReadStyle style = page.getConfig();
        // Horizontal limits for highlight rectangles: the left margin and the screen width less
        // the right margin.
        int left = style.getMarginLeft();
        int right = CommonUtils.getScreenWidth(this.context) - style.getMarginRight();
        int letterSpacing = style.getLetterSpacing();
        // Copy of the run's paint in the highlight color, used for matches other than the current
        // one; it shadows the field, which fills the rectangles.
        Paint highlightPaint = new Paint(p);
        highlightPaint.setColor(-16728167);
        Path highlightPath = new Path();
        // Characters of the current match, redrawn after the fill so the rectangles do not cover
        // them.
        List<SelectedChar> characters = new ArrayList();
        for (int startpos2 = startpos; startpos2 <= endpos && startpos2 + 1 <= page.pageText.length(); startpos2++) {
            String glyph = page.pageText.substring(startpos2, startpos2 + 1);
            if (page.charWidths.length != 0
                    && (page.charX[startpos2] != page.charWidths[startpos2] || page.charX[startpos2] != 0.0f)
                    && page.charX[startpos2] != 0.0f && page.charWidths[startpos2] != 0.0f) {
                // Characters from sPos on belong to the match until sPos+sLen. After the match's
                // last character, sPos moves to the next non-overlapping match and the count
                // rises.
                if (sPos >= 0 && startpos2 >= sPos) {
                    if (startpos2 < sPos + sLen) {
                        // the current match is drawn over a filled background, the others in the highlight color
                        if (occurrence == current) {
                            float textWidth = p.measureText(glyph, 0, 1);
                            float hlx = Math.max((float) left, page.charX[startpos2] - letterSpacing);
                            // The rectangle reaches the next character's x when that character is
                            // on the same line. Otherwise it spans this glyph's width plus the
                            // letter spacing, capped at right.
                            float hlx2 = startpos2 + 1 < page.charX.length && page.charX[startpos2 + 1] > hlx
                                    ? 1.0f + (page.charX[startpos2 + 1] - letterSpacing)
                                    : Math.min((float) right, textWidth + page.charX[startpos2] + letterSpacing);
                            // The rectangle spans the glyph's ascent to descent around its
                            // baseline.
                            highlightPath.addRect(hlx, page.charWidths[startpos2] + p.ascent(), hlx2, page.charWidths[startpos2] + p.descent(), Path.Direction.CW);
                            characters.add(new SelectedChar(glyph, page.charX[startpos2], page.charWidths[startpos2]));
                        } else {
                            canvas.drawText(glyph, page.charX[startpos2], page.charWidths[startpos2], highlightPaint);
                        }
                        if (startpos2 + 1 == sPos + sLen) {
                            sPos = text.indexOf(this.searchText, sPos + sLen);
                            occurrence++;
                        }
                    }
                } else {
                    canvas.drawText(glyph, page.charX[startpos2], page.charWidths[startpos2], p);
                }
                if (((long) (startpos2 + 1)) <= endpos && EngineUtils.isBetweenWordChars(page.pageText, startpos2) && page.charX[startpos2] > page.charX[startpos2 + 1]) {
                    canvas.drawText("-", ((float) ((int) this.measurePaint.measureText(new StringBuilder(String.valueOf(page.pageText.charAt(startpos2))).toString()))) + page.charX[startpos2] + 3.0f, page.charWidths[startpos2], p);
                }
            }
        }
        // Fills all current-match rectangles in one path, then paints their characters on top.
        canvas.drawPath(highlightPath, this.highlightPaint);
        for (SelectedChar character : characters) {
            canvas.drawText(character.text, character.x, character.y, p);
        }
    }
}
