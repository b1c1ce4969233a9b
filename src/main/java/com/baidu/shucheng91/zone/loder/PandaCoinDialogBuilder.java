/*
 * Builds a purchase confirmation dialog that shows a price against the user's coin balance and can
 * also show a grid of bulk-purchase offers loaded from the server. showConfirmDialog assembles a
 * CommonDialog from a price row built by createCoinRow, whose balance texts updateCoinStatus
 * derives from the current account, and a hidden container that may hold a scroll view with the
 * sale view. createSaleView and createSaleContainer return an empty layout at once and start an
 * asynchronous request. The SaleResultCallback they create receives the layouts and sizes, and
 * populateSales and fillSaleGrid can then fill those layouts. createEntryView builds a separate
 * auto-buy toggle row, and reportSelection sends a toggle's selected state to the server. The bare
 * price travels between these steps as the hint of the price TextView.
 */
package com.baidu.shucheng91.zone.loder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netprotocol.SaleBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.analytics.EventTracker;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

public class PandaCoinDialogBuilder {

    /**
     * Inflates R.layout.gc and binds the description, price, checkbox, balance button and a second
     * button. The price TextView shows the price followed by a unit string, but keeps the bare
     * price as its hint, which createSaleContainer later parses. The balance area is first drawn
     * by updateCoinStatus in its unchecked form; isChecked only sets the checkbox's selected
     * state.
     */
    public static LinearLayout createCoinRow(final Activity act, String des, String price,
            boolean isLandscape, String activityDes, String lableText,
            boolean isChecked, View.OnClickListener checkListener,
            View.OnClickListener viewListener, View.OnClickListener leftListener ) {
        LinearLayout lableLayout = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.gc, null);
        TextView costDescription = (TextView) lableLayout.findViewById(R.id.a5l);
        costDescription.setText(des);

        TextView costText = (TextView) lableLayout.findViewById(R.id.a5m);
        costText.setText(price + costText.getResources().getString(R.string.cd));
        costText.setHint(price);

        TextView checkBox = (TextView) lableLayout.findViewById(R.id.a5p);
        checkBox.setSelected(isChecked);
        checkBox.setOnClickListener(checkListener);

        TextView balance = (TextView) lableLayout.findViewById(R.id.a5r);
        balance.setOnClickListener(viewListener);

        // The account info may be null, and updateCoinStatus then shows the zero-balance state.
        UserInfoBean userInfo = AccountManager.getInstance().getUserInfo();
        updateCoinStatus(userInfo, act.getResources(), price, lableLayout, false);

