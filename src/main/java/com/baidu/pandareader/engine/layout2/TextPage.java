/*
 * Keeps a block of text that TextLayout has laid out into per-character left x positions (charX)
 * and line start indices (lineStarts), then places those lines down a page and draws, hit-tests,
 * selects and highlights them. The static factories build a page from a StringBuffer or from a
 * ContentSource read position, and pair it with a TextIndex that maps character indices to byte
 * offsets (the "time" values used throughout). layoutLine must run before drawing, hit testing or
 * selection, because it fills lineTops, lastLine and offset, and for image lines it also sets
 * image, overflow and the slice state. continueLayout then builds a shifted copy for the next
 * frame. Keyword search state (keyword, highlightIndex) is shared between countKeywordMatches and
 * drawPage.
 */
package com.baidu.pandareader.engine.layout2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.baidu.pandareader.engine.render.ImageBlock;
import com.baidu.pandareader.engine.render.ImageResolver;
import com.baidu.pandareader.engine.render.TextPosition;
import com.baidu.pandareader.engine.render.WordOffsetInfo;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.nd.android.pandareaderlib.encoding.ContentSource;
import com.nd.android.pandareaderlib.encoding.TextFileSource;
import com.nd.android.pandareaderlib.encoding.TextIndex;

import java.util.ArrayList;
import java.util.List;

public class TextPage {
    protected ReadStyle config;
    /**
     * Baseline y of each line, indexed like lineStarts; null until layoutLine runs, and slots
     * before firstLine are left at 0.
     */
    protected float[] lineTops;
    /**
     * firstLine and lastLine bound the visible lines inclusively; lastLine is -1 when there are no
     * lines.
     */
    protected int firstLine;
    protected int lastLine;
    /**
     * Start index of each line in text plus a final entry equal to text.length(), so line i covers
     * [lineStarts[i], lineStarts[i + 1]) and the line count is length - 1.
     */
    public int[] lineStarts;
    protected String fontFamily;
    protected String fontStyle;
    protected boolean imageLine = false ;
    protected ImageBlock image;
    protected boolean vertical = false;
    /**
     * -1 means computePageCount has not scanned yet; once set it is not recomputed there.
     */
    protected int sliceCount = -1;
    /**
     * Vertical extent used by the last layoutLine call: the text block height, or the fitted image
     * height for an image line.
     */
    protected float offset = 0.0f;
    /**
     * When true the page is treated as an image: text selection, hit testing and keyword methods
     * return early.
     */
    protected boolean hasSlices;
    protected TextLayout layout;
    public StringBuffer text;
    /**
     * Left x of each character as produced by the layout; entries equal to 9900.0F and 9955.0F are
     * tested for by computePageCount and layoutImageLine.
     */
    public float charX[];
    /**
     * In createFromSource these are the reader positions before and after the read; in
     * createFromText they are 0 and the text length.
     */
    public long startOffset = 0;
    public long endOffset = 0;
    protected boolean overflow = false;
    /**
     * Maps character indices of text to byte offsets; getTimeAt, getCharTime and findCharByTime
     * all read through it.
     */
    protected TextIndex charTimes = null;
    protected ImageResolver imageProvider;
    private String keyword;
    /**
     * Zero-based number of the keyword occurrence drawn with a filled rectangle in
     * drawKeywordHighlights; -1 matches none.
     */
    private int highlightIndex = -1;
    private Paint highlightPaint;

    public static TextPage createFromText(StringBuffer text,
                                          TextLayout layout, String fontFamily, String fontStyle, int width,
                                          ReadStyle config, ImageResolver imageResolver) {
        // The TextIndex gets encoding 1 and offset 0, so its byte offsets are relative to this
        // text rather than to a file.
        TextIndex charTimes = new TextIndex();
        charTimes.setEncoding(1);
        charTimes.setOffset(0);
        charTimes.setText(text.toString());
        TextPage page = new TextPage(text, layout, fontFamily, fontStyle,
                width, false, config, imageResolver);
        page.setStartOffset(0);
        page.setEndOffset(text.length());
        page.setCharTimes(charTimes);
        return page;
    }

    /**
     * Returns null for a null reader or when the read gives no text. The reader must be a
     * TextFileSource or the cast fails, and readTextAt must move the reader forward, because its
     * position before the call becomes startOffset and its position after becomes endOffset.
     */
    public static TextPage createFromSource(ContentSource reader,
                                            TextLayout layout, String fontFamily, String fontStyle, int width,
                                            long position, ReadStyle config, ImageResolver imageResolver) {
        if (reader == null) {
            return null;
        }
        StringBuffer text = null;
        long oldOffset = reader.getPosition();
        TextIndex charTimes = ((TextFileSource) reader).readTextAt(position);
        if (charTimes != null && charTimes.getText() != null) {
            text = new StringBuffer(charTimes.getText());
        }
        if (text == null) {
            return null;
        }
        TextPage page = new TextPage(text, layout, fontFamily, fontStyle,
                width, false, config, imageResolver);
        page.setStartOffset(oldOffset);
        page.setEndOffset(reader.getPosition());
        page.setCharTimes(charTimes);
        return page;
    }

    /**
     * Passes width 0 and vertical true, so the constructor uses layout.layout without a width;
     * both offsets are 0.
     */
    public static TextPage createVerticalText(StringBuffer text,
                                              TextLayout layout, String fontFamily, String fontStyle,
                                              ReadStyle config, ImageResolver imageResolver) {
        TextIndex charTimes = new TextIndex();
        charTimes.setEncoding(1);
        charTimes.setOffset(0);
        charTimes.setText(text.toString());
        TextPage page = new TextPage(text, layout, fontFamily, fontStyle,
                0, true, config, imageResolver);
        page.setStartOffset(0);
        page.setEndOffset(0);
        page.setCharTimes(charTimes);
        return page;
    }

    /**
     * Leaves every array null and sliceCount at -1, so methods that index lineStarts or charX need
     * those fields assigned first.
     */
    public TextPage() {

    }

