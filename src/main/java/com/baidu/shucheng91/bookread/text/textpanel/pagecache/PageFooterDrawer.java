/*
 * Draws the reading overlay from process-wide static state. The top row holds the book or chapter
 * title, clock and battery icon at baselineY. The bottom row holds the progress text, an optional
 * centred logo and a right-aligned chapter counter. The setters feed title, chapter count, battery
 * level and style. setViewSize must run before anything is drawn, because drawFooter returns while
 * viewWidth is not positive. initPaint then derives the text metrics and the width available for
 * the title.
 */
package com.baidu.shucheng91.bookread.text.textpanel.pagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;

import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout.style.DefaultReadStyle;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.textpanel.cover.CoverPanel;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Draws page footer
 *
 */
public class PageFooterDrawer {

    /**
     * Static, so every page and renderer shares one footer size, paint and state.
     */
    private static int viewWidth, viewHeight;
    private static Paint paint;
    /**
     * Used until setConfig is called; its margins are read by initPaint and by each drawing
     * method.
     */
    private static ReadStyle config = DefaultReadStyle.INSTANCE;

    private static int totalChapters;

    private static String bookTitle;
    private static float batteryLevel;
    /**
     * Decoded lazily on the first drawLogo call and reused afterwards.
     */
    public static Bitmap icon;

    private static boolean showIcon;

    /**
     * titleX is the left bearing of the opening bracket glyph; baselineY is the baseline of the
     * top row.
     */
    private static float titleX, baselineY;

    // Distance of the bottom text baseline from the bottom of the view
    private static float textTop;
    // Maximum width allowed for title display
    private static float maxTextWidth;

