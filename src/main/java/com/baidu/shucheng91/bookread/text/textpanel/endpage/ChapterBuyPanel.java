/*
 * Draws the purchase page for a chapter and maps taps on it to purchase actions. drawContent
 * stacks, from a computed top, an icon with divider lines and a main button whose label and state
 * depend on login and on whether balance plus gift covers the amount from source.getBookType().
 * Below that come an optional whole-book price row and, when logged in, a balance line and an
 * auto-buy checkbox shown only when affordable. Each draw records the hit rectangles and flags
 * that createClickAction later tests, so clicks reflect the last frame drawn.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.BookPriceBean;
import com.baidu.netprotocol.UserBalanceInfoBean;
import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.pandareader.engine.layout2.BooleanPair;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.bookread.text.textpanel.ToggleOption;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class ChapterBuyPanel extends ReadPanel {

    private RectF buyRect = new RectF();
    private RectF priceRect = new RectF();
    private int rowHeight;
    private int radius;
    /**
     * 1 when logged out, 2 when the balance covers the chapter, 3 otherwise; written on each draw
     * and read by createClickAction.
     */
    private int buttonState;

    private UserBalanceInfoBean balanceInfo;

    private Paint paint;
    private int gap;

    private Drawable uncheckedDrawable;
    private Drawable checkedDrawable;

    /**
     * Starts checked; toggled by taps on the auto-buy row and handed to listener2 when the buy
     * button is tapped while that row is visible.
     */
    private boolean autoBuyChecked = true;
    private boolean autoBuyShown;
    private RectF autoBuyRect = new RectF();

    private ToggleOption listener2;

    private int screenHeight;

    private BookPriceBean priceBean;
    private final int iconSize;
    private int smallPad;

    public ChapterBuyPanel(Context context, ReadStyle settings, int width, int screenHeight) {
        // computeHeight is static because nothing instance-bound may run before super(); e.g.
        // screenHeight 1920 gives 1920*800/1334 = 1151 px minus 110 dp.
        super(context, settings, width, computeHeight(context, screenHeight));
        this.screenHeight = screenHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        iconSize = EngineUtils.dpToPx(context, 14);

        rowHeight = EngineUtils.dpToPx(context, 40);
        radius = EngineUtils.dpToPx(context, 2);
        smallPad = EngineUtils.dpToPx(context, 6);
        gap = EngineUtils.dpToPx(context, 5);
        uncheckedDrawable = context.getResources().getDrawable(R.drawable.nz);
        checkedDrawable = context.getResources().getDrawable(R.drawable.o5);
    }

    private static int computeHeight(Context context, int screenHeight) {
        return screenHeight * 800 / 1334 -
                CommonUtils.dipToPixels(context, 100 + 10);
    }

    public void setListener2(ToggleOption listener) {
        this.listener2 = listener;
    }

    public void setBalance(UserBalanceInfoBean balanceInfo) {
        this.balanceInfo = balanceInfo;
    }

    @Override
    public void layoutText(TextLayout layout) {
    }

    @Override
    public float getRemainingHeight() {
        return screenHeight;
    }

    private int getButtonColor() {
        return SettingPrefs.isDayMode() ?
                context.getResources().getColor(R.color.bo) :
                context.getResources().getColor(R.color.bv);
    }

    private void applyAlpha(Drawable drawable) {
        if (SettingPrefs.isDayMode()) {
            drawable.setAlpha(255);
        } else {
            drawable.setAlpha(0x99);
        }
    }

    @Override
    public synchronized void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        int top;
        // Portrait starts at the same fraction of screen height used by computeHeight; landscape
        // instead counts up from the bottom margin, reserving 115 dp plus two rows.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            top = screenHeight * 800 / 1334;
        } else {
            top = screenHeight - getStyle().getMarginBottom() -
                    CommonUtils.dipToPixels(context, 115) - rowHeight * 2;
        }
        drawIcon(canvas, top);
        top += CommonUtils.dipToPixels(context, 40);
        drawBuyButton(canvas, top);
        top += rowHeight;
        // Reset to an empty rectangle each frame: RectF.contains is false when left equals right,
        // so a row not drawn this frame can't be tapped.
        priceRect.set(-1, -1, -1, -1);
        if (priceBean != null) {
            top += CommonUtils.dipToPixels(context, 15);
            drawPriceRow(canvas, top);
            top += rowHeight;
        }
        // Same reset for auto-buy, and autoBuyShown is cleared too so a hidden checkbox can't be
        // toggled.
        autoBuyRect.set(-1, -1, -1, -1);
        autoBuyShown = false;
        // Balance and auto-buy appear only when logged in, and canAfford reads balanceInfo, which
        // setBalance must have supplied.
        if (UserSession.isLoggedIn()) {
            top += CommonUtils.dipToPixels(context, 15);
            drawBalanceText(canvas, top);
            top += CommonUtils.dipToPixels(context, 30);
            if (canAfford()) {
                autoBuyShown = true;
                drawAutoBuy(canvas, top);
            }
        }
    }

    private void drawIcon(Canvas canvas, int top) {
        Drawable dark;
        if (SettingPrefs.isDayMode()) {
            dark = context.getResources().getDrawable(R.drawable.kl);
        } else {
            dark = context.getResources().getDrawable(R.drawable.km);
        }
        applyAlpha(dark);
        int iconHeight = dark.getIntrinsicHeight();
        int width = dark.getIntrinsicWidth();
        // Centers the icon horizontally and vertically on top; the two lines run from 20 dp in
        // from each edge to 10 dp short of the icon.
        int l = (getWidth() - width) / 2;
        int t = top - iconHeight / 2;
        dark.setBounds(l, t, l + width, t + iconHeight);
        dark.draw(canvas);

        int linePad = CommonUtils.dipToPixels(context, 20);
        int gap = linePad / 2;
        if (SettingPrefs.isDayMode()) {
            paint.setColor(0x26000000);
        } else {
            paint.setColor(0x33ffffff);
        }
        paint.setStrokeWidth(1);
        canvas.drawLine(linePad, top, l - gap, top, paint);
        canvas.drawLine(getWidth() - linePad, top, l + width + gap, top, paint);
    }

    private void drawBuyButton(Canvas canvas, int top) {
        buyRect.set(-1, -1, -1, -1);
        if (!UserSession.isLoggedIn()) {
            buttonState = 1;
            drawButton(canvas, getWidth(), top, "登录后阅读");
        } else if (canAfford()) {
            buttonState = 2;
            drawButton(canvas, getWidth(), top, "购买本章(" + source.getBookType() + "读读币)");
        } else {
            buttonState = 3;
            drawButton(canvas, getWidth(), top, "余额不足 请充值");
        }
    }

    /**
     * Compares balance plus gift to source.getBookType(), the same amount printed on the buy
     * label; e.g. 30 + 5 covers 35 but not 36.
     */
    private boolean canAfford() {
        return balanceInfo.getBalance() + balanceInfo.getGift() >= source.getBookType();
    }

    private void drawButton(Canvas canvas, int screenWidth, int top, String text) {
        paint.setColor(getButtonColor());
        int hPad = CommonUtils.dipToPixels(context, 55);
        int width = screenWidth - hPad * 2;
        buyRect.set(hPad, top, screenWidth - hPad, top + rowHeight);
        canvas.drawRoundRect(buyRect, radius, radius, paint);
        int textSize = EngineUtils.dpToPx(context, 16);
        paint.setTextSize(textSize);
        paint.setColor(SettingPrefs.isDayMode() ? 0xffffffff : 0x99ffffff);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent() is negative, so subtracting it drops the baseline below a top gap of (rowHeight
        // - textSize)/2; at 3x density that gap is (120 - 48)/2 = 36 px.
        float textBaseY = (rowHeight - textSize) / 2 + top
                - paint.ascent();
        canvas.drawText(text,
                hPad + (width) / 2,
                textBaseY, paint);
        // The paint is shared across rows, so alignment goes back to LEFT for the left-anchored
        // text drawn later.
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawPriceRow(Canvas canvas, int top) {
        int originalPrice = priceBean.getPrice();
        int discountPrice = priceBean.getDiscountPrice();
        paint.setColor(getButtonColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        int hPad = CommonUtils.dipToPixels(context, 55);
        int width = getWidth() - hPad * 2;
        priceRect.set(hPad, top, getWidth() - hPad, top + rowHeight);
        canvas.drawRoundRect(priceRect, radius, radius, paint);
        int textSize = EngineUtils.dpToPx(context, 16);
        paint.setTextSize(textSize);
        paint.setColor(getButtonColor());
        paint.setStyle(Paint.Style.FILL);
        // Falls back to a fixed label when the bean has no book price entry.
        String buyWhat = priceBean.getBookPrice() != null ? priceBean.getBookPrice().getType_desc() : "阅读本书";
        String currentPriceText = "￥" + formatPrice(discountPrice) + " 购买" + buyWhat;
        float textBaseY = (rowHeight - textSize) / 2 + top
                - paint.ascent();
        // Equal prices mean a single centered string. Otherwise the discounted text and the
        // struck-through original, at 12 dp, are centered together with a 10 dp gap.
        if (discountPrice == originalPrice) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(currentPriceText, hPad + (width) / 2, textBaseY, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        } else {  // 折扣
            float w1 = paint.measureText(currentPriceText);
            int priceGap = CommonUtils.dipToPixels(context, 10);
            String originalPriceText = "￥" + formatPrice(originalPrice);
            int smallTextSize = CommonUtils.dipToPixels(context, 12);
            paint.setTextSize(smallTextSize);
            float w2 = paint.measureText(originalPriceText);
            paint.setTextSize(textSize);
            // e.g. width 970, w1 400, gap 30 and w2 120 start the pair at hPad + (970 - 550)/2 =
            // hPad + 210.
            float left = hPad + (width - (w1 + priceGap + w2)) / 2f;
            canvas.drawText(currentPriceText,
                    left, textBaseY, paint);
            paint.setTextSize(smallTextSize);
            paint.setStrikeThruText(true);
            paint.setAlpha(0xbf);
            canvas.drawText(originalPriceText,
                    left + w1 + priceGap, (rowHeight - smallTextSize) / 2 + top
                            - paint.ascent(), paint);
            paint.setStrikeThruText(false);
            // Restores strike-through and full alpha so later text on the shared paint draws
            // normally.
            paint.setAlpha(0xff);
        }
        Drawable bg = context.getResources().getDrawable(R.drawable.kn);
        applyAlpha(bg);
        bg.setBounds(hPad, top, hPad + rowHeight, top + rowHeight);
        bg.draw(canvas);
    }

    /**
     * Prices are in hundredths: 1250 becomes 12.50 and 5 becomes 0.05, since the pattern forces
     * one integer digit and two decimals.
     */
    private String formatPrice(int price) {
        final DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        return decimalFormat.format(price / 100f);
    }

    private void drawAutoBuy(Canvas canvas, int top) {
        paint.setTextSize(CommonUtils.dipToPixels(context, 14));
        paint.setColor(getStyle().getTextColor());
        String text = "自动购买下一章";
        float w = paint.measureText(text);
        // Centers checkbox, gap and label as one block; e.g. width 1080, label 300, smallPad 18
        // and gap 15 give left = 729/2 = 364 after truncation.
        int left = (int) ((getWidth() - w - smallPad * 2 - gap) / 2f);
        canvas.drawText(text, left + smallPad * 2 + gap, top
                - paint.ascent(), paint);
        Drawable topDrawable = autoBuyChecked ? checkedDrawable : uncheckedDrawable;
        applyAlpha(topDrawable);
        int l = left;
        int t = +top + iconSize / 2 - smallPad;
        topDrawable.setBounds(l, t, l + smallPad * 2, t + smallPad * 2);
        topDrawable.draw(canvas);
        // The tap target spans from left to the mirrored right edge, and from half an icon above
        // top to one and a half icons below, wider and taller than the drawn box.
        autoBuyRect.set(l, top - iconSize / 2, getWidth() - left, top + iconSize * 1.5f);
    }

    private void drawBalanceText(Canvas canvas, int top) {
        paint.setTextSize(CommonUtils.dipToPixels(context, 12));
        if (SettingPrefs.isDayMode()) {
            paint.setColor(0xffAAAAAA);
        } else {
            paint.setColor(getStyle().getTextColor());
        }
        String text = String.format(Locale.getDefault(), "余额：%d读读币，%d礼券",
                balanceInfo.getBalance(), balanceInfo.getGift());
        float w = paint.measureText(text);
        canvas.drawText(text, (int) ((getWidth() - w) / 2f), top
                - paint.ascent(), paint);
    }

    @Override
    public BooleanPair createClickAction(Activity activity, float x, float y) {
        BooleanPair pair = null;
        if (buyRect.contains(x, y)) {
            if (buttonState == 1) { // login
                listener.onLoginRequired();
            } else {    // buy
                if (buttonState == 3) {    // charge
                    cn.b.b.f.a(context, "reader_vip_chapter_charge");
                } else {
                    cn.b.b.f.a(context, "reader_vip_chapter_buy");
                }
                // The checkbox choice goes to listener2 only if the box was visible, and before
                // onBuyChapter fires.
                if (autoBuyShown) {
                    listener2.setEnabled(autoBuyChecked);
                }
                listener.onBuyChapter(getChapterIndex());
            }
            pair = new BooleanPair(true, false);
        } else if (priceRect.contains(x, y)) {
            listener.onBuyBook(priceBean);
            pair = new BooleanPair(true, false);
        } else if (autoBuyShown && autoBuyRect.contains(x, y)) {
            autoBuyChecked = !autoBuyChecked;
            pair = new BooleanPair(true, true);
        }
        return pair;
    }

    public void setPriceBean(BookPriceBean bean) {
        this.priceBean = bean;
    }
}
