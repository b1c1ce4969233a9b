/*
 * Draws the book-purchase end page: a centred illustration between two rules, then one button that
 * offers the book at its price or shows a download in progress. drawContent picks the
 * illustration's centre line from orientation and screen height and passes that y to the helpers.
 * The helpers share one Paint and store the button bounds in buttonRect. createClickAction tests
 * taps against those bounds, so it reacts only to what the last draw placed.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.BookPriceBean;
import com.baidu.pandareader.engine.layout2.BooleanPair;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;

import java.text.DecimalFormat;

public class BookPricePanel extends ReadPanel {
    /**
     * Prices in cents; must be set before a draw that shows the price button.
     */
    private BookPriceBean priceBean;

    private Paint paint;
    private int screenHeight;
    private String bookPath;

    /**
     * 计算结束页需要的高度
     *
     * @param context      context
     * @param screenHeight 当前屏幕的高度
     * @return preferred height
     */
    private static int computeHeight(Context context, int screenHeight) {
        // Takes 800/1334 of the screen height, multiplying first so integer division loses little,
        // then subtracts 110dp: a 1920px screen gives 1151px less 110dp.
        return screenHeight * 800 / 1334 - CommonUtils.dipToPixels(context, 110);
    }

    public BookPricePanel(Context context, ReadStyle style, int width, int screenHeight, String bookPath) {
        super(context, style, width, computeHeight(context, screenHeight));
        this.screenHeight = screenHeight;
        format = "epub";

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        buttonHeight = EngineUtils.dpToPx(context, 40);
        cornerRadius = EngineUtils.dpToPx(context, 2);

        this.bookPath = bookPath;
    }

    /**
     * Nothing to lay out here; every element is placed at fixed positions in drawContent.
     */
    @Override
    public void layoutText(TextLayout layout) {
    }

    private int buttonHeight;
    private int cornerRadius;
    private RectF buttonRect = new RectF();

    /** 按钮颜色 */
    private int getButtonColor() {
        return SettingPrefs.isDayMode() ? context.getResources().getColor(R.color.bo) : context
                .getResources().getColor(R.color.bv);
    }

    /**
     * Full opacity by day and 0x99 of 255 at night, dimming the illustration in night mode.
     */
    private void applyDrawableAlpha(Drawable drawable) {
        if (SettingPrefs.isDayMode()) {
            drawable.setAlpha(255);
        } else {
            drawable.setAlpha(0x99);
        }
    }

    @Override
    public synchronized void drawContent(Canvas c) {
        super.drawContent(c);
        int dotTop;
        int config = context.getResources().getConfiguration().orientation;
        // Outside portrait the centre line is measured up from the screen bottom, leaving the
        // bottom margin, 115dp and two button heights below it; in portrait it uses the same
        // 800/1334 ratio as computeHeight.
        if (config != Configuration.ORIENTATION_PORTRAIT) {
            dotTop = screenHeight - getStyle().getMarginBottom()
                    - CommonUtils.dipToPixels(context, 115) - buttonHeight * 2;
        } else {
            dotTop = screenHeight * 800 / 1334;
        }
        drawIllustration(c, dotTop);

        // The button top sits 40dp below that line; once the book has full download info, the
        // price button gives way to the download state.
        dotTop += CommonUtils.dipToPixels(context, 40);
        if (EpubDownloadManager.hasFullInfo(bookPath)) {
            drawDownloadButton(c, dotTop);
        } else {
            drawPriceButton(c, dotTop);
        }
    }

    private void drawIllustration(Canvas c, int dotTop) {
        Drawable icon;
        if (SettingPrefs.isDayMode()) {
            icon = context.getResources().getDrawable(R.drawable.kl);
        } else {
            icon = context.getResources().getDrawable(R.drawable.km);
        }
        applyDrawableAlpha(icon);

        int imgHeight = icon.getIntrinsicHeight();
        int imgWidth = icon.getIntrinsicWidth();
        int left = (getWidth() - imgWidth) / 2;
        int dot = dotTop - imgHeight / 2;
        icon.setBounds(left, dot, left + imgWidth, imgHeight + dot);
        icon.draw(c);

        // Each rule runs from a 20dp side margin to 10dp short of the icon.
        int margin = CommonUtils.dipToPixels(context, 20);
        int space = margin / 2;
        if (SettingPrefs.isDayMode()) {
            paint.setColor(0x26000000);
        } else {
            paint.setColor(0x33ffffff);
        }
        paint.setStrokeWidth(1);
        c.drawLine(margin, dotTop, left - space, dotTop, paint);
        c.drawLine(getWidth() - margin, dotTop, left + imgWidth + space, dotTop, paint);
    }

    private void drawPriceButton(Canvas c, int dotTop) {
        int price = priceBean.getPrice(); // in cents
        int discount = priceBean.getDiscountPrice();

        paint.setColor(getButtonColor());
        int space = CommonUtils.dipToPixels(context, 55);
        int buttonWidth = getWidth() - 2 * space;
        buttonRect.set(space, dotTop, getWidth() - space, dotTop + buttonHeight);
        c.drawRoundRect(buttonRect, cornerRadius, cornerRadius, paint);

        int textSize = EngineUtils.dpToPx(context, 16);
        paint.setTextSize(textSize);
        paint.setColor(SettingPrefs.isDayMode() ? 0xffffffff : 0x99ffffff);
        // Centres a textSize-tall box in the button: a 120px button with 48px text puts the box
        // top 36px down, and subtracting the negative ascent reaches the baseline.
        float baselineY = dotTop + (buttonHeight - textSize) / 2 - paint.ascent();

        String btnLabel;
        // A zero discount price shows the free label; unless the list price is also zero, the
        // struck list price still follows it.
        if (discount == 0) {
            btnLabel = "免费";
        } else {
            btnLabel = "￥" + formatPrice(discount) + " 购买本书";
        }
        // Equal prices mean no discount, so the label is drawn alone and centred.
        if (discount == price) {
            paint.setTextAlign(Align.CENTER);
            c.drawText(btnLabel, buttonWidth / 2 + space, baselineY, paint);
            paint.setTextAlign(Align.LEFT);
        } else {
            float btnLabelWidth = paint.measureText(btnLabel);
            int margin = CommonUtils.dipToPixels(context, 10);
            String priceStr = "￥" + formatPrice(price);
            int orignPriceTextSize = CommonUtils.dipToPixels(context, 12);
            paint.setTextSize(orignPriceTextSize);
            float originPriceWidth = paint.measureText(priceStr);
            paint.setTextSize(textSize);
            // Centres the label, a 10dp gap and the 12dp list price as one group, measuring the
            // list price at its own size first.
            float left = space + (buttonWidth - btnLabelWidth - margin - originPriceWidth) / 2;
            c.drawText(btnLabel, left, baselineY, paint);
            paint.setTextSize(orignPriceTextSize);
            // Strike and alpha are reset after the list price so later draws with the shared Paint
            // are unaffected.
            paint.setStrikeThruText(true);
            paint.setAlpha(0xbf);
            float baselineY2 = dotTop + (buttonHeight - orignPriceTextSize) / 2 - paint.ascent();
            c.drawText(priceStr, left + btnLabelWidth + margin, baselineY2, paint);
            paint.setStrikeThruText(false);
            paint.setAlpha(255);
        }
    }

    private void drawDownloadButton(Canvas c, int dotTop) {
        paint.setColor(getButtonColor());
        int space = CommonUtils.dipToPixels(context, 55);
        int buttonWidth = getWidth() - 2 * space;
        buttonRect.set(space, dotTop, getWidth() - space, dotTop + buttonHeight);
        c.drawRoundRect(buttonRect, cornerRadius, cornerRadius, paint);
        // An empty rect makes contains() false for every point, so taps on the download state do
        // nothing.
        buttonRect.set(-1.0f, -1.0f, -1.0f, -1.0f);

        int textSize = EngineUtils.dpToPx(context, 16);
        paint.setTextSize(textSize);
        paint.setColor(SettingPrefs.isDayMode() ? 0xffffffff : 0x99ffffff);
        float baselineY = dotTop + (buttonHeight - textSize) / 2 - paint.ascent();
        paint.setTextAlign(Align.CENTER);
        c.drawText("正在下载...", buttonWidth / 2 + space, baselineY, paint);
        paint.setTextAlign(Align.LEFT);
    }

    private String formatPrice(int price) {
        // The ###0.00 pattern keeps two decimals and at least one integer digit: 1250 cents
        // becomes 12.50 and 5 becomes 0.05.
        DecimalFormat format = new DecimalFormat("###0.00");
        return format.format(1.0f * price / 100);
    }

    @Override
    public BooleanPair createClickAction(Activity activity, float x, float y) {
        // Inside the button, records a stat and hands the price data to the listener, which must
        // already be set; a hit returns a pair, anything else returns null.
        if (buttonRect.contains(x, y)) {
            StatHelper.recordBookStat(context, bookPath, 1);
            listener.onBuyBook(priceBean);
            return new BooleanPair(true, false);
        }
        return null;
    }

    public void setPriceBean(BookPriceBean priceBean) {
        this.priceBean = priceBean;
    }
}
