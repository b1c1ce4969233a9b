/*
 * Draws the end-of-book page: the title text laid out by the engine, an icon when there is room, a
 * heading, a subtitle and one button that calls the listener's confirm callback. layoutText must
 * run before drawContent: it fills charPositions and lineStarts and sums totalHeight, dropping the
 * icon when the block would not fit. drawContent then centres that block vertically and steps down
 * through the parts, storing the button bounds that createClickAction tests.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.baidu.pandareader.engine.layout2.BooleanPair;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

public class ReaderEndPanel extends ReadPanel {

    private final Drawable icon;
    private final String headingText;
    private final String subtitleText;
    private final String buttonText;

    private int textHeight;
    private int textColor;
    private int titleColor;

    /**
     * Per-character x positions and line start offsets; the offsets end with the text length as a
     * sentinel.
     */
    private float[] charPositions;
    private int[] lineStarts;
    private String text;

    private final int textSize;
    private final int titleSize;
    private final int subtitleSize;

    private final int buttonWidth;
    private final int buttonHeight;
    private final int cornerRadius;

    /**
     * Height of the whole block, counting the icon only when fitsScreen is set.
     */
    private int totalHeight;
    private boolean fitsScreen;

    private Paint paint;
    private final RectF buttonRect = new RectF();

    private final int buttonColor;

    public ReaderEndPanel(Context context, ReadStyle style, int width, int height) {
        super(context, style, width, height);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        textSize = EngineUtils.dpToPx(context, 18);
        titleSize = EngineUtils.dpToPx(context, 16);
        subtitleSize = EngineUtils.dpToPx(context, 12);

        buttonWidth = EngineUtils.dpToPx(context, 106);
        buttonHeight = EngineUtils.dpToPx(context, 40);
        cornerRadius = EngineUtils.dpToPx(context, 2);

        icon = context.getResources().getDrawable(R.drawable.tf);
        headingText = context.getString(R.string.pc);
        subtitleText = context.getString(R.string.ns);
        buttonText = context.getString(R.string.uf);

        buttonColor = context.getResources().getColor(R.color.bo);
    }

    private void applyReaderStyle() {
        ReadStyle style = getStyle();
        paint.setTypeface(style.getBottomPaint().getTypeface());
        textColor = style.getBottomTextColor();
        titleColor = style.getTextColor();
    }

    @Override
    public void layoutText(TextLayout layout) {
        applyReaderStyle();

        paint.setTextSize(textSize);

        StringBuffer sb = new StringBuffer(getTitleText());

        List<Integer> lineOffsets = new ArrayList<Integer>();
        // layoutLine fills lineOffsets with line starts and returns x positions for each
        // character; text keeps sb's contents after layout.
        charPositions = layout.layoutLine(paint, sb, lineOffsets, true);
        text = sb.toString();

        int n = lineOffsets.size();
        lineStarts = new int[n + 1];
        lineStarts[n] = sb.length();
        for (int i = 0; i < n; ++i) {
            lineStarts[i] = lineOffsets.get(i);
        }

        // n lines and n - 1 gaps: two 54px lines with 12px spacing give 120px; the total adds
        // icon, heading, subtitle, button and 100dp of gaps.
        textHeight = textSize * n + getStyle().getLineSpacing() * (n - 1);
        totalHeight = textHeight + icon.getIntrinsicHeight() + titleSize + subtitleSize + buttonHeight
                + EngineUtils.dpToPx(context, 100);

        // When the block is taller than the panel, the icon and its 20dp gap are removed: total
        // 1100 with a 200px icon and 60px gap becomes 840.
        if (totalHeight > getHeight()) {
            fitsScreen = false;
            totalHeight -= icon.getIntrinsicHeight() + EngineUtils.dpToPx(context, 20);
        } else {
            fitsScreen = true;
        }
    }

    @Override
    public synchronized void drawContent(Canvas c) {
        applyReaderStyle();
        int width = getWidth();
        int height = getHeight();

        // Centres the block vertically; if it is still taller than the panel, the top goes
        // negative and the text starts above it.
        int dotTop = (height - totalHeight) / 2;
        drawText(c, dotTop);

        // Gaps below each part: 30dp after the text, 20dp after the icon, 15dp after the heading
        // and 20dp after the subtitle.
        dotTop += textHeight + EngineUtils.dpToPx(context, 30);

        if (fitsScreen) {
            drawImage(c, width, dotTop);
            dotTop += icon.getIntrinsicHeight() + EngineUtils.dpToPx(context, 20);
        }

        drawCenteredText(c, headingText, titleSize, width, dotTop);
        dotTop += titleSize + EngineUtils.dpToPx(context, 15);

        drawCenteredText(c, subtitleText, subtitleSize, width, dotTop);
        dotTop += subtitleSize + EngineUtils.dpToPx(context, 20);

        drawButton(c, width, dotTop);
    }

    private void drawText(Canvas c, int top) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        // First baseline sits one ascent below top, raised by the descent; each later line steps
        // by textSize plus line spacing.
        int baselineY = (int) (top - paint.ascent() - paint.descent());
        int nLines = lineStarts.length - 1;
        for (int i = 0; i < nLines; ++i) {
            int start = lineStarts[i];
            int end = lineStarts[i + 1];
            for (int j = start; j < end; ++j) {
                c.drawText(text, j, j + 1, charPositions[j], baselineY, paint);
            }
            baselineY += textSize + getStyle().getLineSpacing();
        }
    }

    private void drawImage(Canvas c, int width, int dotTop) {
        int imgWidth = icon.getIntrinsicWidth();
        int left = (width - imgWidth) / 2;
        icon.setBounds(left, dotTop, left + imgWidth, dotTop + icon.getIntrinsicHeight());
        icon.draw(c);
    }

    private void drawCenteredText(Canvas c, String text, int fontSize, int width, int top) {
        paint.setTextSize(fontSize);
        paint.setColor(titleColor);

        // Baseline sits one ascent below top, and the measured width centres the text.
        int baselineY = (int) (top - paint.ascent());
        float textWidth = paint.measureText(text);
        float left = (width - textWidth) / 2;

        c.drawText(text, left, baselineY, paint);
    }

    private void drawButton(Canvas c, int width, int dotTop) {
        paint.setColor(buttonColor);
        int left = (width - buttonWidth) / 2;

        buttonRect.set(left, dotTop, left + buttonWidth, dotTop + buttonHeight);
        c.drawRoundRect(buttonRect, cornerRadius, cornerRadius, paint);
        paint.setTextSize(titleSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Align.CENTER);
        // Label baseline is 12dp plus one ascent below the button top, centred on the button's
        // middle; alignment is reset afterwards because the Paint is shared.
        c.drawText(buttonText, left + buttonWidth / 2,
                EngineUtils.dpToPx(context, 12) + dotTop - paint.ascent(), paint);
        paint.setTextAlign(Align.LEFT);
    }

    @Override
    public BooleanPair createClickAction(Activity activity, float x, float y) {
        // A tap in the last drawn button returns a pair even without a listener; null lets the
        // caller handle taps elsewhere.
        if (buttonRect.contains(x, y)) {
            if (listener != null) {
                listener.onConfirm();
            }
            return new BooleanPair(true, false);
        }
        return null;
    }
}