    /**
     * Set view dimensions
     */
    public static void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // The paint is rebuilt because maxTextWidth depends on viewWidth.
        initPaint();
    }

    public static void setTotalChapters(int chapterTotal) {
        PageFooterDrawer.totalChapters = chapterTotal;
    }

    public static int getTotalChapters() {
        return totalChapters;
    }

    public static void setConfig(ReadStyle readStyle) {
        PageFooterDrawer.config = readStyle;
    }

    public static void setBookTitle(String bookTitle) {
        PageFooterDrawer.bookTitle = bookTitle;
    }

    public static void setBatteryLevel(float level) {
        batteryLevel = level;
    }

    public static void setShowIcon(boolean b) {
        showIcon = b;
    }

    public static void draw(Canvas canvas, PageLayout page, float progressRatio) {
        PageFooterDrawer.drawFooter(canvas, page, progressRatio, page != null && page.hasHeader());
    }

    /**
     * Draws page footer
     *
     * @param canvas  The canvas to draw on
     * @param page    Page to be rendered
     * @param progressRatio page progress ratio
     * @param hasHeader Whether the book title is drawn instead of the chapter title
     */
    public static void drawFooter(Canvas canvas, PageLayout page, float progressRatio, boolean hasHeader) {
        // A cover page gets no overlay, and a non-positive width means setViewSize has not run
        // yet.
        if (page == null || page instanceof CoverPanel || viewWidth <= 0) {
            return;
        }

        if (paint == null) {
            initPaint();
        }
        // The colour is read again on every draw, so theme changes apply without rebuilding the
        // paint.
        paint.setColor(ThemeStore.getCurrentFontColor());
        if (SettingPrefs.isChapterNameControl()) {
            // Books with a single chapter, or pages that have a header, show the book title
            // instead of the chapter name.
            if (totalChapters == 1 || hasHeader) {
                drawBookTitle(canvas, bookTitle);
            } else {
                drawChapterTitle(canvas, page.getTitleText());
            }
            drawTime(canvas, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            drawBattery(canvas, batteryLevel);
        }
        if (SettingPrefs.isReadDetailControl()) {
            //书籍底部图标
            if (showIcon) {
                drawLogo(canvas);
            }
            if ("epub".equals(page.format)) {
                // Clamped so the epub percentage never exceeds 100.00.
                if (progressRatio > 1) {
                    progressRatio = 1;
                }
                // Two fixed decimals; for example, 0.1234 becomes "12.34".
                DecimalFormat df = new DecimalFormat("###0.00");
                drawProgressText(canvas, "本书进度" + df.format(progressRatio * 100) + "%");
                int chapterIndex = page.getChapterIndex();
                // The chapter index is zero-based, so index 4 of 20 chapters shows "5/20".
                String chapterProgress = "" + (chapterIndex + 1) + "/" + totalChapters;
                float itemWidth = paint.measureText(chapterProgress);
                // Raises the baseline by 2dp above the descent-adjusted bottom row; the counter is
                // then right-aligned against the right margin.
                float baseline = viewHeight - textTop + paint.descent() - CommonUtils.dpToPxRounded(2);
                canvas.drawText(chapterProgress, viewWidth - config.getMarginRight() - itemWidth, baseline, paint);
            } else {
                if (totalChapters == 1) {
                    DecimalFormat df = new DecimalFormat("###0.00");
                    drawProgressText(canvas, "本书进度" + df.format(progressRatio * 100) + "%");

                } else {
                    // Chapter progress is truncated to a whole percent; for example, 0.999 shows
                    // 99%.
                    drawProgressText(canvas, "本章进度" + ((int) (progressRatio * 100)) + "%");
                    int chapterIndex = page.getChapterIndex();
                    String chapterProgress = "" + (chapterIndex + 1) + "/" + totalChapters;
                    float itemWidth = paint.measureText(chapterProgress);
                    float baseline = viewHeight - textTop + paint.descent() - CommonUtils.dpToPxRounded(2);
                    canvas.drawText(chapterProgress, viewWidth - config.getMarginRight() - itemWidth, baseline, paint);
                }
            }
        }
    }

    /**
     * Margins are read from config at call time, so a later setConfig changes maxTextWidth only
     * after setViewSize runs again.
     */
    private static void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(CommonUtils.dipToPixels(ApplicationInit.appContext, 12));

        Rect bounds = new Rect();
        // The bounds of the opening bracket glyph drive the horizontal offset and both baselines
        // below.
        paint.getTextBounds("\u300a", 0, 1, bounds);
        titleX = bounds.left;
        baselineY = CommonUtils.dipToPixels(ApplicationInit.appContext, 28) - bounds.bottom;

        int textHeight = CommonUtils.dipToPixels(ApplicationInit.appContext, 28);
        // bounds.top is negative for ink above the baseline, so textTop is 28dp minus the glyph's
        // ascent.
        textTop = textHeight + bounds.top;
        // Reserves room for the clock text plus 42dp for the gap and battery. For example, a
        // 1080px view with 48px margins, an 80px clock and 126px for 42dp at 3x leaves 778px for
        // the title.
        float headerAndBatteryWidth = paint.measureText("00:00") + CommonUtils.dipToPixels(ApplicationInit.appContext, 42);
        maxTextWidth = viewWidth - config.getMarginLeft() - config.getMarginRight() - headerAndBatteryWidth;
    }

    /**
     * The bitmap's bottom edge sits on the same raised baseline as the chapter counter; the
     * returned width is not used by drawFooter.
     */
    private static float drawLogo(Canvas canvas) {
        if (icon == null) {
            icon = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.oh);
        }
        int bitmapWidth = icon.getWidth();
        int bitmapHeight = icon.getHeight();
        // Integer division happens before widening, so (1080 - 101) / 2 gives 489.
        float bitmapLeft = (viewWidth - bitmapWidth) / 2;
        float bitmapTop = viewHeight - textTop + paint.descent() - CommonUtils.dpToPxRounded(2) - bitmapHeight;
        canvas.drawBitmap(icon, bitmapLeft, bitmapTop, null);
        return viewWidth;
    }

    private static void drawBookTitle(Canvas canvas, String bookTitle) {
        if (!TextUtils.isEmpty(bookTitle)) {
            bookTitle = "\u300a" + bookTitle + "\u300b";
            float textWidth = paint.measureText(bookTitle);
            if (textWidth > maxTextWidth) {
                float gap = paint.measureText("..\u300b");
                // Drops the closing bracket and the last title character. The loop then removes
                // one more character per pass until the text plus "..》" fits, stopping at the
                // first character.
                int endIndex = bookTitle.length() - 2;
                String text = bookTitle.substring(0, endIndex);
                while (textWidth > maxTextWidth - gap && --endIndex > 0) {
                    text = text.substring(0, endIndex);
                    textWidth = paint.measureText(text);
                }
                bookTitle = text + "..\u300b";
            }
            // Subtracting the bracket's left bearing makes its ink start exactly at the left
            // margin.
            canvas.drawText(bookTitle, config.getMarginLeft() - titleX, baselineY, paint);
        }
    }

    private static void drawChapterTitle(Canvas canvas, String chapterTitle) {
        if (!TextUtils.isEmpty(chapterTitle)) {
            float textWidth = paint.measureText(chapterTitle);
            if (textWidth >= maxTextWidth) {
                float gap = paint.measureText("..");
                // Same trimming as the book title, but without brackets; it starts at one
                // character fewer and always cuts from the original string.
                int endIndex = chapterTitle.length() - 1;
                String text = chapterTitle.substring(0, endIndex);
                while (textWidth > maxTextWidth - gap && --endIndex > 0) {
                    text = chapterTitle.substring(0, endIndex);
                    textWidth = paint.measureText(text);
                }
                chapterTitle = text + "..";
            }
            canvas.drawText(chapterTitle, config.getMarginLeft(), baselineY, paint);
        }
    }

    private static void drawTime(Canvas canvas, String time) {
        // 22dp of space is left to the right of the clock, which holds the 17dp battery and a 5dp
        // gap.
        float marginRight = CommonUtils.dipToPixels(ApplicationInit.appContext, 42 - 20);
        float left = viewWidth - config.getMarginRight() - marginRight - paint.measureText(time);
        canvas.drawText(time, left, baselineY, paint);
    }

    private static void drawProgressText(Canvas canvas, String text) {
        canvas.drawText(text, config.getMarginLeft(), viewHeight - textTop, paint);
    }

    /**
     * A 17x9dp battery right-aligned at the right margin and standing on the top baseline. The
     * fill grows linearly with percent, reaching the full inner width at 1.
     */
    private static void drawBattery(Canvas canvas, float percent) {
        float width = CommonUtils.dipToPixels(ApplicationInit.appContext, 17);
        float height = CommonUtils.dipToPixels(ApplicationInit.appContext, 9);
        float left = viewWidth - config.getMarginRight() - width;
        float top = baselineY - height;
        float coverPadding = 1.5f;
        float boneThick = CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1);
        float nubHeight = CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4);
        // Terminal nub: boneThick wide, nubHeight tall, centred vertically on the right edge.
        canvas.drawRect(left + width - boneThick, top + (height - nubHeight) / 2, left + width - boneThick + boneThick, top + (height - nubHeight) / 2 + nubHeight, paint);

        // The outline is drawn as left, top, inner-right and bottom bars; the inner-right bar sits
        // one stroke in from the edge to leave the nub column.
        canvas.drawRect(left, top, left + boneThick, top + height, paint);
        canvas.drawRect(left + boneThick, top, left + width - boneThick, top + boneThick, paint);
        canvas.drawRect(left + width - 2 * boneThick, top + boneThick, left + width - 2 * boneThick + boneThick, top + height - boneThick, paint);
        canvas.drawRect(left + boneThick, top + height - boneThick, left + width - boneThick, top + height - boneThick + boneThick, paint);

        // The fill is inset 1.5dp on the top, left and bottom. Its width loses a further 2.5dp so
        // it stays clear of the right wall and nub.
        float coverThick = CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, coverPadding);
        float coverWidth = width - coverThick - CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f);
        float coverHeight = height - coverThick - coverThick;
        canvas.drawRect(left + coverThick, top + coverThick, left + coverThick + percent * coverWidth, top + coverThick + coverHeight, paint);
    }

}
