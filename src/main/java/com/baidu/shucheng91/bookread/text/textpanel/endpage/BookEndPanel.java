/*
 * Draws a fixed page made of a wrapped message, an optional icon, a title, a subtitle and a
 * button, stacked and centered vertically. layoutText must run before drawContent, because it
 * wraps the message into lineStarts and charPositions and sets totalHeight and fitsScreen, which
 * the drawing reads. A tap on the button rectangle, or a pending flag found by reset, invokes the
 * registered PanelCallback.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.layout2.BooleanPair;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

public class BookEndPanel extends ReadPanel {

    /**
     * Pixel sizes converted from dp once in the constructor.
     */
    private final int textSize;
    private final int titleSize;
    private final int subtitleSize;
    private final int buttonWidth;
    private final int buttonHeight;
    private final int cornerRadius;

    private final Drawable icon;
    private final String titleText;
    private final String subtitleText;
    private final String buttonText;
    private final int buttonColor;

    /**
     * Filled by drawButton and read by createClickAction; it is empty until the first draw, so
     * earlier taps never hit.
     */
    private final RectF buttonRect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    /**
     * Start offset of each wrapped line, plus a final entry equal to the text length, so line i
     * spans lineStarts[i] to lineStarts[i+1].
     */
    private int[] lineStarts;
    /**
     * X position of each character from the layout, indexed by its offset in text.
     */
    private float[] charPositions;
    private int textHeight;
    private int totalHeight;
    private int bottomTextColor;
    private int textColor;
    private PanelCallback listener;
    /**
     * False when the full stack is taller than the panel; in that case the icon and the gap after
     * it are left out of both the measurement and the drawing.
     */
    private boolean fitsScreen;

    public BookEndPanel(Context context, ReadStyle style, int width, int height) {
        super(context, style, width, height);
        paint.setStyle(Paint.Style.FILL);
        textSize = EngineUtils.dpToPx(context, 18);
        titleSize = EngineUtils.dpToPx(context, 16);
        subtitleSize = EngineUtils.dpToPx(context, 12);
        buttonWidth = EngineUtils.dpToPx(context, 106);
        buttonHeight = EngineUtils.dpToPx(context, 40);
        cornerRadius = EngineUtils.dpToPx(context, 2);

        Resources r = context.getResources();
        icon = r.getDrawable(R.drawable.tf);
        titleText = context.getString(R.string.qe);
        subtitleText = context.getString(R.string.qf);
        buttonText = context.getString(R.string.uf);
        buttonColor = r.getColor(R.color.bo);
    }

    /**
     * Copies the typeface and two colors from the current style; it runs at both layout and draw
     * time, so a changed style shows on the next draw.
     */
    private void applyStyle() {
        ReadStyle style = getStyle();

        paint.setTypeface(style.getBottomPaint().getTypeface());

        bottomTextColor = style.getBottomTextColor();
        textColor = style.getTextColor();
    }

    public void setListener(PanelCallback listener) {
        this.listener = listener;
    }

    @Override
    public void layoutText(TextLayout layout) {
        applyStyle();

        paint.setTextSize(textSize);
        // The text is read back from the buffer after layoutLine, so it matches the offsets that
        // the layout produced.
        StringBuffer content = new StringBuffer(getTitleText());
        List<Integer> starts = new ArrayList<>();
        charPositions = layout.layoutLine(paint, content, starts, true);
        text = content.toString();
        int size = starts.size();
        lineStarts = new int[size + 1];
        lineStarts[size] = content.length();
        for (int i = 0; i < size; i++) {
            lineStarts[i] = starts.get(i);
        }

        // Message height is the number of lines times textSize plus the spacing between lines; for
        // example, 3 lines of 54px with spacing 10 give 3*54 + 2*10 = 182.
        textHeight = size * textSize + (size - 1) * getStyle().getLineSpacing();
        // The fixed 100dp exceeds the gaps drawContent actually adds (30+20+15+20 = 85dp), so the
        // drawn stack is 15dp shorter than totalHeight and sits slightly below center.
        totalHeight = textHeight
                + icon.getIntrinsicHeight()
                + titleSize
                + subtitleSize
                + buttonHeight
                + EngineUtils.dpToPx(context, 100);
        if (totalHeight > getHeight()) {
            fitsScreen = false;
            // Removing the icon height and its 20dp gap keeps the 15dp surplus unchanged, because
            // the drawn gaps shrink to 30+15+20 = 65dp.
            totalHeight -= icon.getIntrinsicHeight();
            totalHeight -= EngineUtils.dpToPx(context, 20);
        } else {
            fitsScreen = true;
        }
    }

    @Override
    public synchronized void drawContent(Canvas canvas) {
        applyStyle();

        // The panel width is used as the span for horizontal centering.
        int x0 = getWidth();
        // Top of the stack; for example, height 1920 and a total of 1200 give y0 = 360.
        int y0 = (getHeight() - totalHeight) / 2;
        drawText(canvas, y0);
        y0 += textHeight + EngineUtils.dpToPx(context, 30);
        if (fitsScreen) {
            drawImage(canvas, x0, y0);
            y0 += icon.getIntrinsicHeight();
            y0 += EngineUtils.dpToPx(context, 20);
        }
        drawCenteredText(canvas, titleText, titleSize, x0, y0);
        y0 += titleSize;
        y0 += EngineUtils.dpToPx(context, 15);
        drawCenteredText(canvas, subtitleText, subtitleSize, x0, y0);
        y0 += subtitleSize;
        y0 += EngineUtils.dpToPx(context, 20);
        drawButton(canvas, x0, y0);
    }

    private void drawText(Canvas canvas, int y0) {
        paint.setTextSize(textSize);
        paint.setColor(bottomTextColor);
        // Puts the baseline at y0 + |ascent| - descent; for example, ascent -50 and descent 12
        // give y0 + 38.
        int y = (int)(y0 - paint.ascent() - paint.descent());
        for (int i = 0; i < lineStarts.length - 1; i++) {
            int start = lineStarts[i];
            int end = lineStarts[i + 1];
            // Draws one character at a time at its laid-out x, so each glyph sits where the layout
            // put it rather than at default spacing.
            for (int j = start; j < end; j++) {
                canvas.drawText(text, j, j + 1, charPositions[j], y, paint);
            }
            // The line advance matches the per-line term used for textHeight in layoutText.
            y += textSize + getStyle().getLineSpacing();
        }
    }

    private void drawImage(Canvas canvas, int x0, int y0) {
        int w = icon.getIntrinsicWidth();
        int x = (x0 - w) / 2;
        icon.setBounds(x, y0, x + w, y0 + icon.getIntrinsicHeight());
        icon.draw(canvas);
    }

    private void drawCenteredText(Canvas canvas, String text, int textSize, int x0, int y0) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // Places the baseline one ascent below y0 so the text begins at y0; the x centers the
        // measured width across x0.
        int y = (int) (y0 - paint.ascent());
        float textWidth = paint.measureText(text);
        canvas.drawText(text, (x0 - textWidth) / 2, y, paint);
    }

    private void drawButton(Canvas canvas, int x0, int y0) {
        paint.setColor(buttonColor);
        int x = (x0 - buttonWidth) / 2;
        buttonRect.set(x, y0, x + buttonWidth, y0 + buttonHeight);
        canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, paint);
        paint.setTextSize(titleSize);
        paint.setColor(0xffffffff);
        // Center alignment makes x the middle of the button; alignment goes back to LEFT
        // afterwards because the same paint draws the left-anchored texts.
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits one ascent plus 12dp below the button top.
        canvas.drawText(buttonText, x + buttonWidth / 2, y0 - paint.ascent()
                + EngineUtils.dpToPx(context, 12), paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public BooleanPair createClickAction(Activity activity, float x, float y) {
        if (buttonRect.contains(x, y)) {
            if (listener != null) {
                listener.onAction();
            }
            return new BooleanPair(true, false);
        }
        return null;
    }

    @Override
    public void reset() {
        // pending is inherited and is not set in this class; when it is set, the callback fires
        // once and the flag is cleared.
        if (pending) {
            if (listener != null) {
                listener.onAction();
            }
            pending = false;
        }
    }
}