    /**
     * charX and lineStarts are copied so later edits to the copy's arrays stay separate, but text,
     * charTimes, layout and config are shared; applyEllipsis on either page therefore changes the
     * other's characters. lineTops, lastLine, image, keyword and highlightIndex are not carried
     * over.
     */
    public TextPage(TextPage textpage) {
        this.overflow = false;
        this.text = textpage.text;
        this.layout = textpage.layout;
        this.charX = new float[textpage.charX.length];
        System.arraycopy(textpage.charX, 0, this.charX, 0, this.charX.length);
        this.lineStarts = new int[textpage.lineStarts.length];
        System.arraycopy(textpage.lineStarts, 0, this.lineStarts, 0,
                this.lineStarts.length);
        this.firstLine = textpage.firstLine;
        this.startOffset = textpage.startOffset;
        this.endOffset = textpage.endOffset;
        this.charTimes = textpage.charTimes;
        this.fontFamily = textpage.fontFamily;
        this.fontStyle = textpage.fontStyle;
        this.imageLine = textpage.imageLine;
        this.vertical = textpage.vertical;
        this.offset = textpage.offset;
        this.sliceCount = textpage.sliceCount;
        this.hasSlices = textpage.hasSlices;
        this.config = textpage.config;
        this.imageProvider = textpage.imageProvider;
        this.highlightPaint = textpage.highlightPaint;
    }

    /**
     * 构造TextPage
     *
     * @param text      要构造的文本
     * @param layout    文本排版所用的layout
     */
    private TextPage(StringBuffer text, TextLayout layout,
                     String fontFamily, String fontStyle, int width, boolean vertical,
                     ReadStyle config, ImageResolver imageResolver) {
        this.vertical = vertical;
        this.text = text;
        this.layout = layout;
        ArrayList<Integer> lineStarts = new ArrayList<Integer>();
        if (vertical) {
            charX = layout.layout(text, lineStarts);
        } else {
            charX = layout.layoutPage(this.text, lineStarts, width);
        }
        // One extra slot holds the sentinel end. For example, if the layout reports starts [0, 5]
        // for a 9-character text, lineStarts becomes [0, 5, 9], which is two lines.
        this.lineStarts = new int[lineStarts.size() + 1];
        for (int i = 0; i < lineStarts.size(); i++) {
            this.lineStarts[i] = lineStarts.get(i);
        }
        this.lineStarts[this.lineStarts.length - 1] = this.text.length();
        this.firstLine = 0;
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
        this.overflow = false;
        this.imageProvider = imageResolver;
        this.config = config;
        // Prepares the fill paint used by drawKeywordHighlights.
        initPaint();
    }

    public boolean isVertical() {
        return vertical;
    }

    /**
     * Clamps into [0, lineStarts.length - 1]; with lineStarts [0, 5, 9], a request for 7 becomes
     * 2. A page with no lines always gets 0.
     */
    public void setFirstLine(int firstLine) {
        if (this.lineStarts.length <= 1) {
            this.firstLine = 0;
            return;
        }
        if (firstLine < 0) {
            firstLine = 0;
        }
        if (firstLine >= (this.lineStarts.length - 1)) {
            firstLine = this.lineStarts.length - 1;
        }
        this.firstLine = firstLine;
    }

    /**
     * The search starts at the current firstLine, so an index on an earlier line is not found and
     * firstLine falls back to 0. With lineStarts [0, 5, 9] and firstLine 0, index 6 sets firstLine
     * to 1.
     */
    public void seekLine(int charIndex) {
        if (this.lineStarts.length <= 1) {
            this.firstLine = 0;
            return;
        }

        for (int i = this.firstLine; i < this.lineStarts.length - 1; i++) {
            if (charIndex >= this.lineStarts[i]
                    && charIndex < this.lineStarts[i + 1]) {
                this.firstLine = i;
                return;
            }
        }
        this.firstLine = 0;
    }

    public float getOffset() {
        return this.offset;
    }

    /**
     * Image pages report their slice count instead of text lines.
     */
    public int getLineCount() {
        if (this.hasSlices) {
            return this.sliceCount;
        } else {
            return this.lineStarts.length - 1;
        }
    }

    /**
     * Scans charX once (only while sliceCount is -1) for a 9900.0F entry followed by a run of
     * 9955.0F entries, whose characters form a name. If the entry after the run is 9900.0F again,
     * the named bitmap's height sets the slice count. The inner loop advances index, so scanning
     * resumes after the run, and a later run overwrites an earlier count. Example: height 1000,
     * pageWidth 400, line spacing 20 gives (1000 + 420 - 1) / 420 = 3 after truncation, plus 1, so
     * 4.
     */
    public int computePageCount(int pageWidth, String fontFamily) {
        if (this.sliceCount == -1) {
            for (int index = 0; index < this.charX.length; index++) {
                if (this.charX[index] == 9900.0F) {
                    // 如果是图片则取出图片名称，并去加载图片获取图片高度来判断图片的长度
                    StringBuilder imageName = new StringBuilder(this.text.length());
                    while (index + 1 < this.charX.length && this.charX[++index] == 9955.0F) {
                        imageName.append(this.text.charAt(index));
                    }
                    // 如果图片开始判断和图片结束判断一致，则设置行数
                    if (this.charX[index] == 9900.0F) {
                        this.hasSlices = true;
                        int height = this.measureImageHeight(imageName.toString(), fontFamily, this.fontStyle);
                        this.sliceCount = (int) ((height + pageWidth + this.config.getLineSpacing() - 1.0F)
                                / (pageWidth + this.config.getLineSpacing())) + 1;
                    }
                }
            }
        }
        // With no such run the count becomes 0, which also stops any further scan.
        if (this.sliceCount == -1) {
            this.sliceCount = 0;
        }
        return sliceCount;
    }

    public int getFirstLine() {
        return firstLine;
    }

    public int getLineStart(int line) {
        if (line < 0 || line >= this.lineStarts.length - 1) {
            return 0;
        }
        return lineStarts[line];
    }

    /**
     * Offsets are character indices within this text, so this checks [first line start, text
     * length).
     */
    public boolean containsOffset(int offset) {
        if (this.lineStarts == null || this.lineStarts.length == 0) {
            return false;
        }
        return this.lineStarts[0] <= offset
                && offset < this.lineStarts[this.lineStarts.length - 1];
    }

    /**
     * Clamps firstLine + inc into [0, lineStarts.length - 1]; the upper bound is the sentinel
     * index, one past the last line.
     */
    public int getRelativeLine(int inc) {
        if (this.lineStarts.length <= 1) {
            return 0;
        }
        int line = this.firstLine + inc;
        if (line < 0) {
            return 0;
        } else if (line > this.lineStarts.length - 1) {
            return this.lineStarts.length - 1;
        }
        return line;
    }

