/*
 * Wraps a fixed notice string with the engine's TextLayout and draws it vertically centred on an
 * otherwise empty page. layoutText must run first: it fills the text, the per-character x
 * positions and the line offsets that drawContent reads, and until then drawContent draws nothing.
 * Both use the same text size, so the stored positions match what is drawn. A tap is passed to the
 * callback stored by setPageLayout.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.layout2.BooleanPair;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown in place of a chapter of a book that was taken off the shelf (OnlineChapterProvider): the
 * off-shelf notice, wrapped and centred. A tap on the page goes to the callback set with
 * setPageLayout.
 */
public class ShelfOffPanel extends ReadPanel {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textSize;
    private final String notice;
    /**
     * Taken from the buffer after layout, since layoutLine is handed the buffer itself, and
     * charPositions indexes into this text.
     */
    private String text;
    private float[] charPositions;
    /**
     * Holds one start offset per line plus a final entry equal to the text length, so line i
     * covers lineStarts[i] up to lineStarts[i + 1].
     */
    private int[] lineStarts;
    private int textHeight;
    private PanelCallback pageLayout;

    public ShelfOffPanel(Context context, ReadStyle style, int width, int height) {
        super(context, style, width, height);
        paint.setStyle(Paint.Style.FILL);
        textSize = EngineUtils.dpToPx(context, 18);
        notice = context.getString(R.string.jt);
    }

    public void setPageLayout(PanelCallback pageLayout) {
        this.pageLayout = pageLayout;
    }

    @Override
    public void layoutText(TextLayout layout) {
        paint.setTypeface(getStyle().getBottomPaint().getTypeface());
        paint.setTextSize(textSize);
        StringBuffer sb = new StringBuffer(notice);
        List<Integer> lineOffsets = new ArrayList<Integer>();
        charPositions = layout.layoutLine(paint, sb, lineOffsets, true);
        text = sb.toString();
        int n = lineOffsets.size();
        lineStarts = new int[n + 1];
        lineStarts[n] = sb.length();
        for (int i = 0; i < n; ++i) {
            lineStarts[i] = lineOffsets.get(i);
        }
        // With 3 lines, a 54px size and 10px spacing, the block is 54*3 + 10*2 = 182px tall.
        textHeight = textSize * n + getStyle().getLineSpacing() * (n - 1);
    }

    @Override
    public synchronized void drawContent(Canvas c) {
        if (lineStarts == null) {
            return;
        }
        paint.setTextSize(textSize);
        paint.setColor(getStyle().getTextColor());
        // (height - textHeight) / 2 is the top of the block; ascent is negative, so subtracting it
        // moves down to the first baseline, and subtracting the descent lifts it slightly.
        int baselineY = (int) ((getHeight() - textHeight) / 2 - paint.ascent() - paint.descent());
        for (int i = 0; i < lineStarts.length - 1; ++i) {
            for (int j = lineStarts[i]; j < lineStarts[i + 1]; ++j) {
                // Each character is drawn alone at its own x from layoutLine, so the laid-out
                // positions are kept instead of Paint's own spacing.
                c.drawText(text, j, j + 1, charPositions[j], baselineY, paint);
            }
            baselineY += textSize + getStyle().getLineSpacing();
        }
    }

    @Override
    public BooleanPair createClickAction(Activity activity, float x, float y) {
        // With no callback set the tap is not handled and null is returned.
        if (pageLayout != null) {
            pageLayout.onAction();
            return new BooleanPair(true, false);
        }
        return null;
    }
}
