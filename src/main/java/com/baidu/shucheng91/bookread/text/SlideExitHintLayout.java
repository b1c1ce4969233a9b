/*
 * Fills the space right of a slid child view with a hint panel for exiting the reader by swiping
 * left. The constructor sets the drag thresholds as fractions of screen width. Two vertical text
 * bitmaps are drawn once, up front. drawChild then paints the panel's background, an arrow icon
 * and one of those bitmaps, choosing by how wide the gap is. One Paint is shared: it draws the
 * text into the bitmaps first, then its colour is switched to the panel background.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.ScreenUtils;

/**
 * 退出阅读提示布局
 * 用于显示滑动退出阅读器的提示效果
 */
class SlideExitHintLayout extends TextEndSlidingLayout {
    private Drawable arrowIcon;
    private Drawable arrowIconNarrow;
    /**
     * Arrow icon width plus 45 dp; the gap must reach this width before the wide icon and release
     * hint appear.
     */
    private int minWidth;

    /**
     * Top inset that drawChild leaves unpainted, and the offset used when centring vertically.
     */
    private int statusBarHeight;
    /**
     * Prebuilt one-column text images, one for the swipe hint and one for release.
     */
    private Bitmap swipeHintBitmap;
    private Bitmap releaseHintBitmap;
    private Paint hintPaint = new Paint();
    private int textPadding;

    public SlideExitHintLayout(Context context) {
        super(context);
        this.arrowIcon = context.getResources().getDrawable(R.drawable.yc);
        this.arrowIconNarrow = context.getResources().getDrawable(R.drawable.yd);
        // Example: a 120 px arrow and 45 dp = 135 px give minWidth 255.
        this.minWidth = this.arrowIcon.getMinimumWidth() + CommonUtils.dipToPixels(context, 45.0f);
        float hintWidth = this.minWidth;
        float screenWidth = ScreenUtils.getScreenWidth(context);
        // Both thresholds are fractions of screen width. With minWidth 255, 10 dp = 30 px and a
        // 1080 px screen, they are 225/1080 ≈ 0.208 and 255/1080 ≈ 0.236.
        setDragLeftArgs((hintWidth - CommonUtils.dipToPixels(context, 10.0f)) / screenWidth, hintWidth / screenWidth);
        this.statusBarHeight = CommonUtils.getStatusBarOffset(context);
        initHintBitmaps(context);
        // This runs after initHintBitmaps has drawn the text, so the bitmaps keep the text colour
        // while the paint becomes the panel background colour.
        this.hintPaint.setColor(ThemeAttrs.resolveThemeAttrData(context.getTheme(), R.attr.b4));
    }

    private void initHintBitmaps(Context context) {
        int textSize = (int) CommonUtils.spToPx(15.0f);
        this.hintPaint.setTextSize(textSize);
        this.hintPaint.setColor(context.getResources().getColor(R.color.q));
        this.textPadding = CommonUtils.dipToPixels(context, 2.0f);
        int lineHeight = CommonUtils.dipToPixels(context, 8.0f);
        // Width is textSize plus padding on both sides. Height is n·textSize + (n−1)·lineHeight +
        // 2·padding, because there is no gap after the last row. With n = 7, textSize 45,
        // lineHeight 24 and padding 6, that is 57 by 471 px.
        this.swipeHintBitmap = Bitmap.createBitmap((this.textPadding * 2) + textSize, ((this.textPadding * 2) + (("左滑退出阅读器".length() * textSize) + (lineHeight * "左滑退出阅读器".length()))) - lineHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.swipeHintBitmap);
        // The first baseline sits one text size below the top padding; each character then moves
        // down textSize + lineHeight, e.g. from 51 to 120.
        float y = ((float) this.textPadding) + ((float) textSize);
        for (int i = 0; i < "左滑退出阅读器".length(); i++) {
            canvas.drawText("左滑退出阅读器".substring(i, i + 1), this.textPadding, y, this.hintPaint);
            y += textSize + lineHeight;
        }
        // The release bitmap is sized from the swipe string; both strings have seven characters,
        // so the dimensions match.
        this.releaseHintBitmap = Bitmap.createBitmap((this.textPadding * 2) + textSize, ((this.textPadding * 2) + (("左滑退出阅读器".length() * textSize) + (lineHeight * "左滑退出阅读器".length()))) - lineHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(this.releaseHintBitmap);
        float y2 = ((float) this.textPadding) + ((float) textSize);
        for (int i = 0; i < "释放退出阅读器".length(); i++) {
            canvas2.drawText("释放退出阅读器".substring(i, i + 1), this.textPadding, y2, this.hintPaint);
            y2 += textSize + lineHeight;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // When the base class asks for another frame, the hint is skipped for this pass.
        if (super.drawChild(canvas, child, drawingTime)) {
            return true;
        }
        int right = getRight();
        int left = child.getRight();
        // No gap is drawn while the child reaches the layout's right edge.
        if (left >= right) {
            return false;
        }
        // The gap is filled from the child's right edge to the layout's right edge, below the
        // status bar.
        canvas.drawRect(left, this.statusBarHeight, right, getBottom(), this.hintPaint);
        // Centres the icon in the height below the status bar. Example: height 1920, bar 60 and
        // icon 90 give (1920 − 60 − 90)/2 + 60 = 945.
        int iconTop = ((((getHeight() - this.statusBarHeight) - this.arrowIcon.getIntrinsicHeight()) / 2) + this.statusBarHeight);
        // Text starts 20 dp right of the wide arrow, and the narrow branch uses this same
        // position; the padding is subtracted when drawing so the glyphs line up with this x.
        int hintTextLeft = left + this.arrowIcon.getIntrinsicWidth() + CommonUtils.dipToPixels(getContext(), 20.0f);
        int textTop = ((((getHeight() - this.statusBarHeight) - this.swipeHintBitmap.getHeight()) / 2) + this.statusBarHeight);
        // Example: with minWidth 255, a 300 px gap shows the wide arrow and release hint, while a
        // 150 px gap shows the narrow arrow and swipe hint.
        if (right - left >= this.minWidth) {
            this.arrowIcon.setBounds(left, iconTop, this.arrowIcon.getIntrinsicWidth() + left, this.arrowIcon.getIntrinsicHeight() + iconTop);
            this.arrowIcon.draw(canvas);
            canvas.drawBitmap(this.releaseHintBitmap, hintTextLeft - this.textPadding, textTop, null);
        } else {
            this.arrowIconNarrow.setBounds(left, iconTop, this.arrowIconNarrow.getIntrinsicWidth() + left, this.arrowIconNarrow.getIntrinsicHeight() + iconTop);
            this.arrowIconNarrow.draw(canvas);
            canvas.drawBitmap(this.swipeHintBitmap, hintTextLeft - this.textPadding, textTop, null);
        }
        return false;
    }
}