    /**
     * A line counts as hit when y is above its baseline plus the paint descent, scanning from
     * firstLine; y below every visible line returns lastLine, and 0 is returned before layout.
     */
    public int findLineAtY(float y) {
        if (this.lineTops == null) {
            return 0;
        }
        float descent = getPaint().descent();
        for (int i = this.firstLine; i <= this.lastLine; i++) {
            if (y < this.lineTops[i] + descent) {
                return i;
            }
        }
        return this.lastLine;
    }

    /**
     * Outside image pages the argument is used as a line index: it is bounds-checked against the
     * line count and mapped through lineStarts to that line's first character. Image pages use the
     * offset of character 0. A lookup that throws gives 0.
     */
    public long getCharTime(int charIndex) {
        long time = 0;
        if (hasSlices && charTimes.getCharCount() > 0) {
            try {
                time = charTimes.getByteOffset(0);
            } catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        } else if (charIndex >= 0 && charIndex < lineStarts.length - 1) {
            try {
                time = charTimes.getByteOffset(lineStarts[charIndex]);
            } catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
            
        }
        return time;
    }

    /**
     * Advances the page's running line top by this page's content and records the height used in
     * offset. An empty charX leaves the top unchanged.
     */
    public float layoutLine(float curLineTop, boolean freshPage, int pageWidth,
                            int pageBottom) {
        if (charX.length <= 0) {
            return curLineTop;
        }

        boolean isImageLine = false;
        // Only the first three characters are checked for a 9955.0F entry to choose the image
        // path.
        for (int i = 0; i < text.length() && i < 3; i++) {
            if (charX[i] == 9955.0F) {
                isImageLine = true;
                break;
            }
        }
        if (isImageLine) {
            this.imageLine = true;
            curLineTop = layoutImageLine(config.getTextSize(), curLineTop,
                    freshPage, pageWidth, pageBottom);
        } else {
            float newTop = fillLineTops(curLineTop, pageBottom);
            // Vertical pages pull the next top back by the footer size and spacing. Example:
            // curLineTop 100, newTop 190, footer size 12, line spacing 6, footer spacing 4 gives
            // newLineTop 176, offset 88, and a returned top of 176 plus the text size.
            if (vertical) {
                float newLineTop = newTop - config.getFooterTextSize()
                        - config.getLineSpacing()
                        + config.getFooterSpacing();
                this.offset = newLineTop - curLineTop + config.getFooterTextSize();
                curLineTop = newLineTop + config.getTextSize();
            } else {
                this.offset = newTop - curLineTop;
                curLineTop = newTop;
            }
        }
        return curLineTop;
    }

    /**
     * Assigns baselines from firstLine downward one step (base size plus configured spacing) at a
     * time until a baseline would pass pageBottom. Example: top 100, step 30, bottom 170, five
     * lines: baselines 100, 130, 160; 190 overflows, so lastLine is 2 and 190 is returned. When
     * every line fits, the return is the last baseline plus one step, so both exits return the
     * next free baseline.
     */
    private float fillLineTops(float curLineTop, float pageBottom) {
        int lineSpacing = getLineSpacing() + config.getLineSpacing();
        if (this.lineStarts.length <= 1) {
            this.lastLine = -1;
            return curLineTop;
        }
        this.lineTops = new float[this.lineStarts.length - 1];
        this.lastLine = this.lineTops.length - 1;
        // A firstLine left past the end, for example by setFirstLine's upper clamp, is pulled back
        // to the last real line before indexing.
        if (this.firstLine >= this.lineTops.length) {
            this.firstLine = this.lineTops.length - 1;
        }
        this.lineTops[this.firstLine] = curLineTop;
        for (int i = firstLine + 1; i < this.lineTops.length; i++) {
            curLineTop += lineSpacing;
            if (curLineTop > pageBottom) {
                this.lastLine = i - 1;
                return curLineTop;
            }
            this.lineTops[i] = curLineTop;
        }
        float newLineTop;
        newLineTop = this.lineTops[this.lastLine] + lineSpacing;
        return newLineTop;
    }

    /**
     * An image page is at its end unless the image overflowed. A text page is at its end once its
     * last line is visible, and never before layout.
     */
    public boolean isAtEnd() {
        if (this.hasSlices) {
            return !overflow;
        } else if (this.lineTops == null) {
            return false;
        }
        return this.lastLine == this.lineTops.length - 1;
    }

    public void drawPage(Canvas c, int pageWidth, Paint paint) {
        int lineEnd, lineStart;
        float lineTop;
        // The image is drawn first, so any text lines are painted over it.
        if (this.image != null) {
            drawImage(c);
        }
        if (this.lineTops != null) {
            if (hasKeyword()) {
                drawKeywordHighlights(c, paint);
            } else {
                String s = this.text.toString();
                for (int line = this.firstLine;
                     line <= this.lastLine; line++) {
                    lineTop = this.lineTops[line];
                    lineStart = this.lineStarts[line];
                    lineEnd = this.lineStarts[line + 1];
                    // Each character is drawn alone at its charX position, which keeps the spacing
                    // the layout computed instead of letting the paint re-measure runs.
                    for (int pos = lineStart; pos < lineEnd; pos++) {
                        c.drawText(s, pos, pos + 1,
                                this.charX[pos], lineTop, paint);
                    }
                }
            }
            // Vertical pages with the italic flag get a horizontal rule a third of the footer text
            // size below the last baseline, spanning the left to right margins.
            if (this.vertical && config.isItalic()) {
                Paint p = new Paint(paint);
                p.setColor(0xFF1E82CE);
                p.setFakeBoldText(true);
                p.setTextSize(120);
                lineTop = this.lineTops[this.lastLine]
                        + config.getFooterTextSize() / 3;
                c.drawLine(config.getMarginLeft(),
                        lineTop,
                        pageWidth - config.getMarginRight(),
                        lineTop, p);
            }
        }
    }

