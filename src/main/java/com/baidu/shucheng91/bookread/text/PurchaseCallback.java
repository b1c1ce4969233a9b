/*
 * Answers the read panel's purchase actions. Each buy path first checks whether the book is off
 * shelf and shows a notice if so. Buying a chapter then depends on the text provider: an EPUB
 * provider buys the whole book from its price info, and an online provider drops the current page
 * and loads the chapter again. Buying a book replaces any earlier pay helper with a new one that
 * reports to PaymentResultListener. Login is requested by opening the login screen for a result.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.netprotocol.BookPriceBean;
import com.baidu.shucheng.purchase2.OnlineChapterProvider;
import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng91.bookread.epub.EpubChapterProvider;
import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.PanelListener;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.payment.SingleBookPayHelper;
import com.nd.android.pandareader.dudu.R;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

class PurchaseCallback implements PanelListener {

    final TextViewerActivity activity;

    PurchaseCallback(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onBuyChapter(int chapterIndex) {
        if (GeneralChapterLoaderCompat.isBookShelfOff(activity.getBookId())) {
            activity.showOffShelfNotice();
        } else {
            // Offline gives a toast. A provider that is neither EPUB nor online makes this method
            // do nothing.
            if (!DownloadManager.isOnline()) {
                ToastHelper.showShortResId(R.string.yq);
            } else if (activity.textPanel instanceof EpubChapterProvider) {
                BookPriceBean priceInfo = ((EpubChapterProvider) activity.textPanel)
                        .getPriceInfo();
                // Missing price info ends silently, with no toast.
                if (priceInfo != null) {
                    onBuyBook(priceInfo);
                }
            } else if (activity.textPanel instanceof OnlineChapterProvider) {
                ((OnlineChapterProvider) activity.textPanel).releaseCurrentPage();
                // The pending refresh is marked before the novel-zone load is started for the same
                // chapter index.
                PaymentUtils.markPendingRefresh();
                TextViewerActivity.loadNovelZoneChapter(activity, chapterIndex, false, false, 0, false, false, false);
            }
        }
    }

    @Override
    public void onConfirm() {
        // Confirm follows the same off-shelf and online checks, then reloads the chapter.
        if (GeneralChapterLoaderCompat.isBookShelfOff(activity.getBookId())) {
            activity.showOffShelfNotice();
        } else if (!DownloadManager.isOnline()) {
            ToastHelper.showShortResId(R.string.yq);
        } else {
            activity.reloadChapter();
        }
    }

    @Override
    public void onBuyBook(BookPriceBean priceInfo) {
        if (GeneralChapterLoaderCompat.isBookShelfOff(activity.getBookId())) {
            activity.showOffShelfNotice();
        } else if ((activity.textPanel instanceof EpubChapterProvider)
                && EpubDownloadManager.hasFullInfo(activity.bookInformation.getSourceId())) {
            ToastHelper.showShortResId(R.string.hx);
        } else {
            // The previous helper's listener is unregistered before the field is overwritten.
            if (activity.payHelper != null) {
                activity.payHelper.unregisterListener();
            }

            // isEpub() returns an int, and only the value 1 makes the epub flag true.
            activity.payHelper = new SingleBookPayHelper(activity, activity
                    .getBookId(), activity.getReadingSource(),
                    activity.bookSource, priceInfo.isEpub() == 1);
            activity.payHelper.setResultListener(new PaymentResultListener(this));
            // Payment always starts at position 0. Coin-only mode follows the price info's isFree
            // flag.
            activity.payHelper.setPosition(0);
            activity.payHelper.setCoinOnly(priceInfo.isFree());
            activity.payHelper.startPay();
        }
    }

    @Override
    public void onLoginRequired() {
        // Login runs with request code 10031, and the activity receives the result.
        LoginActivity.startForResult(activity, 10031);
    }
}
