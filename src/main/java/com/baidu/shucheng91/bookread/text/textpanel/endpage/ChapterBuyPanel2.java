/*
 * Draws the chapter-purchase page: the chapter title when the source is locked, else the publisher
 * text. Below it come a price row and buy button for a logged-in user, or a single log-in button
 * otherwise. layoutText must run first, filling charPositions, lineStarts and the heights
 * drawContent uses to centre everything. drawContent records the login state in needLogin and the
 * button bounds in buttonRect. createClickAction reads both to route a tap to the login or
 * chapter-buy callback.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.baidu.pandareader.engine.layout2.BooleanPair;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import cn.analytics.event.EReaderEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChapterBuyPanel2 extends ReadPanel {
    private int contentHeight;
    private int textHeight;
    private int textColor;
    private int mainTextColor;

    private boolean isVipChapter;

    /**
     * X position of each character, indexed by its offset in text.
     */
    private float[] charPositions;
    /**
     * Start offset of each line plus a final entry equal to the text length, so line i spans
     * lineStarts[i] up to lineStarts[i + 1].
     */
    private int[] lineStarts;
    private String text;

    private int paddingPx;

    private final int textSize;
    private final int smallTextSize;

    private int buttonWidth;
    private int buttonHeight;
    private int cornerRadius;

    private Paint paint;
    private RectF buttonRect = new RectF();

    private int buttonTextColor;
    private final int buttonColor;

    private final int strikeColor;
    /**
     * Added to the free space before halving, so the content sits lower by half of it.
     */
    private int bottomOffset;

    /**
     * Set on every draw, so a tap acts on the state that was shown.
     */
    private boolean needLogin; //是否需要弹出登录提示

    public ChapterBuyPanel2(Context context, ReadStyle style, int width, int height) {
        super(context, style, width, height);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        textSize = EngineUtils.dpToPx(context, 18);
        smallTextSize = EngineUtils.dpToPx(context, 14);

        paddingPx = EngineUtils.dpToPx(context, 6);

        buttonWidth = EngineUtils.dpToPx(context, 140);
        buttonHeight = EngineUtils.dpToPx(context, 40);
        cornerRadius = EngineUtils.dpToPx(context, 2);

        buttonTextColor = Color.WHITE;

        strikeColor = context.getResources().getColor(R.color.q);
        buttonColor = context.getResources().getColor(R.color.bo);
    }

    /**
     * Re-read before each layout and draw so a changed reading style's typeface and colours take
     * effect.
     */
    private void applyReaderStyle() {
        ReadStyle style = getStyle();
        paint.setTypeface(style.getBottomPaint().getTypeface());
        textColor = style.getBottomTextColor();
        mainTextColor = style.getTextColor();
    }

    @Override
    public void layoutText(TextLayout layout) {
        applyReaderStyle();

        paint.setTextSize(textSize);

        StringBuffer sb;
        if (source.isLocked()) {
            sb = new StringBuffer(source.getTitle());
        } else {
            sb = new StringBuffer(source.getPublisher());
        }

        List<Integer> lineOffsets = new ArrayList<Integer>();
        charPositions = layout.layoutLine(paint, sb, lineOffsets, true);
        text = sb.toString();

        int n = lineOffsets.size();
        lineStarts = new int[n + 1];
        lineStarts[n] = sb.length();
        for (int i = 0; i < n; ++i) {
            lineStarts[i] = lineOffsets.get(i);
        }

        // n lines plus n - 1 gaps: two 54px lines with 12px spacing give 120px; contentHeight adds
        // a fixed 217dp below the text.
        textHeight = textSize * n + getStyle().getLineSpacing() * (n - 1);
        contentHeight = textHeight + EngineUtils.dpToPx(context, 217);
        bottomOffset = EngineUtils.dpToPx(context, 44);
    }

    @Override
    public synchronized void drawContent(Canvas c) {
        applyReaderStyle();

        if (UserSession.isLoggedIn()) {
            needLogin = false;
            drawImageHighlights(c);
        } else {
            needLogin = true;
            drawHighlightRects(c);
        }
    }

    private synchronized void drawHighlightRects(Canvas c) {
        int width = getWidth();
        int height = getHeight();

        // Centres contentHeight, shifted down by half of bottomOffset: height 1000, content 400
        // and offset 100 give a top of 350.
        int dotTop = (height - contentHeight + bottomOffset) / 2;
        drawText(c, dotTop);

        // Mirrors the text top: the button ends as far above the panel bottom as the text starts
        // below the top, so with a 120px button it starts at 530.
        dotTop = height - dotTop - buttonHeight;

        drawButton(c, width, dotTop, "\u767b\u5f55\u540e\u8d2d\u4e70");
    }

    private synchronized void drawImageHighlights(Canvas c) {
        int width = getWidth();
        int height = getHeight();

        int dotTop = (height - contentHeight + bottomOffset) / 2;

        drawText(c, dotTop);

        // The price row starts 60dp below the text, and the button starts 17 + 12 + 44 dp below
        // the price row top.
        dotTop += textHeight + EngineUtils.dpToPx(context, 60);

        String priceStr = formatPrice(source.getBookType());
        drawPriceRow(c, width, dotTop, "\u9700\u652f\u4ed8", "\u5143", priceStr, priceStr);
        dotTop += EngineUtils.dpToPx(context, 17 + 12 + 44);

        drawButton(c, width, dotTop, "\u8d2d \u4e70");
        // Cleared after each buy-layout draw, so a following tap logs the buy event.
        isVipChapter = false;
    }

    private String formatPrice(int price) {
        DecimalFormat format = new DecimalFormat("###0.00");
        return format.format(1.0f * price / 100);
    }

    private void drawText(Canvas c, int top) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        // First baseline sits one ascent below top, lifted by the descent; later lines step by
        // textSize plus line spacing.
        int baselineY = (int) (top - paint.ascent() - paint.descent());
        int nLines = lineStarts.length - 1;
        for (int i = 0; i < nLines; ++i) {
            int start = lineStarts[i];
            int end = lineStarts[i + 1];
            // Characters are drawn one by one at their laid-out x positions.
            for (int j = start; j < end; ++j) {
                c.drawText(text, j, j + 1, charPositions[j], baselineY, paint);
            }
            baselineY += textSize + getStyle().getLineSpacing();
        }
    }

    /** 绘制价格行，原价与现价不同时原价加删除线 */
    private void drawPriceRow(Canvas c, int width, int top, String label, String unit,
                              String originPrice, String price) {
        paint.setTextSize(smallTextSize);
        float labelWidth = paint.measureText(label);
        float unitWidth = paint.measureText(unit);
        float priceWidth = paint.measureText(price);
        float originPriceWidth = paint.measureText(originPrice);

        float totalWidth = labelWidth + unitWidth + priceWidth;
        float spacing = paddingPx * 2;
        // Differing prices add the struck original price and one more padding to the width,
        // keeping the row centred.
        if (!TextUtils.equals(originPrice, price)) {
            totalWidth += originPriceWidth;
            spacing += paddingPx;
        }

        float left = (width - totalWidth - spacing) / 2.0f;
        int baselineY = (int) (top - paint.ascent());

        paint.setColor(mainTextColor);
        c.drawText(label, left, baselineY, paint);
        // The unit is drawn at the mirror of left, so it ends where the centred row ends.
        c.drawText(unit, width - left - unitWidth, baselineY, paint);

        paint.setColor(strikeColor);
        float priceLeft = left + labelWidth + paddingPx;
        // The strike flag is added for the original price only, and the saved flags are restored
        // before the current price is drawn.
        if (!TextUtils.equals(originPrice, price)) {
            int flags = paint.getFlags();
            paint.setFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
            c.drawText(originPrice, priceLeft, baselineY, paint);
            priceLeft += paddingPx + originPriceWidth;
            paint.setFlags(flags);
        }
        c.drawText(price, priceLeft, baselineY, paint);
    }

    private void drawButton(Canvas c, int width, int dotTop, String label) {
        paint.setColor(buttonColor);
        int left = (width - buttonWidth) / 2;

        buttonRect.set(left, dotTop, left + buttonWidth, dotTop + buttonHeight);
        c.drawRoundRect(buttonRect, cornerRadius, cornerRadius, paint);

        int labelSize = CommonUtils.dipToPixels(context, 16);
        paint.setTextSize(labelSize);
        paint.setColor(buttonTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centres a labelSize-tall box in the button; alignment returns to LEFT afterwards because
        // the Paint is shared.
        float baselineY = (buttonHeight - labelSize) / 2 + dotTop - paint.ascent();
        c.drawText(label, left + buttonWidth / 2, baselineY, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public BooleanPair createClickAction(Activity activity, float x, float y) {
        // Inside the button, a logged-out tap asks for login and a logged-in tap logs an analytics
        // event and requests the current chapter; either way a pair is returned, and null means
        // the tap was outside.
        if (buttonRect.contains(x, y)) {
            if (needLogin) {
                listener.onLoginRequired();
            } else {
                if (isVipChapter) {
                    EReaderEvent.onEvent(context, "reader_vip_chapter_charge");
                } else {
                    EReaderEvent.onEvent(context, "reader_vip_chapter_buy");
                }
                listener.onBuyChapter(getChapterIndex());
            }
            return new BooleanPair(true, false);
        }
        return null;
    }
}
