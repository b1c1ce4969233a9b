/*
 * Controller for the batch purchase dialog, built on PayDialogController. onPayStart registers an
 * account listener, and onPayStateChanged shows the waiting indicator and runs
 * BatchPayRefreshRunnable to check the price. bindPriceText runs the purchase in
 * BatchPayImportRunnable, and onPayFailed passes a comma-separated id list to
 * BatchPayBookListRunnable. Those runnables share the helpers here: purchase broadcasts, UI-thread
 * delivery of id lists to the listener, and downloads for books not yet on the device. The account
 * listener stays registered until unregisterAccountListener is called.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.view.View;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.account.AccountListener;
import com.baidu.shucheng.ui.account.AccountListenerAdapter;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;
import com.baidu.shucheng91.common.ResultItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BatchPayPage extends PayDialogController {
    /**
     * One listener per page; it is added in onPayStart and removed in unregisterAccountListener.
     */
    AccountListenerAdapter accountListener = new BatchPayAccountListener(this);
    String bookId;
    /**
     * Used both to build the collection URL and as the dialog's hint text.
     */
    String bookIds;
    BatchPayListener listener;

    public BatchPayPage(Activity activity, String bookId, String bookIds, String batchPaySource) {
        super(activity, batchPaySource);
        this.bookId = bookId;
        this.bookIds = bookIds;
    }

    @Override
    protected void onPayStart() {
        AccountManager.getInstance().addListener((AccountListener) this.accountListener);
    }

    @Override
    protected void onPayStateChanged(boolean withWaiting) {
        // Only BaseActivity hosts have a waiting indicator; BatchPayRefreshRunnable posts the
        // matching hide.
        if (withWaiting && (activity instanceof BaseActivity)) {
            ((BaseActivity) activity).showWaiting(false, 0);
        }
        TaskExecutor.execute(new BatchPayRefreshRunnable(this));
    }

    @Override
    protected void bindPriceText(View view, String path) {
        // The waiting state is shown before the background purchase; BatchPayImportRunnable hides
        // it on both outcomes.
        showWaiting4();
        TaskExecutor.execute(new BatchPayImportRunnable(this, path, view));
    }

    @Override
    protected void onPayFailed(String ids) {
        TaskExecutor.execute(new BatchPayBookListRunnable(this, ids));
    }

    /**
     * A null list or null entries are skipped, so a partly null list still broadcasts its other
     * ids.
     */
    void refreshBookList(ArrayList<ResultItem> items) {
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ResultItem item = items.get(i);
                if (item != null) {
                    sendPurchaseBroadcast(item.bookId);
                }
            }
        }
    }

    void notifyListenerOnUi(ArrayList<String> arrayList) {
        this.activity.runOnUiThread(new BatchPayNotifyRunnable(this, arrayList));
    }

    /**
     * Returns null, not an empty list, when items is null; every entry must be non-null because
     * each one's bookId is read directly.
     */
    ArrayList<String> extractBookIds(ArrayList<ResultItem> items) {
        ArrayList<String> ids = null;
        if (items != null) {
            int size = items.size();
            ids = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                ids.add(items.get(i).bookId);
            }
        }
        return ids;
    }

    @Override
    protected String getHintText() {
        return this.bookIds;
    }

    @Override
    protected void onDialogShow() {
        // A result of -1, the fallback passed to getConfigInt, skips the stat event.
        int configInt = CommonUtils.getConfigInt(this.bookId, -1);
        if (configInt != -1) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("batch_book_id", Integer.valueOf(configInt));
            StatHelper.onEvent(this.activity, "batchBookPayFloatPage", null, hashMap);
        }
    }

    public void processResult(ResultMessage resultMessage, boolean purchased) {
        // When checkNetwork fails, nothing happens, not even the toast.
        if (checkNetwork()) {
            boolean hasDownload = false;
            ArrayList<ResultItem> items = resultMessage.getItems();
            if (items != null && !items.isEmpty()) {
                for (ResultItem resultItem : items) {
                    String itemBookId = resultItem.bookId;
                    String bookName = resultItem.bookName;
                    String fileKey = resultItem.fileKey;
                    String info = resultItem.info;
                    // Example: two items, one already on the shelf, start one download and set
                    // hasDownload, so the dt message is shown.
                    if (!EpubDownloadManager.hasPartInfo(itemBookId) && !EpubDownloadManager.hasFullInfo(itemBookId) && !BookshelfManager.hasExistingFirst(itemBookId)) {
                        // buildBookFile asks the listener for an existing file; with no listener,
                        // null is passed.
                        NdlBookCache.loadBook(bookName, itemBookId, 5, "", true, new BatchPayDownloadCallback(this), buildBookFile(itemBookId, fileKey));
                        hasDownload = true;
                    }
                }
            }
            ToastHelper.showLong(hasDownload ? this.activity.getString(R.string.dt) : this.activity.getString(R.string.du));
        }
    }

    public void setListener(BatchPayListener batchPayListener) {
        this.listener = batchPayListener;
    }

    /**
     * Undoes onPayStart and also stops any running animation on the animated view.
     */
    public void unregisterAccountListener() {
        AccountManager.getInstance().removeListener(this.accountListener);
        if (this.animatedView != null) {
            this.animatedView.clearAnimation();
        }
    }

    public void setBookIds(String bookIds) {
        this.bookIds = bookIds;
    }

    /**
     * Returns null when no listener is set.
     */
    public NdlFile buildBookFile(String bookId, String fileKey) {
        return this.listener != null ? this.listener.findFile(bookId, fileKey) : null;
    }
}
