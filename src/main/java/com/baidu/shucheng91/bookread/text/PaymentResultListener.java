/*
 * Handles the outcome of the single-book payment that PurchaseCallback starts. On success, an EPUB
 * provider requests a full download of the book, and any other provider reloads the chapter. A
 * redraw follows 200 ms later either way. On failure, the book id is recorded as off shelf and the
 * notice is shown.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.epub.EpubChapterProvider;
import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ReadPanel;
import com.baidu.shucheng91.payment.PaymentCallback;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

class PaymentResultListener extends PaymentCallback {

    final PurchaseCallback parent;

    PaymentResultListener(PurchaseCallback owner) {
        super();
        this.parent = owner;
    }

    @Override
    public void onStart() {
        // Do nothing
    }

    @Override
    public void onSuccess(String position) {
        if (parent.activity.textPanel instanceof EpubChapterProvider) {
            parent.activity.setOnlineLoaded(true);
            // The download call's int result decides whether the next chapter is loaded now.
            int isBookBuyInServer = EpubDownloadManager.download(parent.activity, parent.activity.bookInformation.getSourceId(),
                    parent.activity.getReadingSource(), position, "full");
            // A chapter is loaded only when the result is 3 and the panel's current page is a
            // ReadPanel. The page count serves as the chapter index: with 20 pages,
            // loadEpubChapter(20, false, 0, 0) runs.
            if (isBookBuyInServer == 3 && parent.activity.readPanel != null
                    && parent.activity.readPanel.getCurrentPage() instanceof ReadPanel) {
                parent.activity.loadEpubChapter(parent.activity.textPanel.getPageCount(),
                        false, 0, 0);
            }
        } else {
            parent.activity.reloadChapter();
        }
        parent.activity.postDelayed(new RefreshRunnable(this), 200L);
    }

    @Override
    public void onFailure(String bookId) {
        // The id is put into the shared static map before the notice appears.
        GeneralChapterLoaderCompat.sBookShelfOff.put(bookId, true);
        parent.activity.showOffShelfNotice();

    }
}