        // This button is view a5q and is wired to leftListener; updateCoinStatus works on a
        // different button, a5o.
        TextView leftButton = (TextView) lableLayout.findViewById(R.id.a5q);
        leftButton.setBackgroundResource(R.drawable.a5);
        leftButton.setTextColor(act.getResources().getColor(R.color.ek));
        leftButton.setOnClickListener(leftListener);
        return lableLayout;
    }

    /**
     * Restyles the balance button, the a5o button and the total text from the account's coins, and
     * enables the balance button only when isChecked. For example, 30 coins plus 5.5 gift coins
     * against price "40" give 35.5 < 40, so the shortfall style and R.string.bh are shown. The
     * total then reads 35 followed by R.string.ce, because both kinds of coin are positive. price
     * must parse as a float, so a null or non-numeric price throws.
     */
    static void updateCoinStatus(UserInfoBean userInfo, Resources resources, String price, LinearLayout titlebarTop, boolean isChecked) {
        TextView coinTotal = (TextView) titlebarTop.findViewById(R.id.a5n);
        TextView balance = (TextView) titlebarTop.findViewById(R.id.a5r);
        TextView leftButton = (TextView) titlebarTop.findViewById(R.id.a5o);
        if (isChecked) {
            balance.setEnabled(true);
        } else {
            balance.setEnabled(false);
        }
        if (userInfo != null) {
            int panda = userInfo.getUserPandaCoin();
            float pandaGift = userInfo.getUserPandaGiftCoin();
            // Gift coins are a float, so the int-plus-float sum is compared as a float.
            if (panda + pandaGift < Float.parseFloat(price)) {
                balance.setBackgroundResource(R.drawable.a6);
                balance.setTextColor(resources.getColor(R.color.el));
                balance.setText(R.string.ta);
                leftButton.setText(R.string.bh);
                leftButton.setVisibility(View.VISIBLE);
            } else {
                balance.setBackgroundResource(R.drawable.a5);
                balance.setTextColor(resources.getColor(R.color.ek));
                balance.setText(R.string.fj);
                // When there are enough coins, the a5o button is hidden only if isChecked;
                // otherwise it shows R.string.bg.
                if (isChecked) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    leftButton.setText(R.string.bg);
                    leftButton.setVisibility(View.VISIBLE);
                }
            }
            // The long cast truncates the total to a whole number, so 12 coins plus 0.9 gift shows
            // 12. The appended string depends on which kinds of coin are positive.
            if (panda > 0 && pandaGift > 0) {
                coinTotal.setText((long) (panda + pandaGift) + coinTotal.getResources().getString(R.string.ce));
            } else if (panda > 0) {
                coinTotal.setText((long) (panda + pandaGift) + coinTotal.getResources().getString(R.string.cd));
            } else if (pandaGift > 0) {
                coinTotal.setText((long) (panda + pandaGift) + coinTotal.getResources().getString(R.string.cm));
            } else {
                coinTotal.setText("0" + coinTotal.getResources().getString(R.string.cd));
            }
        } else {
            // Without account info, the row shows the enough-coins style, R.string.bf and a zero
            // total, and price is never parsed.
            balance.setBackgroundResource(R.drawable.a5);
            balance.setTextColor(resources.getColor(R.color.ek));
            balance.setText(R.string.fj);
            leftButton.setText(R.string.bf);
            leftButton.setVisibility(View.VISIBLE);
            coinTotal.setText("0" + coinTotal.getResources().getString(R.string.cd));
        }
    }

    /**
     * Sizes are given in dp and converted to px. The top padding is 12 in landscape or 6 in
     * portrait and the bottom is 17. The title side margins are 10 or 16, and the grid side
     * padding is 135 or 10. The price is always read from activityLayout's hint, canUseTicket is
     * false, and no DialogCallback is passed.
     */
    public static View createSaleView(Activity pacAct, boolean isLandscape, LinearLayout activityLayout, LinearLayout mActivityContentLayout,
            DataLoader dataLoader, String mBookId, int offset, View.OnClickListener selectClickListener, CommonDialog dialog) {
        Padding saleLayoutPadding = new Padding(0, CommonUtils.dpToPxRounded(isLandscape ? 12.0f : 6.0f), 0, CommonUtils.dpToPxRounded(17.0f));
        int saleScrollViewPadding = CommonUtils.dpToPxRounded(isLandscape ? 10.0f : 16.0f);
        int size = CommonUtils.dpToPxRounded(isLandscape ? 135.0f : 10.0f);
        Padding scrollViewMargin = new Padding(size, 0, size, 0);
        return createSaleContainer(pacAct, isLandscape, activityLayout, mActivityContentLayout,
                saleLayoutPadding,saleScrollViewPadding, scrollViewMargin,
                CommonUtils.dpToPxRounded(9.0f), dataLoader, mBookId, offset,
                selectClickListener, true, dialog, false, null);
    }

    /**
     * Returns an empty vertical layout right away. A request starts only if dataLoader is non-null
     * and the chapter list URL is non-empty. In that case SaleResultCallback receives this layout,
     * the container, the sizes and the dialog to handle the asynchronous response. Otherwise the
     * returned layout stays empty.
     */
    private static View createSaleContainer(Activity act, boolean isLandscape, LinearLayout titlebarTop,
            LinearLayout mActivityContentLayout, Padding saleLayoutPadding, int saleScrollViewPadding, Padding scrollViewMargin,
            int verticalButtonMargin, DataLoader dataLoader, String mBookId, int offset,
            View.OnClickListener selectClickListener, boolean checkFileSize, CommonDialog dialog, boolean canUseTicket, DialogCallback aInterface) {
        LinearLayout saleLayout = new LinearLayout(act);
        saleLayout.setOrientation(LinearLayout.VERTICAL);
        // Consumes every touch on the sale area, so touches do not pass through to views behind
        // it.
        saleLayout.setOnTouchListener(new ConsumeTouchListener());
        // The price stays "0" unless checkFileSize is set and the price row exists. The hint holds
        // the bare price written by createCoinRow, and a row with no hint would make toString
        // throw.
        String price = "0";
        if (checkFileSize && titlebarTop != null) {
            price = ((TextView) titlebarTop.findViewById(R.id.a5m)).getHint()
                    .toString();
        }
        String url = UrlBuilder.getChapterListUrl("", mBookId);
        if (dataLoader != null && !TextUtils.isEmpty(url)) {
            SaleResultCallback saleResultCallback = new SaleResultCallback(
                    checkFileSize, titlebarTop, act, price, isLandscape,
                    mActivityContentLayout, saleLayoutPadding, saleScrollViewPadding,
                    scrollViewMargin, verticalButtonMargin, dialog,
                    selectClickListener, saleLayout, dataLoader, mBookId,
                    offset, canUseTicket, aInterface);
            dataLoader.loadAsync(RequestType.ACT, 1011, url, BdwxResponse.class, null, "", saleResultCallback, false);
        }
        return saleLayout;
    }

    /**
     * Merges the offers into one list: every entry of the panda list, then only the first custom
     * entry. That entry's type is set to 1 on the object taken from the bean, so fillSaleGrid
     * sends it to ChapterBuyClickListener. saleLayout is made visible, but the grid is added to
     * saleLinear. Empty or null lists give an empty list, and fillSaleGrid then adds nothing.
     */
    static void populateSales(SaleBean saleBean, boolean isLandscape, Activity act, LinearLayout saleLayout, Padding scrollViewPadding, int saleScrollViewPadding, Padding scrollViewMargin, int verticalButtonMargin, CommonDialog dialog, View.OnClickListener selectClickListener, LinearLayout saleLinear) {
        ArrayList<SaleBean.SaleInfo> saleInfos = new ArrayList<>();
        if (saleBean.getPandaMulityWMLInfoList() != null && !saleBean.getPandaMulityWMLInfoList().isEmpty()) {
            saleInfos.addAll(saleBean.getPandaMulityWMLInfoList());
        }
        if (saleBean.getCustomMulityWMLInfoList() != null && !saleBean.getCustomMulityWMLInfoList().isEmpty()) {
            SaleBean.SaleInfo saleInfo = (SaleBean.SaleInfo) saleBean.getCustomMulityWMLInfoList().get(0);
            saleInfo.setType(1);
            saleInfos.add(saleInfo);
        }
        if (saleLayout != null) {
            saleLayout.setVisibility(View.VISIBLE);
        }
        fillSaleGrid(act, isLandscape, saleLinear, scrollViewPadding, saleScrollViewPadding, scrollViewMargin, verticalButtonMargin, saleInfos, selectClickListener);
    }

    /**
     * Hides the layout only when it is non-null.
     */
    static void hideLayout(LinearLayout linearLayout, CommonDialog dialog) {
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds nothing unless every reference argument is non-null and saleInfos is non-empty.
     * Otherwise it builds a padded block titled with the first entry of R.array.d, followed by a
     * two-column grid. Each cell has weight 1, and a 14 dp spacer sits between the two cells, so
     * both columns share the width equally.
     */
    private static void fillSaleGrid(Activity act, boolean isLandscape, LinearLayout linearLayout, Padding scrollViewPadding, int saleScrollViewPadding, Padding scrollViewMargin, int size, ArrayList<SaleBean.SaleInfo> saleInfos, View.OnClickListener selectClickListener) {
        if (act != null && linearLayout != null && scrollViewPadding != null && scrollViewMargin != null && saleInfos != null && !saleInfos.isEmpty() && selectClickListener != null) {
            LinearLayout child = new LinearLayout(act);
            child.setOrientation(LinearLayout.VERTICAL);
            child.setGravity(Gravity.CENTER_VERTICAL);
            child.setPadding(scrollViewPadding.left, scrollViewPadding.top, scrollViewPadding.right, scrollViewPadding.bottom);
            linearLayout.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textView = new TextView(act);
            textView.setTextColor(act.getResources().getColor(R.color.b1));
            textView.setTextSize(isLandscape ? 14 : 17);
            textView.setText(act.getResources().getStringArray(R.array.d)[0]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.leftMargin = saleScrollViewPadding;
            lp.rightMargin = saleScrollViewPadding;
            child.addView(textView, lp);
            LinearLayout linearLayout2 = new LinearLayout(act);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            linearLayout2.setPadding(scrollViewMargin.left, scrollViewMargin.top, scrollViewMargin.right, scrollViewMargin.bottom);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            lp.topMargin = CommonUtils.dpToPxRounded(13.0f);
            child.addView(linearLayout2, lp);
            int saleInfosSize = saleInfos.size();
            // Rounds up, so 5 offers give 5 / 2 + 1 = 3 rows and 4 offers give 2.
            int rows = saleInfosSize % 2 == 0 ? saleInfosSize / 2 : (saleInfosSize / 2) + 1;
            LinearLayout.LayoutParams rowItemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowItemParam.weight = 1.0f;
            LinearLayout.LayoutParams paramsCenter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsCenter.width = CommonUtils.dpToPxRounded(14.0f);
            for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
                LinearLayout rowLayout = new LinearLayout(act);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP;
                // The first row has no top margin; later rows sit 10 dp apart.
                lp.topMargin = rowIndex == 0 ? 0 : CommonUtils.dpToPxRounded(10.0f);
                linearLayout2.addView(rowLayout, lp);
                for (int itemIndex = 0; itemIndex < 2; itemIndex++) {
                    View itemView;
                    // Cells fill row by row, so row 1 slot 0 holds index 2.
                    int index = (rowIndex * 2) + itemIndex;
                    if (index < saleInfosSize) {
                        SaleBean.SaleInfo si = saleInfos.get(index);
                        if (si != null) {
                            // Type 0 offers carry their SaleInfo as the view tag and go straight
                            // to selectClickListener. Any other type, such as the custom offer,
                            // gets a ChapterBuyClickListener holding a new SaleInfo built from the
                            // offer, the cell view and selectClickListener.
                            if (si.getType() == 0) {
                                itemView = createSaleItemView(act, si);
                                itemView.setTag(si);
                                itemView.setOnClickListener(selectClickListener);
                            } else {
                                SaleBean.SaleInfo saleInfo = new SaleBean.SaleInfo(si);
                                itemView = createSaleItemView(act, si);
                                itemView.setOnClickListener(new ChapterBuyClickListener(act, saleInfo, itemView, selectClickListener));
                            }
                        } else {
                            itemView = null;
                        }
                    } else {
                        itemView = null;
                    }
                    // Slots past the end of the list, or with a null entry, get an invisible
                    // placeholder. It keeps its layout space, so a lone last offer stays half
                    // width; with 5 offers, row 3 slot 1 (index 5) is such a placeholder.
                    if (itemView == null) {
                        itemView = createSaleItemView(act, new SaleBean.SaleInfo(4, "", "0", "0", "", 0L));
                        itemView.setVisibility(View.INVISIBLE);
                    }
                    rowLayout.addView(itemView, rowItemParam);
                    // The spacer follows only the first slot, so each row reads cell, spacer,
                    // cell.
                    if (itemIndex != 1) {
                        rowLayout.addView(new LinearLayout(act), paramsCenter);
                    }
                }
            }
        }
    }

    /**
     * Builds one offer cell: the offer name, 54 dp tall and centered on a background, inside a
     * FrameLayout whose foreground drawable covers the whole cell. A discount of "-1" means no
     * badge; any other value is drawn into a badge pinned at the top right. Placeholders use "0",
     * so they also get a badge, hidden along with the cell.
     */
    private static View createSaleItemView(Activity pacAct, SaleBean.SaleInfo saleInfo) {
        FrameLayout frameLayout = new FrameLayout(pacAct);
        frameLayout.setForeground(pacAct.getResources().getDrawable(R.drawable.c5));
        TextView textView;
        FrameLayout.LayoutParams lp;
        textView = new TextView(pacAct);
        textView.setBackgroundResource(R.drawable.lo);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(pacAct.getResources().getColor(R.color.a5));
        textView.setTextSize(17.0f);
        textView.setText(saleInfo.getName());
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = CommonUtils.dpToPxRounded(54.0f);
        frameLayout.addView(textView, lp);
        if (!saleInfo.getDiscount().equals("-1")) {
            ImageView discountImageView = new ImageView(pacAct);
            discountImageView.setImageBitmap(createDiscountBadge(pacAct, saleInfo.getDiscount()));
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            frameLayout.addView(discountImageView, lp);
        }
        return frameLayout;
    }

    /**
     * Returns a mutable ARGB_8888 copy of the R.drawable.lr bitmap with the text drawn along its
     * diagonal. It returns null if the drawable is not a BitmapDrawable. The copy is needed
     * because a Canvas only draws into a mutable bitmap.
     */
    private static Bitmap createDiscountBadge(Activity pacAct, String text) {
        Bitmap copyBitmap = null;
        Drawable drawable = pacAct.getResources().getDrawable(R.drawable.lr);
        Bitmap bitmap;
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int w = copyBitmap.getWidth();
            int h = copyBitmap.getHeight();
            final Canvas canvas = new Canvas(copyBitmap);
            canvas.save();
            // Rotating 45 degrees about the top-left corner turns the x axis into the diagonal
            // running down to the bottom-right corner.
            canvas.rotate(45.0f);
            float textSize = CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0f);
            final Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setSubpixelText(true);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setColor(Color.WHITE);
            // x is half the diagonal length, so centered text sits in the middle of the diagonal;
            // a 40 by 40 px bitmap gives x of about 28.3. A y of minus 3 dp moves the baseline off
            // the diagonal toward the top-right corner.
            canvas.drawText(text, (float) Math.sqrt(w * w * 1.0f + h * h * 1.0f) / 2.0f, -CommonUtils.dpToPx(3.0f), paint);
            canvas.rotate(-45.0f);
            canvas.save(31);
            canvas.restore();
        }
        return copyBitmap;
    }

    /**
     * Builds the auto-buy entry with 25 dp side padding, 7 dp top padding and 8 dp bottom padding.
     * It has no sale layout, no ticket use and no sale display. Whether it shows at all depends on
     * mIsOnline and showType.
     */
    public static View createEntryView(Activity mActivity, boolean isLandscape, DataLoader dataLoader, String mBookId, int mIndex, boolean mIsOnline, int showType) {
        return createEntryLayout(mActivity, isLandscape, null,
                new Padding(CommonUtils.dpToPxRounded(25.0f), CommonUtils.dpToPxRounded(7.0f),
                        CommonUtils.dpToPxRounded(25.0f), CommonUtils.dpToPxRounded(8.0f)), dataLoader, mBookId, mIndex, false, false, mIsOnline,
                showType);
    }

    /**
     * The container always gets a fixed id and a minimum height of 35 dp in landscape or 57 dp in
     * portrait, even when applyShowType adds no row.
     */
    private static View createEntryLayout(Activity act, boolean isLandscape, LinearLayout linearLayout, Padding linearLayoutPadding, DataLoader dataLoader, String mBookId, int mIndex, boolean canUseTicket, boolean isNeedShowSale, boolean mIsOnline, int showType) {
        LinearLayout view = new LinearLayout(act);
        view.setId(19890713);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setOnTouchListener(new TouchBlockListener());
        view.setMinimumHeight(CommonUtils.dpToPxRounded(isLandscape ? 35.0f : 57.0f));
        applyShowType(showType, view, act, isLandscape, linearLayout, linearLayoutPadding, canUseTicket, isNeedShowSale,
                mBookId, mIndex, dataLoader, mIsOnline);
        return view;
    }

    /**
     * Offline, the container is always hidden. Online, showType 0 adds the row unselected, 1 adds
     * it selected and 2 hides the container. Any other value leaves the container visible but
     * empty. Types 0 and 1 also reveal linearLayout when isNeedShowSale is set and it is non-null.
     */
    private static void applyShowType(int showType, LinearLayout view, Activity act, boolean isLandscape, LinearLayout linearLayout,
            Padding linearLayoutPadding, boolean canUseTicket, boolean isNeedShowSale, String mBookId, int mIndex,
            DataLoader dataLoader, boolean mIsOnline) {
        if (mIsOnline) {
            switch (showType) {
                case 0:
                    if (isNeedShowSale && linearLayout != null) {
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    addActionRow(act, isLandscape, view, linearLayoutPadding,
                            false, canUseTicket, mBookId, dataLoader);
                    break;
                case 1:
                    if (isNeedShowSale && linearLayout != null) {
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    addActionRow(act, isLandscape, view, linearLayoutPadding,
                            true, canUseTicket, mBookId, dataLoader);
                    break;
                case 2:
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if act, view or the padding is null. Otherwise it adds a padded horizontal row
     * holding a title, whose right drawable follows isSelected; clicks go to AutoBuyClickListener
     * with the loader and book id. In portrait, a 1 dp divider with a 9 dp top margin and 10 dp
     * side margins follows the row in the same container.
     */
    private static void addActionRow(Activity act, boolean isLandscape, LinearLayout view, Padding linearLayoutPadding, boolean isSelected, boolean canUseTicket, String mBookId, DataLoader dataLoader) {
        if (act != null && view != null && linearLayoutPadding != null) {
            LinearLayout linearLayout = new LinearLayout(act);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setPadding(linearLayoutPadding.left, linearLayoutPadding.top, linearLayoutPadding.right, linearLayoutPadding.bottom);
            view.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String title = act.getResources().getString(R.string.ed);
            TextView titleText = new TextView(act);
            titleText.setIncludeFontPadding(false);
            titleText.setTextColor(act.getResources().getColor(R.color.a5));
            titleText.setTextSize(isLandscape ? 14 : 17);
            titleText.setGravity(Gravity.CENTER);
            titleText.setText(title);
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cq, 0);
            titleText.setCompoundDrawablePadding(CommonUtils.dpToPxRounded(10.0f));
            titleText.setSelected(isSelected);
            titleText.setOnClickListener(new AutoBuyClickListener(dataLoader, mBookId));
            linearLayout.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (!isLandscape) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.height = CommonUtils.dpToPxRounded(1.0f);
                lp.topMargin = CommonUtils.dpToPxRounded(9.0f);
                lp.leftMargin = CommonUtils.dpToPxRounded(10.0f);
                lp.rightMargin = lp.leftMargin;
                LinearLayout linearlayout2 = new LinearLayout(act);
                linearlayout2.setBackgroundColor(act.getResources().getColor(R.color.b4));
                view.addView(linearlayout2,lp);
            }
        }
    }

    /**
     * A ScrollView takes one direct child, so all views go into one vertical wrapper. Null views
     * are skipped, so without a sale view the scroll view holds only an empty wrapper.
     */
    private static void fillScrollView(Activity act, ScrollView scrollView, View... views) {
        scrollView.setFadingEdgeLength(0);
        LinearLayout child = new LinearLayout(act);
        child.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (views != null && views.length > 0) {
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (View view : views) {
                if (view != null) {
                    child.addView(view, childLp);
                }
            }
        }
    }

    /**
     * Builds, shows and returns the confirmation dialog. Landscape applies only when the requested
     * orientation is exactly SCREEN_ORIENTATION_LANDSCAPE. In that case the dialog uses 0.896 of
     * the width and, once shown, sits at the bottom at full width.
     */
    public static CommonDialog showConfirmDialog(Activity activity, String des, String price, String activityDes,
                                                 SelectionCallback checkListener, ViewClickCallback viewListener, ViewActionCallback leftListener,
                                                 final View.OnClickListener selectClickListener, final DataLoader dataLoader, final String mBookId, String UIName, final int mIndex, final boolean NeedShowSale) {
        boolean isLandscape;
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(R.string.ds);
        if (isLandscape) {
            builder.setWidthRatio(0.896f);
        }
        LinearLayout contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        builder.setContentView(contentView);
        final CommonDialog dialog = builder.create();
        dialog.setLandscape(isLandscape);
        // Touching outside does not dismiss the dialog; the back key and cancel are handled by the
        // listeners set below.
        dialog.setCanceledOnTouchOutside(false);

        /**
         * 初始化titlebar
         */
        LinearLayout titlebarTop = createCoinRow(activity, des, price, isLandscape, activityDes,UIName, true,
                new ToggleClickListener(checkListener),new DelegatingClickListener(viewListener),new RightButtonClickForwarder(leftListener));
        // The price row starts checked. Its toggle, balance button and a5q button forward to
        // checkListener, viewListener and leftListener.
        contentView.addView(titlebarTop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // When AdvancerManager reports alive, the activity container is added empty.
        final boolean isAlive = AdvancerManager.isAdvancerAlive();

        /**
         * 初始化活动布局
         */
        final LinearLayout dl = new LinearLayout(activity);
        dl.setOrientation(LinearLayout.VERTICAL);
        // The container starts hidden. It is passed to createSaleView as the content layout, so
        // the sale request's callback receives it.
        dl.setVisibility(View.GONE);
        LinearLayout expandLayout;
        if (!isAlive) {
            expandLayout = new LinearLayout(activity);
            expandLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = CommonUtils.dpToPxRounded(10.0f);
            // Bottom padding is 8 dp in landscape and 0 in portrait.
            expandLayout.setPadding(padding, padding, padding, isLandscape ? CommonUtils.dpToPxRounded(8.0f) : 0);
            dl.addView(expandLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View pandaSaleView = null;
            if (NeedShowSale) {
                // titlebarTop is passed so createSaleContainer can read the bare price from its
                // hint.
                pandaSaleView = createSaleView(activity,isLandscape,titlebarTop,dl,dataLoader,mBookId,mIndex,selectClickListener,dialog);
            }
            ScrollView scrollView = new ScrollView(activity);
            fillScrollView(activity, scrollView, pandaSaleView);
            scrollView.setBackgroundResource(R.drawable.lq);
            expandLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        contentView.addView(dl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A back key release and a cancel both call leftListener with a null view, so it must
        // accept null.
        dialog.setOnKeyListener(new DialogBackKeyListener(leftListener));
        dialog.setOnCancelListener(new DialogCancelListener3( leftListener));
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof TextViewerActivity) {
                ((TextViewerActivity) activity).setDialogShowing(true);
            }
            dialog.show();
            // Window gravity, size and background are set only after show().
            if (isLandscape) {
                Window window = dialog.getWindow();
                window.getAttributes();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(R.drawable.bc);
            }
        }
        // The event is logged, and the dialog returned, even when the activity was finishing and
        // the dialog was not shown.
        EventTracker.logConfirmBuyPageStart(activity);
        return dialog;
    }

    /**
     * Sends the view's selected state, read at call time, as the auto-pay flag: 1 when selected, 0
     * otherwise. It returns quietly if the view or loader is null. The request is made with no
     * callback, so its result is not handled here.
     */
    static void reportSelection(View v, DataLoader dataLoader, String mBookId) {
        if (v == null) {
            return;
        }
        boolean autoBuy = v.isSelected();
        if (dataLoader == null) {
            return;
        }
        String url = UrlBuilder.getAutoPayUrl(mBookId, autoBuy ? 1 : 0);
        if (!TextUtils.isEmpty(url)) {
            dataLoader.loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class, null, null, null, false);
        }
    }
}
