/*
 * Drives a bottom payment dialog for one book: showDialog inflates the layout once, stores the
 * CheckBuyResultMessage and calls bindBuyResult, which fills price, balance and the main button
 * according to login state and buy status. Clicks come back to onClick, which dispatches a stored
 * top-up ResultMessage, hands the pay URL to bindPriceText, or opens login. Subclasses plug in
 * through empty hooks such as onPayStart, onPayStateChanged, onDialogShow, bindPriceText and
 * onPayFailed. The dialog, buyResult and payKey are state shared between these calls, and reset()
 * drops the dialog so the next showDialog builds a fresh one. In landscape the content is centred
 * with side padding, which onConfigChanged recomputes or removes on rotation.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng.ui.common.BaseBottomDialog;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ChargePrice;
import com.baidu.shucheng91.common.CheckBuyResultMessage;
import com.baidu.shucheng91.common.ChargeInfo;
import com.baidu.shucheng91.common.PanelContainer;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.wechat.WXAvailability;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.nd.android.pandareader.dudu.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayDialogController implements View.OnClickListener {

    protected Activity                 activity;
    protected String                   bookName;
    protected boolean                  coinOnly     = false;
    protected CheckBuyResultMessage    buyResult;
    /**
     * Created lazily by showDialog and reused on later calls; only reset() sets it back to null,
     * which is the only way later listener setters reach a new dialog.
     */
    protected BaseBottomDialog         dialog;
    /**
     * Login state read once in the constructor; bindBuyResult asks the session again instead of
     * using this field.
     */
    protected boolean                  loggedIn     = false;
    protected Animation                spinAnimation;
    /**
     * Set when a balance refresh starts in onClick, so repeated taps do not start another refresh
     * or restart the spin animation.
     */
    protected boolean                  animating;
    protected View                     balanceLayout;
    protected View                     animatedView;
    /**
     * When null or empty, a zero price gets its own label in bindBuyResult; reset() clears it.
     */
    protected String                   payKey;
    /**
     * Configured in the constructor with three decimals and rounding up; callers cut the last
     * digit to get two.
     */
    protected DecimalFormat            priceFormat;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    Handler                  mainHandler  = new Handler(Looper.getMainLooper());
    /**
     * Volatile so a value written on one thread is seen by the others without locking.
     */
    volatile boolean         cancelled    = false;
    /**
     * Receives the dialog's key events; showDialog pushes the scroll view onto it and reset()
     * clears it.
     */
    PanelBackKeyListener     keyListener  = new PanelBackKeyListener(this);
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    public PayDialogController(Activity activity, String bookName) {
        this.activity = activity;
        this.bookName = bookName;
        // Rounding up at the third place and then dropping that digit keeps a float that lands
        // just below the true value, such as 12.29f, from showing as 12.28.
        priceFormat = new DecimalFormat("0.000");
        priceFormat.setRoundingMode(RoundingMode.UP);
        loggedIn = UserSession.isLoggedIn();
    }

    /**
     * 将购买检查结果（价格、余额、购买按钮）绑定到对话框视图
     */
    protected void bindBuyResult(CheckBuyResultMessage value, View contentView) {
        long expireTime = value.getExpireTime(); // 绝对价格
        long endTime = value.getEndTime(); // 原价， 用来设置折扣时，划掉原价使用的
        long amount = value.getAmount(); // 能量币数量
        long points = value.getPoints(); // 赠送能量币数量

        TextView bookTitle = (TextView) contentView.findViewById(R.id.lg);

        // The discount panel is bound only for a logged-in user; otherwise the discount views keep
        // their layout state.
        if (UserSession.isLoggedIn()) {
            bindDiscount(contentView, value.getDetail());
        }

        ((TextView) contentView.findViewById(R.id.h0)).setText(ApplicationInit.appContext.getString(R.string.vi, bookName));
        ((TextView) contentView.findViewById(R.id.lh)).setText(value.getPayTitle());

        TextView expirePriceTv = (TextView) contentView.findViewById(R.id.e5);
        TextView originPriceTv = (TextView) contentView.findViewById(R.id.e6);

        // Equal values mean no discount, so the struck-through original price is hidden.
        if (expireTime == endTime) {
            originPriceTv.setVisibility(View.GONE);
        } else {
            originPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
            // Same format-and-trim as below, e.g. 1500 becomes 15.0f, then "15.000", then "15.00".
            String endTimePrice = priceFormat.format(endTime / 100f);
            originPriceTv.setText(endTimePrice.substring(0, endTimePrice.length() - 1));
        }

        // e.g. 1234 → 12.34f → three places rounding up → last digit cut → "12.34"; 0 yields
        // "0.00", the exact string the free checks below compare against.
        String expireTimePrice = priceFormat.format(expireTime / 100f);
        expireTimePrice = expireTimePrice.substring(0, expireTimePrice.length() - 1);
        String expirePriceText = ApplicationInit.appContext.getString(R.string.tx, expireTimePrice);
        // A zero price gets its own label: one string in coin-only mode, another when there is no
        // payKey; in every other case the formatted price stays.
        if (coinOnly && "0.00".equals(expireTimePrice)) {
            expirePriceText = activity.getString(R.string.jl);
        } else {
            if (TextUtils.isEmpty(payKey) && "0.00".equals(expireTimePrice)) {
                expirePriceText = activity.getString(R.string.a4);
            }
        }
        expirePriceTv.setText(expirePriceText);

        ((TextView) contentView.findViewById(R.id.lo)).setText(ApplicationInit.appContext.getString(R.string.r8, expireTime));
        TextView balanceTv = (TextView) contentView.findViewById(R.id.lr);

        balanceLayout = contentView.findViewById(R.id.lp);

        // Read again here rather than using the field, so a login made since construction is
        // reflected.
        final boolean loggedIn = UserSession.isLoggedIn();
        balanceLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        Button buyBtn = (Button) contentView.findViewById(R.id.lu);
        if (loggedIn) {
            int buyStatus = value.getBuyStatus();
            // Status 1 counts only amount toward the price; status 3 adds points. A null tag makes
            // onClick pay with buyResult's URL, while a ResultMessage tag makes it open a top-up
            // for the shortfall, e.g. price 500 with amount 320 asks for 180. Any other status
            // leaves balance text, button text and tag as they were.
            if (buyStatus == 1) {
                balanceTv.setText(ApplicationInit.appContext.getString(R.string.r8, amount));
                if (amount >= expireTime) {
                    buyBtn.setTag(null);
                    buyBtn.setText(R.string.df);
                } else {
                    buyBtn.setTag(buildCoinResult("", UrlBuilder2.getBatchBuyUrl(expireTime - amount)));
                    buyBtn.setText(R.string.bh);
                }
            } else if (buyStatus == 3) {
                TextView giftTv = (TextView) contentView.findViewById(R.id.ls);
                giftTv.setText("");
                giftTv.setVisibility(View.INVISIBLE);
                balanceTv.setText(ApplicationInit.appContext.getString(R.string.bm, amount, points));
                // With gift coins counted: price 500, amount 300 and points 100 leave a shortfall
                // of 100.
                if (amount + points >= expireTime) {
                    buyBtn.setTag(null);
                    buyBtn.setText(R.string.df);
                } else {
                    buyBtn.setTag(buildCoinResult("", UrlBuilder2.getBatchBuyUrl(expireTime - amount - points)));
                    buyBtn.setText(R.string.bh);
                }
            }
            // Clicking this view starts the account refresh and spins animatedView in onClick.
            contentView.findViewById(R.id.lt).setOnClickListener(this);
            animatedView = contentView.findViewById(R.id.ge);

            buyBtn.setOnClickListener(this);
            ChargeInfo account=value.getAccount();
            // Must come after buyBtn.setOnClickListener(this): bindGiftButton replaces that
            // listener, so clicks no longer reach onClick, and the null tag drops any top-up
            // message.
            if(account!=null&&account.isChargeEnabled()) {
                buyBtn.setTag(null);
                bindGiftButton(contentView, account, buyStatus);
            }
        } else {
            // Logged-out users get a button whose click opens LoginActivity in onClick.
            buyBtn.setText(R.string.k2);
            buyBtn.setOnClickListener(this);
        }
        // Only the requested orientation is checked here; onConfigChanged handles later rotations
        // by measuring the screen instead.
        if (activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            final int screenHeight = com.nd.android.pandareaderlib.util.CommonUtils.getScreenHeight(activity);
            ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.lf);
            centerInLandscape(scrollView);
            // Posted so ScrollHeightRunnable runs after the current layout pass, using the screen
            // height taken now.
            mainHandler.post(new ScrollHeightRunnable(this, contentView, screenHeight));
        }
    }

    public void startPay() {
        // checkNetwork already shows a toast when offline, so this branch only closes the dialog;
        // otherwise the hooks run in order, onPayStart then onPayStateChanged(true).
        boolean hasNetwork = checkNetwork();
        if (!hasNetwork) {
            dismissDialog();
        } else {
            onPayStart();
            onPayStateChanged(true);
        }
    }

    /**
     * Hook for subclasses, empty here; startPay and reset both call it with true.
     */
    protected void onPayStateChanged(boolean paying) {}

    protected void showDialog(Activity activity, CheckBuyResultMessage message) {
        // Inflate and attach listeners only once; listeners set after the first show are not
        // applied until reset() clears the dialog.
        if (dialog == null) {
            View contentView = activity.getLayoutInflater().inflate(R.layout.bk, null);
            contentView.setOnClickListener(this);
            dialog = new PaymentFullDialog(this, activity, contentView);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            keyListener.pushView(contentView.findViewById(R.id.lf));
            dialog.setOnKeyListener(keyListener);
        }
        // Stored before binding because onClick reads buyResult for its pay URL.
        buyResult = message;
        bindBuyResult(message, dialog.getContentView());
        // Checks the controller's own activity, not the parameter, so nothing is shown over a
        // finishing screen; onDialogShow runs just before show().
        if (!this.activity.isFinishing()) {
            onDialogShow();
            dialog.show();
        }
    }

    protected void onDialogShow() {}

    protected void onPayStart() {}

    /**
     * Create a buy result message which adopts a url to buy.
     */
    ResultMessage buildCoinResult(String payTitle, String url) {
        // Built with fixed code and message values and exactly one PayItem that carries only the
        // url; bindBuyResult stores it as the button's tag and onClick hands it to
        // AdvancerManager.
        ResultMessage message = new ResultMessage(-12);
        message.setMessage("10001");
        message.setRemark(payTitle);
        PayItem entity = new PayItem(null, null, url, false, 0);
        ArrayList<PayItem> items = new ArrayList<PayItem>();
        items.add(entity);
        message.setPayItems(items);
        return message;
    }

    protected void refreshUserCoins(CheckBuyResultMessage value) {
        // The amount is narrowed to int for the cached profile, and listeners are not notified
        // because refresh is false.
        final int coins = (int) value.getAmount();
        final long points = value.getPoints();
        updateUserCoins(false, coins, points);
    }

    protected void updateUserCoins(boolean refresh, int coins, long gifts) {
        // Writes into the cached UserInfoBean when one exists; with no cached user the values are
        // dropped. Listeners are told only when refresh is true.
        AccountManager manager = AccountManager.getInstance();
        UserInfoBean userInfoBean = manager.getUserInfo();
        if (userInfoBean != null) {
            userInfoBean.setUserPandaCoin(coins);
            userInfoBean.setUserPandaGiftCoin(gifts);
        }
        if (refresh) {
            manager.refreshListeners();
        }
    }

    protected boolean checkNetwork() {
        boolean available = true;
        // Shows a short toast as a side effect when offline, so callers need not show their own
        // message.
        if (!DownloadManager.isNetworkAvailable()) {
            ToastHelper.showShort(ApplicationInit.appContext.getString(R.string.fy));
            available = false;
        }
        return available;
    }

    @Override
    public void onClick(View v) {
        // Dismiss clicks bypass the throttle; every other click is ignored unless
        // CommonUtils.isIntervalElapsed(500) returns true.
        if (v.getId() == R.id.le) {
            dismissDialog();
        } else if (CommonUtils.isIntervalElapsed(500)) {
            switch (v.getId()) {
                case R.id.lt:
                    // Starts one account refresh and an endless 2-second linear spin; the
                    // animation is built on first use and reused afterwards.
                    if (!animating) {
                        animating = true;
                        AccountManager.getInstance().refresh(true);
                        if (spinAnimation == null) {
                            spinAnimation = AnimationUtils.loadAnimation(activity, R.anim.an);
                            spinAnimation.setInterpolator(new LinearInterpolator());
                            spinAnimation.setFillAfter(false);
                            spinAnimation.setRepeatCount(Animation.INFINITE);
                            spinAnimation.setRepeatMode(Animation.RESTART);
                            spinAnimation.setDuration(2000);
                        }
                        if (animatedView != null) {
                            animatedView.startAnimation(spinAnimation);
                        }
                    }
                    break;
                case R.id.lu:
                    if (UserSession.isLoggedIn()) {
                        // A ResultMessage tag means the balance falls short, so the top-up message
                        // is dispatched instead of paying.
                        if (v.getTag() instanceof ResultMessage) {
                            AdvancerManager.dispatchMessageWithFlag(activity, (ResultMessage) v.getTag(), false, null);
                        } else {
                            boolean hasNetwork = checkNetwork();
                            if (hasNetwork) {
                                CheckBuyResultMessage message = buyResult;
                                // The listener is removed before the request, so the button
                                // ignores taps until a listener is set again; bindPriceText, empty
                                // here, receives the pay URL with auth parameters added.
                                v.setOnClickListener(null);
                                bindPriceText(v, UrlBuilder.withAuthParams(message.getPayUrl()));
                            }
                        }
                    } else {
                        LoginActivity.start(activity);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hook for subclasses, called from onClick with the view whose listener was just removed.
     */
    protected void bindPriceText(View view, String url) {}

    public void dismissDialog() {

        // Local copy so the null check and dismiss act on the same instance even if the field
        // changes meanwhile.
        BaseBottomDialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void hideWaiting4() {
        // On the main thread the waiting indicator is hidden directly, and only when the activity
        // is a BaseActivity; from any other thread the work is posted through runOnUiThread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.hideWaiting();
            }
        } else {
            activity.runOnUiThread(new HideWaitingRunnable(this));
        }
    }

    protected void showWaiting4() {
        // Mirror of hideWaiting4 for showing the waiting indicator, with the same thread check.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showWaiting(false, 0);
            }
        } else {
            activity.runOnUiThread(new ShowBusyRunnable(this));
        }
    }

    public void bindDiscount(View contentView, PanelContainer container) {
        if (container != null) {
            int discount = container.getDiscount();
            // With a positive discount, a positive count shows the count text and hides the
            // discount label; otherwise the discount value is formatted into the label and the
            // count view gets a fixed string.
            if (container != null && discount > 0) {
                TextView freeTextView = (TextView) contentView.findViewById(R.id.lk);
                TextView freeCountTextView = (TextView) contentView.findViewById(R.id.lm);
                if (container.getCount() > 0) {
                    freeTextView.setVisibility(View.INVISIBLE);
                    contentView.findViewById(R.id.ll).setVisibility(View.VISIBLE);
                    freeCountTextView.setText(container.getCountText());
                } else {
                    contentView.findViewById(R.id.ll).setVisibility(View.INVISIBLE);
                    freeTextView.setVisibility(View.VISIBLE);
                    freeTextView.setText(activity.getString(R.string.e2, discount));
                    freeCountTextView.setText(R.string.a03);
                }
            }
            // Runs for any non-null container whatever the discount: the tag group becomes visible
            // and its click opens a panel through InflatePanelClickListener, which also gets the
            // buy button.
            Button btn = (Button) contentView.findViewById(R.id.lu);

            View discountTagGroup = contentView.findViewById(R.id.li);
            discountTagGroup.setVisibility(View.VISIBLE);
            discountTagGroup.setOnClickListener(new InflatePanelClickListener(this, contentView, container, btn));
        }
    }

    public void bindGiftButton(View contentView, final ChargeInfo account, int buyStatus) {
        if (account != null) {
            Button btn = (Button) contentView.findViewById(R.id.lu);
            List<ChargePrice> prices = account.getChargePrice();
            long deliveryPrice=0;
            // Only the first price is used: its text goes on the button and its value is parsed
            // with 0 as fallback; with no prices the text is left alone and 0 is passed on.
            if (prices != null && !prices.isEmpty()) {
                ChargePrice priceItem = prices.get(0);
                String p = priceItem.getPriceText();
                deliveryPrice=CommonUtils.getConfigInt(priceItem.getPriceValue(),0);
                btn.setText(ApplicationInit.appContext.getString(R.string.p_, p));
            }
            // Replaces whatever click listener the button had, including the controller itself.
            btn.setOnClickListener(new InflateScrollPanelClickListener(this,deliveryPrice,contentView,account));
        }
    }

    /**
     * 将view的padding清零
     */
    void resetPadding(View contentView) {
        // Used when returning to portrait to undo the side padding set by centerInLandscape.
        int left = 0, top = 0, right = 0, bottom = 0;
        contentView.setPadding(left, top, right, bottom);
    }

    private void centerInLandscape(View contentView) {
        if (contentView != null && activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            final int screenHeight = com.nd.android.pandareaderlib.util.CommonUtils.getScreenHeight(activity);
            final int width = CommonUtils.getVisibleWidth(activity,
                    com.nd.android.pandareaderlib.util.CommonUtils.getScreenWidth(activity));
            // Pads both sides so the content is as wide as the screen height, e.g. visible width
            // 1920 and height 1080 give 420 on each side; a zero width or a screen that is not
            // wider than tall is left untouched.
            if (width != 0 && screenHeight < width) {
                int padding = (width - screenHeight) / 2;
                contentView.setPadding(padding, contentView.getPaddingTop(), padding, contentView.getPaddingBottom());
            }
        }
    }

    void animateTo(View src, View dest, boolean reverse) {
        // AnimationHideListener receives both views and the reverse flag for when the flip
        // animation ends.
        CommonUtils.startFlipAnimation(src, dest, new AnimationHideListener(this, src, dest, reverse));
    }

    void scheduleAnimation(View src, View dest) {
        // Posted on src so the panel switch runs after src has been laid out.
        src.post(new ShowPanelRunnable(this, src, dest));
    }

    /**
     * Must be set before bindBuyResult to affect the zero-price label.
     */
    public void setCoinOnly(boolean coinOnly) {
        this.coinOnly = coinOnly;
    }

    /**
     * 当Dialog dismiss之后的回调
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        // Only takes effect on a dialog created after this call, because showDialog attaches it at
        // creation.
        this.dismissListener = listener;
    }

    /**
     * Same timing as setDismissListener: applied only when showDialog creates the dialog.
     */
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 横竖屏切换的时候同时切换控制器的布局
     */
    public void onConfigChanged(Configuration newConfig) {
        BaseBottomDialog dialog = this.dialog;
        final Activity activity = this.activity;
        // Does nothing unless the dialog is currently showing.
        if (activity != null && dialog != null && dialog.isShowing()) {
            View contentView = dialog.getContentView();
            if (contentView != null) {
                View scrollViewGroup = contentView.findViewById(R.id.na);
                if (scrollViewGroup instanceof ScrollView) {
                    ScrollView scrollview = (ScrollView) scrollViewGroup;
                    final int screenWidth = com.nd.android.pandareaderlib.util.CommonUtils.getScreenWidth(activity);
                    final int screenHeight = com.nd.android.pandareaderlib.util.CommonUtils.getScreenHeight(activity);
                    // Orientation comes from comparing measured width and height, not from
                    // newConfig; equal sides count as portrait.
                    int orientation = screenWidth > screenHeight ? 0 : 1;
                    switch (orientation) {
                        case 0: {
                            // Landscape
                            centerInLandscape(scrollview);
                            // Height clamping is posted so it runs after the new padding has been
                            // laid out.
                            mainHandler.post(new ClampScrollHeightLayoutRunnable(this, activity, screenHeight, scrollview));

                            break;
                        }
                        case 1: // Portrait
                            resetPadding(scrollview);
                            // Portrait restores zero padding and a wrap-content height; -1 and -2
                            // are MATCH_PARENT and WRAP_CONTENT.
                            ViewGroup.LayoutParams params = scrollview.getLayoutParams();
                            if (params == null) {
                                params = new ViewGroup.LayoutParams(-1, -2);
                                scrollview.setLayoutParams(params);
                            }
                            params.height = -2;
                            scrollview.requestLayout();
                            scrollview.invalidate();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Default hooks for subclasses: no hint text here and a default status of -1.
     */
    protected String getHintText() {
        return "";
    }

    protected int getDefaultStatus() {
        return -1;
    }

    protected void reset() {
        // Dismisses, then forgets the dialog so the next showDialog inflates a fresh one and
        // reattaches listeners; the key listener's views belong to the discarded dialog, so they
        // are cleared.
        dismissDialog();
        payKey = null;
        dialog = null;
        if (keyListener != null) {
            keyListener.clearViews();
        }
        onPayStateChanged(true);
    }

    /**
     * Hook for subclasses, empty here.
     */
    protected void onPayFailed(String tag) {}

    /**
     * 在url后追加iswx参数，告诉服务器是否可用微信
     *
     * @param url　
     */
    public String buildPayUrl(String url) {
        // Picks ? or & by whether a query already exists, e.g. "pay" becomes "pay?iswx=1" and
        // "pay?id=3" becomes "pay?id=3&iswx=0", with 1 only when WeChat is installed.
        StringBuilder urlBuilder = new StringBuilder(url);
        if (url.contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        } 
        return urlBuilder.append("iswx=").append(WXAvailability.getInstance().isInstalled() ? 1 : 0).toString();
    }

    public void sendPurchaseBroadcast(String bookId) {
        // Skipped without an activity or with an empty book id; the broadcast stays within this
        // app.
        if (activity != null && !TextUtils.isEmpty(bookId)) {
            Intent intent = new Intent(purchaseAction(bookId));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    public static String purchaseAction(String bookId) {
        // Receivers must build their filter with this same method so the action strings match.
        return "book_bought_" + bookId;
    }
}