    private void drawImage(Canvas c) {
        Bitmap bitmap = this.image.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            c.drawBitmap(bitmap, image.getX(), image.getY(), null);
        }
    }

    /**
     * @return the startOffset 这页文字在织字文字中的开始开始位置
     */
    public long getStartOffset() {
        return startOffset;
    }

    /**
     * Uses the character just after the last visible line, which is the next page's first
     * character or the text length; past the end, getTimeAt returns endOffset.
     */
    public long getPageEndTime() {
        if (lastLine < 0) {
            return getTimeAt(0);
        }
        return getTimeAt(lineStarts[lastLine + 1]);
    }

    public StringBuffer getTextBuffer() {
        return text;
    }

    public String getTextString() {
        return text == null ? null : text.toString();
    }

    /**
     * Returns "" for a null text, a page without lines, or an out-of-range line.
     */
    public String getLineText(int line) {
        if (text == null || lineStarts.length <= 1 || line < 0
                || line >= lineStarts.length - 1) {
            return "";
        }
        // The substring runs to the start of the next line, so it holds this line only.
        return text.substring(lineStarts[line], lineStarts[line + 1]);
    }

    /**
     * @param startOffset the startOffset to set
     */
    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * @return the endOffset
     */
    public long getEndOffset() {
        return endOffset;
    }

    /**
     * @param endOffset the endOffset to set
     */
    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public int getLastLine() {
        return this.lastLine;
    }

    public void setCharTimes(TextIndex charTimes) {
        this.charTimes = charTimes;
    }

    public boolean hasSliceCount() {
        return this.hasSlices;
    }

    public boolean isImageLine() {
        return this.imageLine;
    }

    public void setImageLine(boolean imageLine) {
        this.imageLine = imageLine;
    }

    public boolean isOverflow() {
        return this.overflow;
    }

    public void setHasSlices(boolean hasSlices) {
        this.hasSlices = hasSlices;
    }

    /**
     * Returns an inclusive [start, end] index pair around pos. Leading BOM, ASCII space and
     * ideographic space are skipped first. Texts of 14 characters or fewer are returned whole. The
     * vertical list adds commas and line breaks as terminators.
     */
    public static int[] findSentenceRange(int pos, StringBuffer txt, boolean vertical) {
        int[] vec = {0, 0};
        int offset = 0;
        while (offset < txt.length() && (txt.charAt(offset) == '\uFEFF'
                || txt.charAt(offset) == ' ' || txt.charAt(offset) == '\u3000')) {
            offset++;
        }
        if (txt.length() <= 7 * 2) {
            // short text is returned in full
            vec[1] = txt.length() - 1;
            vec[0] = offset;
            if (vec[0] == -1) {
                vec[0] = 0;
            }
        } else {
            vec[0] = offset;
            String[] eos = null;
            if (!vertical) {
                eos = new String[]{". ", "\u3002", "\u3002\"", "\u3002\u201d", "!",
                        "!\"", "!\u201d", "\uff01", "\uff01\"", "\uff01\u201d", "?", "?\"", "?\u201d", "\uff1f",
                        "\uff1f\u201d", "\uff1f\"", ";", "\uff1b", "..."};
            } else {
                eos = new String[]{", ", "\uff0c", "\uff0c ", "\n", "\r", ". ", "\u3002", "\u3002\"",
                        "\u3002\u201d", "!",
                        "!\"", "!\u201d", "\uff01", "\uff01\"", "\uff01\u201d", "?", "?\"", "?\u201d", "\uff1f",
                        "\uff1f\u201d", "\uff1f\"", ";", "\uff1b", "..."
                };
            }

            // Start: for each terminator, the last occurrence before pos is found, and the
            // furthest end of any match becomes the start. Example: in "Hello world. How are you?
            // Fine." with pos 15, ". " at 11 gives start 13.
            for (int i = 0; pos > 1 && i < eos.length; i++) {
                int res = txt.lastIndexOf(eos[i], pos - 1);
                if (res == -1) {
                    continue;
                }
                if (res + eos[i].length() >= vec[0]) {
                    vec[0] = res + eos[i].length();
                }
            }

            // End: the first match at or after pos whose start lies within the current end shrinks
            // the end to that match's last character. In the same example, "?" at 24 gives end 24,
            // so the range is "How are you?". A final "." with no following space is not a
            // terminator.
            vec[1] = txt.length() - 1;
            for (int i = 0, len = eos.length; i < len; i++) {
                String se = eos[i];
                int res = txt.indexOf(se, pos);
                if (res == -1 || res > vec[1]) {
                    continue;
                }
                vec[1] = res + se.length() - 1;
            }
        }
        // remove new lines from the end of the range
        while (vec[1] > 0 && (txt.charAt(vec[1]) == '\r' || txt.charAt(vec[1]) == '\n')
                && vec[1] - 1 != vec[0]) {
            vec[1]--;
        }
        return vec;
    }

    public int[] getSentenceRange(int pos) {
        return TextPage.findSentenceRange(pos, this.text, false);
    }

    /**
     * Tests the page's last line, not the last visible one, using isWhitespaceAt.
     */
    private boolean isLastLineBlank() {
        if (lineStarts.length <= 1) {
            return false;
        }
        int line = lineStarts.length - 2;
        for (int i = lineStarts[line]; i < lineStarts[line + 1]; i++) {
            if (!isWhitespaceAt(i)) {
                return false;
            }
        }
        return true;
    }

    private boolean isFirstLineBlank() {
        if (lineStarts.length <= 1) {
            return false;
        }
        for (int i = lineStarts[0]; i < lineStarts[1]; i++) {
            if (!isWhitespaceAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 2 unless the style's left padding is 1; then a blank first line gives -1 and any
     * other first line gives 0.
     */
    public final int getFirstLineMode() {
        int indentMode = 2;
        if (config.getPaddingLeft() == 1) {
            if (isFirstLineBlank()) {
                indentMode = -1;
            } else {
                indentMode = 0;
            }
        }
        return indentMode;
    }

    /**
     * Same rule as getFirstLineMode but driven by the last line: blank gives 1, otherwise 0.
     */
    public final int getIndentMode() {
        int indentMode = 2;
        if (config.getPaddingLeft() == 1) {
            if (isLastLineBlank()) {
                indentMode = 1;
            } else {
                indentMode = 0;
            }
        }
        return indentMode;
    }

    private int measureImageHeight(String name, String fontFamily, String fontStyle) {
        // A missing bitmap measures as height 0.
        int imageHeight = 0;
        Bitmap bitmap = imageProvider.loadBitmap(name, fontFamily, fontStyle);
        if (bitmap != null) {
            imageHeight = bitmap.getHeight();
        }
        return imageHeight;
    }

    public ImageBlock getImage() {
        return this.image;
    }

    /**
     * Collects the name from index 1 onward while charX stays within 0.1 of 9955.0F, resolves and
     * loads the bitmap, and fits it with fitImage. A failed load leaves top unchanged and no image
     * set.
     */
    private float layoutImageLine(int fontSize, float top, boolean freshPage, int pageWidth, int pageHeight) {
        StringBuilder imgName = new StringBuilder(this.text.length());
        int index = 0;
        while (index + 1 < this.charX.length &&
                Math.abs(this.charX[++index] - 9955.0F) < 0.1) {
            imgName.append(this.text.charAt(index));
        }
        ImageBlock imageBlock = new ImageBlock(imgName.toString(), this.fontFamily, this.fontStyle);
        String resolvedName = this.imageProvider.resolvePath(imgName.toString(), this.fontFamily, this.fontStyle);
        imageBlock.setPath(resolvedName);
        Bitmap src = this.imageProvider.loadBitmap(imageBlock.getPath(),
                imageBlock.getFontFamily(), imageBlock.getFontStyle());
        if (src != null) {
            this.offset = fitImage(pageWidth, pageHeight, imageBlock, fontSize, src, top, freshPage);
            int lineSpacing = fontSize + config.getLineSpacing();
            // The image top replaces the text baseline, so the font size is taken back before
            // adding the image height.
            top = top - fontSize + this.offset;
            // When the image ends below pageHeight the page is marked overflowing and not sliced;
            // otherwise it becomes a sliced page. Example: offset 250, font size 20, spacing 10
            // gives lineSpacing 30 and sliceCount (250 + 29) / 30 = 9. Both branches leave one
            // line step below the image.
            if (top > pageHeight) {
                this.overflow = true;
                this.setHasSlices(false);
                top = lineSpacing + top;
            } else {
                this.overflow = false;
                this.setHasSlices(true);
                this.sliceCount = (int) ((this.offset + lineSpacing - 1) / lineSpacing);
                top = lineSpacing + top;
            }
        }
        return top;
    }

    /**
     * Places the image top at the current baseline plus the paint ascent, so it lines up with a
     * text line's top. The scale only shrinks, to fit the content width: a 1200x800 image in 600
     * of width becomes 600x400.
     */
    private float fitImage(int pageWidth, int pageHeight,
                           ImageBlock imageBlock, int fontSize,
                           Bitmap src, float currentTop, boolean freshPage) {
        float dstWidth, dstHeight;
        float topBias = this.getPaint().ascent();
        float imageTop = currentTop + topBias;
        float zoomRatio = Math.min(
                (pageWidth - config.getMarginLeft()
                        - config.getMarginRight()) / (float) src.getWidth(), 1);
        dstWidth = src.getWidth() * zoomRatio;
        dstHeight = src.getHeight() * zoomRatio;
        // When the scaled image is taller than the space left, it is shrunk further to fill that
        // space exactly, but only near the top margin or on a fresh page. Otherwise the full
        // height is returned without setting image, and the caller uses it to detect overflow.
        if (dstHeight > pageHeight - imageTop) {
            // should we render the image on the current page
            if (!this.isNearBottom(currentTop, fontSize) && !freshPage) {
                return dstHeight;
            } else {
                zoomRatio = (pageHeight - imageTop) / (float) src.getHeight();
                dstWidth = src.getWidth() * zoomRatio;
                dstHeight = pageHeight - imageTop;
            }
        }
        // Centred horizontally across the full page width, not just between the margins.
        imageBlock.setPosition((pageWidth - dstWidth) / 2.0f, imageTop);
        Bitmap bitmap = src;
        // A scaled copy is made only when the width changed; otherwise the loaded bitmap is kept
        // as is.
        if (dstWidth != src.getWidth()) {
            bitmap = Bitmap.createScaledBitmap(src,
                    (int) dstWidth, (int) dstHeight, true);
        }
        imageBlock.setBitmap(bitmap);
        imageBlock.setSize((int) dstWidth, (int) dstHeight);
        this.image = imageBlock;
        return dstHeight;
    }

    private boolean isNearBottom(float curLineTop, int lineSpacing) {
        // This is true while curLineTop is still within the first line below the top margin.
        // The 0.01 allows for float rounding.
        if (curLineTop < lineSpacing + config.getMarginTop() + 0.01f) {
            return true;
        }
        return false;
    }

    /**
     * Base line step: the footer text size for vertical pages, the text size otherwise; callers
     * add the configured line spacing.
     */
    protected int getLineSpacing() {
        int lineSpacing;
        if (vertical) {
            lineSpacing = this.config.getFooterTextSize();
        } else {
            lineSpacing = this.config.getTextSize();
        }
        return lineSpacing;
    }

    /**
     * Vertical pages measure and position with the style's bottom paint; all others use the main
     * paint.
     */
    protected Paint getPaint() {
        Paint paint;
        if (vertical) {
            paint = config.getBottomPaint();
        } else {
            paint = config.getPaint();
        }
        return paint;
    }

    /**
     * Image pages report the image's top edge. Text pages report the first visible baseline plus
     * the (negative) ascent, and 0 before layout or with firstLine out of range.
     */
    public float getFirstLineTop() {
        if (hasSlices && image != null) {
            return image.getY();
        } else if (lineTops == null || lineTops.length == 0 || firstLine < 0 || firstLine >= lineTops.length) {
            return 0.0f;
        }
        return lineTops[firstLine] + getPaint().ascent();
    }

    /**
     * Mirrors getFirstLineTop: the image's bottom edge, or the last visible baseline plus descent.
     */
    public float getLastLineBottom() {
        if (hasSlices && image != null) {
            return image.getY() + image.getHeight();
        } else if (lineTops == null || lastLine < 0 || lastLine >= lineTops.length) {
            return 0.0f;
        }
        return lineTops[lastLine] + getPaint().descent();
    }

    /**
     * Returns -1 for a missing or empty index or a negative index, endOffset for indices at or
     * past the last character, and 0 if the lookup throws.
     */
    public long getTimeAt(int charIndex) {
        // 无字的情况
        if (this.charTimes == null || this.charTimes.getCharCount() == 0 || charIndex < 0) {
            return -1;
        }
        // 超出范围的时候，返回本页的结束时间
        if (charIndex >= this.charTimes.getCharCount()) {
            return this.endOffset;
        } else {
            try{
                return this.charTimes.getByteOffset(charIndex);
            } catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Appends one rectangle per visible line covered by the selection. Image pages and pages
     * without lines add nothing.
     */
    public void collectHighlightRects(List<RectF> rects, TextPosition startPos, TextPosition endPos) {
        if (hasSlices || lineStarts.length <= 1) {
            return;
        }
        // determine start and end char on this page (including whitespace)
        int startLine, startCharIndex, endLine, endCharIndex;
        // A selection that began before this page starts at the first visible line, past that
        // line's leading whitespace.
        if (startPos.getParaOffset() >= startOffset) {
            startCharIndex = startPos.getColumnIndex();
            startLine = startPos.getLineIndex();
        } else {
            startCharIndex = lineStarts[firstLine];
            startLine = firstLine;
            int limit = lineStarts[firstLine + 1];
            while (startCharIndex < limit && isWhitespaceAt(startCharIndex)) {
                startCharIndex++;
            }
        }
        // A selection that runs past this page ends at the last character of the text, trimmed
        // back over whitespace no further than the start of lastLine.
        if (endPos.getEndOffset() <= endOffset) {
            endCharIndex = endPos.getColumnIndex();
            endLine = endPos.getLineIndex();
        } else {
            endCharIndex = text.length() - 1;
            endLine = lastLine;
            int limit = lineStarts[lastLine];
            while (endCharIndex > limit && isWhitespaceAt(endCharIndex)) {
                endCharIndex--;
            }
        }
        // empty highlight area
        if (endCharIndex < startCharIndex) {
            return;
        }
        Paint p = getPaint();
        // The end line is clamped to the last real line so that lineStarts[line + 1] stays in
        // range.
        endLine = Math.min(endLine, lineStarts.length - 2);
        // loop over lines
        for (int line = startLine; line <= endLine; line++) {
            int startChar = lineStarts[line];
            if (startChar < startCharIndex) {
                startChar = startCharIndex;
            }
            int endChar = lineStarts[line + 1] - 1;
            if (endChar > endCharIndex) {
                endChar = endCharIndex;
            }
            // Each line's span is trimmed of whitespace at both ends so highlights do not cover
            // spaces or line breaks.
            while (startChar < endChar && isWhitespaceAt(startChar)) {
                startChar++;
            }
            while (endChar > startChar && isWhitespaceAt(endChar)) {
                endChar--;
            }
            // width of the last character in the range
            float extraWidth = p.measureText(text, endChar, endChar + 1);
            RectF rect = getRectForRange(line, startChar, endChar, extraWidth);
            if (rect != null) {
                rects.add(rect);
            }
        }
    }

    /**
     * NUL characters and line breaks count as whitespace in addition to TextLayout's spaces.
     */
    protected boolean isWhitespaceAt(int pos) {
        char c = text.charAt(pos);
        return c == '\n' || c == '\r' || c == 0 || TextLayout.isSpace(c);
    }

    public String getSelectedText(TextPosition startPos, TextPosition endPos) {
        if (hasSlices || lineStarts.length <= 1) {
            return "";
        }
        int startCharIndex, endCharIndex;
        // The comparisons here are strict, unlike collectHighlightRects: a position exactly at
        // startOffset or endOffset takes the clamping branch. The result is inclusive of the end
        // character.
        if (startPos.getParaOffset() > startOffset) {
            startCharIndex = startPos.getColumnIndex();
        } else {
            startCharIndex = lineStarts[firstLine];
            while (startCharIndex < text.length() && isWhitespaceAt(startCharIndex)) {
                startCharIndex++;
            }
        }
        if (endPos.getEndOffset() < endOffset) {
            endCharIndex = endPos.getColumnIndex();
        } else {
            endCharIndex = text.length() - 1;
            while (endCharIndex >= 0 && isWhitespaceAt(endCharIndex)) {
                endCharIndex--;
            }
        }
        if (endCharIndex < startCharIndex) {
            return "";
        }
        return text.substring(startCharIndex, endCharIndex + 1);
    }

    /**
     * Returns null for image pages, before layout, for y outside the visible band, past the last
     * line, or when the hit character is whitespace.
     */
    public TextPosition hitTest(float x, float y) {
        if (lineTops == null || hasSlices) {
            return null;
        }
        if (y < getFirstLineTop() || y > getLastLineBottom()) {
            return null;
        }
        // determine the line
        int line;
        // The line is the first one whose baseline plus descent lies below y.
        float hitDescent = getPaint().descent();
        for (line = firstLine; line <= lastLine; line++) {
            if (y < lineTops[line] + hitDescent) {
                break;
            }
        }
        if (line > lastLine) {
            return null;
        }
        // determine the char
        Paint p = getPaint();
        int pos = lineStarts[line], end = lineStarts[line + 1];
        // Steps right until x falls before a character's right edge (charX plus its width); an x
        // beyond every character selects the line's last one.
        while (pos < end - 1) {
            float dx = p.measureText(text, pos, pos + 1);
            if (x < dx + charX[pos]) {
                break;
            }
            pos++;
        }
        if (isWhitespaceAt(pos)) {
            return null;
        }
        return buildCharPosition(pos, line);
    }

    /**
     * The time is made relative to startOffset and mapped to a character index. With nextChar
     * false the character before it is used and whitespace is skipped backward; otherwise
     * whitespace is skipped forward. Skipping past either end leaves an index that matches no
     * line, so getCharPosition returns null.
     */
    public TextPosition findCharByTime(long time, boolean nextChar) {
        int relativeTime = (int) (time - startOffset);
        if (relativeTime < 0) {
            return null;
        }
        int charIndex = charTimes.getCharIndex(
                relativeTime, 0, 0, 0, text.length());
        if (!nextChar) {
            charIndex--;
        }
        if (charIndex < 0 || charIndex >= text.length()) {
            return null;
        }
        if (nextChar) {
            while (charIndex < text.length() && isWhitespaceAt(charIndex)) {
                charIndex++;
            }
        } else {
            while (charIndex >= 0 && isWhitespaceAt(charIndex)) {
                charIndex--;
            }
        }
        return getCharPosition(charIndex);
    }

    /**
     * Only visible lines are searched; an index outside them returns null.
     */
    public TextPosition getCharPosition(int charIndex) {
        // determine the line
        int line;
        for (line = firstLine; line <= lastLine; line++) {
            if (charIndex >= lineStarts[line] && charIndex < lineStarts[line + 1]) {
                break;
            }
        }
        if (line > lastLine) {
            return null;
        }
        return buildCharPosition(charIndex, line);
    }

    /**
     * Gets the byte range from this character's offset to the next one's; for the last character
     * the end is endOffset. A -1 lookup, meaning no index, gives null.
     */
    private TextPosition buildCharPosition(int charIndex, int line) {
        Paint p = getPaint();
        float extraWidth = p.measureText(text, charIndex, charIndex + 1);
        long startTime = getTimeAt(charIndex), endTime = getTimeAt(charIndex + 1);
        if (startTime < 0 || endTime < 0) {
            return null;
        }
        TextPosition result = new TextPosition();
        result.setColumnIndex(charIndex);
        result.setLineIndex(line);
        result.setBounds(getCharRect(line, charIndex, extraWidth));
        result.setParaOffset(startTime);
        result.setEndOffset(endTime);
        result.setFileOffset(startOffset);
        return result;
    }

    public TextPosition getFirstChar() {
        if (hasSlices || lineStarts.length <= 1) {
            return null;
        }
        // Both ends come from visible lines: the first character of firstLine, and the character
        // just before the start of the line after lastLine.
        return getCharPosition(lineStarts[firstLine]);
    }

    public TextPosition getLastChar() {
        if (hasSlices || lineStarts.length <= 1) {
            return null;
        }
        return getCharPosition(lineStarts[lastLine + 1] - 1);
    }

    public RectF getCharRect(int line, int charIndex, float extraWidth) {
        return getRectForRange(line, charIndex, charIndex, extraWidth);
    }

    public RectF getRectForRange(int line, int startCharIndex, int endCharIndex,
                                 float extraWidth) {
        Paint p = getPaint();
        // charX holds each char's left edge, so extraWidth (the last char's width) is added to
        // cover that char. The right edge is capped at the layout width minus the right margin.
        float left = charX[startCharIndex], right = charX[endCharIndex] + extraWidth;
        float maxRight = layout.getWidth() - config.getMarginRight();
        if (right > maxRight) {
            right = maxRight;
        }
        // The rectangle runs from ascent to descent around the baseline. When the descent reaches
        // below the next line's ascent line, the overlap (plus 1) is split between top and bottom.
        // Example: baseline 100, descent 8, ascent -22, step 20: the limit is 98, bottom 108
        // exceeds it, shrink is (108 - 98 + 1) / 2 = 5.5, and the rectangle spans 83.5 to 102.5.
        float top = lineTops[line], bottom = top + p.descent();
        float textTop = p.ascent() + top;
        if (bottom > getLineSpacing() + top + config.getLineSpacing() + p.ascent()) {
            // shrink the rectangle vertically
            float nextLineTop = top + getLineSpacing() + config.getLineSpacing();
            float shrink = (bottom - (p.ascent() + nextLineTop) + 1.0f) / 2.0f;
            textTop += shrink;
            bottom -= shrink;
        }
        return new RectF(left, textTop, right, bottom);
    }

    /**
     * An image page counts as one visible line unless it overflowed.
     */
    public int getVisibleLineCount() {
        if (hasSlices) {
            return (overflow ? 0 : 1);
        } else if (lineStarts == null || lineStarts.length > 1) {
            return lastLine - firstLine + 1;
        }
        return 0;
    }


    /**
     * Replaces the last two characters of the last visible line with ellipsis characters when
     * later lines are hidden, and places the second ellipsis one ellipsis width after the first.
     * Example: if the next line starts at 40, characters 38 and 39 change. The text buffer is
     * modified in place.
     */
    public void applyEllipsis() {
        if (this.getVisibleLineCount() == 0) {
            return;
        }
        if (lastLine == lineStarts.length - 2) {
            // the last line is visible, no ellipsis needed
            return;
        }
        int pos = lineStarts[lastLine + 1] - 2;
        if (pos < 0 || pos >= text.length() - 1) {
            return;
        }
        text.setCharAt(pos, '\u2026');
        text.setCharAt(pos + 1, '\u2026');
        Paint paint = config.getPaint();
        charX[pos + 1] = charX[pos] + paint.measureText("\u2026");
    }

    /**
     * The line is relative to firstLine, and the check allows the sentinel slot, which gives the
     * text length as the offset.
     */
    WordOffsetInfo getCharInfoAt(int line) {
        int sentenceOffset;
        int relativeline = firstLine + line;
        if (relativeline >= 0 && relativeline < lineStarts.length) {
            sentenceOffset = lineStarts[relativeline];
        } else {
            return null;
        }
        return createCharInfo(sentenceOffset);
    }

    private WordOffsetInfo createCharInfo(int sentenceOffset) {
        WordOffsetInfo info = new WordOffsetInfo();
        info.indexInPara = sentenceOffset;
        info.paraOffsetInFile = startOffset;
        info.offsetInFile = getTimeAt(sentenceOffset);
        return info;
    }

    public TextPage continueLayout(int frameBottom, float top,
                                   LayoutFlags pf) {
        TextPage page;
        // An image line is carried over only when it fitted, the hyphenate flag is set, and the
        // moved image still overlaps the area from the top margin to frameBottom.
        if (this.imageLine) {
            if (overflow || image == null) {
                return null;
            }
            if (!pf.hyphenate) {
                return null;
            }
            // The image is carried over, moved by top, only while it still overlaps the band from
            // the top margin to frameBottom. A separate ImageBlock is built so that moving it
            // leaves this page's block in place.
            float imageBottom = image.getY() + image.getHeight() + top;
            float imageTop = image.getY() + top;
            if (imageBottom < config.getMarginTop() || imageTop > frameBottom) {
                return null;
            }
            page = new TextPage(this);
            page.image = new ImageBlock(this.image);
            page.image.setPosition(this.image.getX(), this.image.getY() + top);
        } else if (!pf.justify || this.lineStarts.length <= 1) {
            return null;
        } else {
            Paint p = getPaint();
            float ascent = p.ascent(), descent = p.descent();
            int lineSpacing = getLineSpacing() + config.getLineSpacing();
            float firstLineTop;
            // The indent flag measures the block's top from the first ascent line instead of its
            // baseline, and the wrap flag measures its bottom from the last descent line instead
            // of its ascent line; the block is dropped when it lies wholly above the top margin or
            // below frameBottom.
            if (pf.indent) {
                firstLineTop = lineTops[firstLine] + ascent + top;
            } else {
                firstLineTop = lineTops[firstLine] + top;
            }
            float lastLineTop;
            if (pf.wrap) {
                lastLineTop = lineTops[lastLine] + descent + top;
            } else {
                lastLineTop = lineTops[lastLine] + ascent + top;
            }
            if (lastLineTop < config.getMarginTop() || firstLineTop > frameBottom) {
                return null;
            }
            // The copy gets a fresh lineTops array so shifting it leaves this page's baselines
            // untouched.
            page = this.cloneWithOffset(top);
            page.lineTops = new float[lineTops.length];
            page.firstLine = -1;
            page.lastLine = lineTops.length - 1;
            float newLineTop = lineTops[this.firstLine] + top;
            // Shifted baselines are written only from this page's firstLine onward; earlier slots
            // in the copy stay 0. The copy's firstLine is the first line whose descent clears the
            // top margin, and its lastLine is the last line whose baseline is at or above
            // frameBottom. If no line clears the header, firstLine stays -1.
            for (int i = firstLine; i < lineTops.length; i++, newLineTop += lineSpacing) {
                page.lineTops[i] = newLineTop;
                if (page.firstLine < 0 && page.lineTops[i] + descent > config.getMarginTop()) {
                    page.firstLine = i;
                }
                if (page.firstLine >= 0) {
                    if (page.lineTops[i] <= frameBottom) {
                        page.lastLine = i;
                    } else {
                        break;
                    }
                }
            }
        }
        return page;
    }

    protected TextPage cloneWithOffset(float offset) {
        return new TextPage(this);
    }

    @Override
    public String toString() {
        return "" + this.text.toString();

    }

    /**
     * Alpha 150 of 255 makes the filled highlight partly transparent.
     */
    private void initPaint() {
        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0xFF00BF99);
        highlightPaint.setAlpha(150);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Counts the occurrences of the keyword on the visible lines.
     *
     * @return match count
     */
    public int countKeywordMatches() {
        // Counts only from the first visible line's start, the same start drawKeywordHighlights
        // uses when numbering occurrences for highlightIndex. It reads lastLine, so layout must
        // have run.
        int count = 0;
        if (hasKeyword()) {
            int len = keyword.length();
            int start = Math.max(lineStarts[firstLine], 0);
            // The range runs past the last visible line by one less than the keyword length, so a match that
            // starts on that line and runs into the next one is counted. Matches do not overlap,
            // so "aaa" with "aa" counts 1.
            int end = Math.min(len - 1 + lineStarts[lastLine + 1], text.length());
            String s = text.substring(start, end);
            int offset = 0;
            while ((offset = s.indexOf(keyword, offset)) >= 0) {
                count++;
                offset += keyword.length();
            }
        }
        return count;
    }

    /**
     * Set highlight index
     *
     * @param highlightIndex Highlight index.
     */
    void setHighlightIndex(int highlightIndex) {
        this.highlightIndex = highlightIndex;
    }

    public int getHighlightIndex() {
        return this.highlightIndex;
    }

    /**
     * True only for horizontal, non-sliced pages with a non-empty keyword that occurs anywhere in
     * the text, visible or not.
     */
    public boolean hasKeyword() {
        return !vertical && !TextUtils.isEmpty(keyword) && containsText(keyword);
    }

    private boolean containsText(String keyword) {
        return !hasSlices && text.toString().contains(keyword);
    }

    /**
     * Draws the visible lines with keyword matches picked out: characters outside matches use the
     * given paint, matches other than highlightIndex use a coloured copy, and the selected match
     * gets a rectangle per character. After a match's last character, the search moves to the next
     * match after its end.
     */
    private void drawKeywordHighlights(Canvas c, Paint paint) {
        String s = text.toString();
        int keywordLen = keyword.length();
        int keywordOffset = s.indexOf(keyword, Math.max(0, lineStarts[firstLine]));
        int minLeft = config.getMarginLeft();
        int maxRight = layout.getWidth() - config.getMarginRight();
        int letterSpacing = config.getLetterSpacing();

        Paint textPaint = new Paint(paint);
        textPaint.setColor(0xFF00BF99);
        Path path = new Path();
        List<TextWidthInfo> widthInfos = new ArrayList<TextWidthInfo>();
        int occurrenceIndex = 0;
        for (int line = firstLine; line <= lastLine; line++) {
            float lineTop = lineTops[line];
            int lineStart = lineStarts[line];
            int lineEnd = lineStarts[line + 1];
            for (int pos = lineStart; pos < lineEnd; pos++) {
                if (keywordOffset < 0 || pos < keywordOffset) {
                    c.drawText(s, pos, pos + 1, charX[pos], lineTop, paint);
                    continue;
                }
                if (pos >= keywordOffset + keywordLen) {
                    continue;
                }
                if (occurrenceIndex == highlightIndex) {
                    float charWidth = paint.measureText(s, pos, pos + 1);
                    // The rectangle widens by the letter spacing on the left, clamped to the left
                    // margin, and ends at the next character's left edge when that lies further
                    // right; otherwise it ends at this character's width plus spacing, clamped to
                    // the right margin.
                    float left = Math.max(minLeft, charX[pos] - letterSpacing);
                    float right;
                    if (pos + 1 < charX.length && charX[pos + 1] > left) {
                        right = charX[pos + 1] - letterSpacing + 1;
                    } else {
                        right = Math.min(maxRight, charWidth + charX[pos] + letterSpacing);
                    }
                    path.addRect(left, lineTop + paint.ascent(),
                            right, lineTop + paint.descent(), Path.Direction.CW);

                    String text = s.substring(pos, pos + 1);
                    // The selected match's glyphs are held back with their x and baseline (stored
                    // in the width and height fields) so they can be drawn after the rectangles.
                    widthInfos.add(new TextWidthInfo(text, charX[pos], lineTop));
                } else {
                    c.drawText(s, pos, pos + 1, charX[pos], lineTop, textPaint);
                }
                if (pos + 1 == keywordOffset + keywordLen) {
                    keywordOffset = s.indexOf(keyword, keywordOffset + keywordLen);
                    occurrenceIndex++;
                }
            }
        }
        // The path is filled after all other text, and the held-back glyphs are drawn last so the
        // translucent fill does not cover them.
        c.drawPath(path, highlightPaint);
        for (TextWidthInfo tw : widthInfos) {
            c.drawText(tw.text, tw.width, tw.height, paint);
        }
    }

}
