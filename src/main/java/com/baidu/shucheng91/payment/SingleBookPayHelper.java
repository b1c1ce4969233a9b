/*
 * Drives the pay dialog for buying one book, building on PayDialogController. Starting a pay flow
 * registers a user-info listener, and each pay state change runs CheckBuyTask in the background.
 * That task's result updates autoPay, coinOnly and orderId and decides whether to finish the
 * purchase, report an error or show the dialog. While the dialog is visible, balance changes
 * arrive through BuyUserInfoListener, and unregisterListener detaches it again. The position value
 * is added to pay URLs and reported to analytics.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netprotocol.EpubBuyInfoBean;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountListener;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng.ui.bookdetail.ReaderLauncher;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.CheckBuyResultMessage;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.baidu.shucheng91.zone.loder.LoadListener;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.StringCodec;

import java.util.HashMap;
import java.util.Map;

public class SingleBookPayHelper extends PayDialogController {
    /**
     * Taken from the notice of the last non-null check result; null until a check has run.
     */
    private String orderId;
    String bookId;
    String bookName2;
    /**
     * Starts from the caller's value and is overwritten by every non-null check result through
     * updateFromResult.
     */
    boolean autoPay;
    PaymentCallback resultListener;
    /**
     * Entry-point code; 0 means unset, so it is left out of URLs and reported as -1 by
     * getDefaultStatus.
     */
    private int position = 0;
    private boolean freeBook;

    public SingleBookPayHelper(Activity activity, String bookId, String origin, String bookName2, boolean autoPay) {
        super(activity, origin);
        this.bookId = bookId;
        this.bookName2 = bookName2;
        this.autoPay = autoPay;
    }

    /**
     * One listener per helper; onPayStart adds it to the shared AccountManager and
     * unregisterListener removes it.
     */
    AccountListenerAdapter userInfoListener = new BuyUserInfoListener(this);

    @Override
    protected void onPayStart() {
        AccountManager.getInstance().addListener((AccountListener) userInfoListener);
    }

    void updateFromResult(CheckBuyResultMessage checkBuyResultMessage) {
        if (checkBuyResultMessage != null) {
            // A null result leaves all three fields unchanged.
            autoPay = checkBuyResultMessage.isTypeOne();
            coinOnly = checkBuyResultMessage.isModeTwo();
            orderId = checkBuyResultMessage.getNotice();
        }
    }

    @Override
    protected void onPayStateChanged(boolean show) {
        // The check task is started whether or not the waiting indicator is shown.
        if (show) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showWaiting(false, 0);
            }
        }
        TaskExecutor.execute(new CheckBuyTask(this));
    }

    LoadListener loaderListener = new ReadOnlineCallback(this);

    public void showResult(ResultMessage message) {
        // Returns without loading when checkNetwork fails or an advancer is running, the latter
        // with a toast.
        if (!checkNetwork()) {
            return;
        }
        if (AdvancerManager.isAdvancerAlive()) {
            ToastHelper.showShortResId(R.string.dn);
            return;
        }
        TaskExecutor.execute(new ReadOnlineTask(this, message));
    }

    @Override
    protected void bindPriceText(View layout, String price) {
        // The waiting indicator goes up before the order check starts in the background.
        showWaiting4();
        TaskExecutor.execute(new OrderCheckTask(this, price, layout));
    }

    @Override
    protected String getHintText() {
        return bookId;
    }

    @Override
    protected int getDefaultStatus() {
        // Maps the unset position 0 to -1; any other value passes through unchanged.
        return position == 0 ? -1 : position;
    }

    @Override
    protected void onPayFailed(final String payTn) {
        TaskExecutor.execute(new RefreshOrderTask(this, payTn));
    }

    public void setResultListener(PaymentCallback resultListener) {
        this.resultListener = resultListener;
    }

    /** The book page's own verdict that the book costs nothing; reported with the pay page. */
    public void setFreeBook(boolean freeBook) {
        this.freeBook = freeBook;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    final String appendPosition(String url) {
        // Example: with position 2, "a?x=1" becomes "a?x=1&position=2" and "a" becomes
        // "a?position=2"; empty URLs and position 0 come back unchanged.
        if (!TextUtils.isEmpty(url) && position != 0) {
            if (url.contains("?")) {
                url += "&position=" + position;
            } else {
                url += "?position=" + position;
            }
        }

        return url;
    }

    final void downloadBookIfNeeded() {
        // Does nothing when the book name is empty or when the bookshelf already has the book.
        if (!TextUtils.isEmpty(bookName)) {
            if (!BookshelfManager.hasExistingFirst(bookId)) {
                ReaderLauncher readerLauncher = new ReaderLauncher(activity);
                readerLauncher.openBookForRead(bookId, StringCodec.encodeName(bookName), bookName2, new BookShelfCallback(this));
            }
        }
    }

    final void onBuySuccess(String url) {
        // Only auto-pay purchases record the buy info, using the URL from the result's extra.
        if (autoPay) {
            ReadingRecordDatabase.saveEpubBuyInfoStatic(bookId, new EpubBuyInfoBean(true, url));
        }
        activity.runOnUiThread(new SuccessNotifyTask(this, url));
    }

    final void showBuyError(String bookId) {
        activity.runOnUiThread(new ErrorNotifyTask(this, bookId));
    }

    @Override
    protected void onDialogShow() {
        int eventFrom;
        // Position 0 reports event 3, or 1 for auto pay; position 1 reports 2 only for auto pay
        // and otherwise sends no event at all; any other position is reported as itself.
        switch (position) {
            case 0:
                if (!autoPay) {
                    eventFrom = 3;
                } else {
                    eventFrom = 1;
                }
                break;
            case 1:
                if (autoPay) {
                    eventFrom = 2;
                } else {
                    return;
                }
                break;
            default:
                eventFrom = position;
                break;
        }
        Map<String, Object> value = new HashMap<>();
        value.put("book_id", bookId);
        value.put("event_from", eventFrom);
        value.put("free_book", freeBook);
        StatHelper.onEvent(activity, "singleBookPayFloatPage", null, value);
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Call this when the pay dialog goes away, so later account updates no longer reach
     * BuyUserInfoListener.
     */
    public void unregisterListener() {
        AccountManager.getInstance().removeListener(userInfoListener);
        if (animatedView != null) {
            animatedView.clearAnimation();
        }
    }

    public boolean isAutoPay() {
        return autoPay;
    }
}
