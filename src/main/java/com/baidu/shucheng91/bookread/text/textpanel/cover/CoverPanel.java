/*
 * Draws one full-page advertisement inside the reader and handles its show report and taps. setAd
 * stores the item and marks a show report as pending, and reset sends that report at most once per
 * setAd. drawContent picks a portrait or landscape layout from the canvas shape and writes the
 * image bounds into one shared rectangle. createClickAction tests taps against that same
 * rectangle, so a tap can only hit after a draw has filled it.
 */
package com.baidu.shucheng91.bookread.text.textpanel.cover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.layout2.BooleanPair;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.shucheng.ad.SaleItemClickListener;
import com.baidu.shucheng.ad.AdLoader;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

/**
 * 阅读器广告页
 */

public class CoverPanel extends ReadPanel {

    /**
     * Image bounds from the most recent draw, shared by both layout helpers and the tap test; it
     * stays at all zeros until the first drawContent.
     */
    private RectF rect;

    private SaleItemClickListener ad;

    public CoverPanel(Context context, ReadStyle style, int width, int height) {
        super(context, style, width, height);
        rect = new RectF();
    }

    /**
     * The page has no text flow, so all of its content comes from drawContent.
     */
    @Override
    public void layoutText(TextLayout layout) {
        // do nothing
    }

    @Override
    public boolean isEpubSupported() {
        return true;
    }

    public void setAd(SaleItemClickListener ad) {
        // Each setAd re-arms the show report so that reset reports the new item once.
        pending = true;
        this.ad = ad;
    }

    @Override
    public void reset() {
        // Nothing is reported when there is no item or when the show was already reported since
        // the last setAd.
        if (ad == null || !pending) {
            return;
        }
        // The position id is a string parsed with Integer.valueOf, which throws
        // NumberFormatException for a non-numeric id.
        AdLoader.reportAdShow(ad.getAdvertType(), Integer.valueOf(ad.getPositionId()));
        pending = false;
    }

    @Override
    public BooleanPair createClickAction(Activity activity, float x, float y) {
        // Uses the image bounds left by the last drawContent; taps outside them return null.
        if (rect.contains(x, y)) {
            AdLoader.handleAdClick(activity, ad.getUrl(), ad.getLinkType(), ad.getAdvertType(),
                    Integer.valueOf(ad.getPositionId()));
            return new BooleanPair(true, false);
        }
        return null;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (ad != null) {
            drawAd(canvas, getStyle().getPaint(), ad);
        }
    }

    private void drawAd(Canvas canvas, Paint mPaint, SaleItemClickListener ad) {
        // The canvas save/restore and the saved text size, restored at the end, leave the shared
        // style paint as it was for other pages.
        canvas.save();
        float oldSize = mPaint.getTextSize();
        mPaint.setTextSize(CommonUtils.getDimensionPixelSize(R.dimen.dc));
        // A canvas taller than it is wide gets the portrait layout: the image spans the full width
        // and one caption sits at the bottom right.
        if (canvas.getHeight() > canvas.getWidth()) {
            // The item's drawable must be a BitmapDrawable, or the cast throws ClassCastException.
            canvas.drawBitmap(((BitmapDrawable) ad.getDrawable()).getBitmap(), null,
                    computePortraitRect(canvas, 0), mPaint);
            String text = ad.getComment();
            // A null or empty comment falls back to a string resource.
            if (TextUtils.isEmpty(text)) {
                text = ApplicationInit.appContext.getString(R.string.x9);
            }
            // Right-aligns the caption. For example, a width of 1080, a text width of 200 and a
            // margin of 40 give x = 840.
            float x = canvas.getWidth() - mPaint.measureText(text)
                    - CommonUtils.getDimensionPixelSize(R.dimen.e8);
            float y = canvas.getHeight()
                    - CommonUtils.getDimensionPixelSize(R.dimen.e7);
            canvas.drawText(text, x, y, mPaint);
        } else {
            // In the landscape layout the comment is split into two right-aligned lines, and the
            // first line is drawn one font height above the second.
            canvas.drawBitmap(((BitmapDrawable) ad.getDrawable()).getBitmap(), null,
                    computeLandscapeRect(canvas), mPaint);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float height = fm.bottom - fm.top;
            String author;
            String name = null;
            float x = 0;
            if (!TextUtils.isEmpty(ad.getComment())) {
                // The split falls at length/2, so a 5-character comment puts 2 characters on the
                // first line and 3 on the second.
                name = ad.getComment().substring(0, ad.getComment().length() / 2);
                author = ad.getComment().substring(ad.getComment().length() / 2,
                        ad.getComment().length());
                x = canvas.getWidth() - mPaint.measureText(name)
                        - CommonUtils.getDimensionPixelSize(R.dimen.cw);
            } else {
                // Without a comment, the second line uses this resource and the first line uses a
                // different fallback resource in the drawText below.
                author = ApplicationInit.appContext.getString(R.string.g_);
            }
            float x2 = canvas.getWidth() - mPaint.measureText(author)
                    - CommonUtils.getDimensionPixelSize(R.dimen.cw);
            float y = canvas.getHeight()
                    - CommonUtils.getDimensionPixelSize(R.dimen.cv);
            // When name is empty, the fallback first line is placed at x2, which comes from the
            // second line's width, so both lines share a left edge.
            canvas.drawText(!TextUtils.isEmpty(name) ? name :
                            ApplicationInit.appContext.getString(R.string.x8),
                    TextUtils.isEmpty(name) ? x2 : x, y - height, mPaint);
            canvas.drawText(author, x2, y, mPaint);
        }
        mPaint.setTextSize(oldSize);
        canvas.restore();
    }

    /**
     * The height spans the canvas minus a margin at top and bottom, and the width is 1.2 times
     * that height, centered in the canvas width minus a right margin. For example, height 720 with
     * a margin of 40 gives top 40, bottom 680 and width 768; with width 1280 and a right margin of
     * 100, left = (1180 - 768) / 2 = 206 and right = (768 + 1180) / 2 = 974.
     */
    private RectF computeLandscapeRect(Canvas canvas) {
        rect.top = CommonUtils.getDimensionPixelSize(R.dimen.cv);
        rect.bottom = canvas.getHeight() - rect.top;
        int width = (int) ((rect.bottom - rect.top) * 1.2);
        rect.left = (canvas.getWidth() - CommonUtils
                .getDimensionPixelSize(R.dimen.cw) - width) / 2;
        rect.right = (width + (canvas.getWidth() - CommonUtils
                .getDimensionPixelSize(R.dimen.cw))) / 2;
        return rect;
    }

    /**
     * The width spans the canvas minus padding on both sides, and the height is that width / 1.2,
     * truncated and centered in the canvas height minus the bottom caption margin. For example,
     * width 1080 with padding 0 gives height 900; with canvas height 1920 and a margin of 60, top
     * = (1860 - 900) / 2 = 480 and bottom = 1380.
     */
    private RectF computePortraitRect(Canvas canvas, int padding) {
        rect.left = padding;
        rect.right = canvas.getWidth() - padding;
        int height = (int) ((rect.right - rect.left) / 1.2);
        rect.top = (canvas.getHeight() - CommonUtils
                .getDimensionPixelSize(R.dimen.e7) - height) / 2;
        rect.bottom = (height + (canvas.getHeight() - CommonUtils
                .getDimensionPixelSize(R.dimen.e7))) / 2;
        return rect;
    }
}
