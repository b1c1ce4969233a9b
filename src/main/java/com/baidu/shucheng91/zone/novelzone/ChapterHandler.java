/*
 * Applies the results of the chapter-page loading to ROChapterActivity on the looper it is given.
 * Message 3 only hides the e9 view. Message 1 is a failed load: it restores the page number from
 * the indicator and shows the error state. It also sets loadingFlag, so the next other message
 * only clears that flag. Any other message, such as the 0 that ChapterLoadTask sends with
 * lastPageCount, pageCount and a ChapterStatusHolder, builds a new ChapterListAdapter from
 * chapterArray. It then updates the indicator and selection and runs whichever pending actions the
 * activity's flags ask for.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.brivirix.compat.obletec.ObleTecCompat;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

class ChapterHandler extends Handler {
    final ROChapterActivity activity;

    ChapterHandler(ROChapterActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3) {
            activity.findViewById(R.id.e9).setVisibility(View.INVISIBLE);
        } else {
            // Busy state and the waiting indicator are cleared before the finish check, so a
            // closing screen does not keep showing them.
            activity.busyFlag = false;
            activity.hideWaiting();

            if (activity.finishRequested) {
                return;
            }
            // e9 is visible only when the site is not a CML site and the catalogue is in its free
            // period.
            activity.findViewById(R.id.e9).setVisibility(
                    !ObleTecCompat.isCMLSite(activity.siteId) && activity.catalogData.isInFreePeriod()
                            ? View.VISIBLE : View.INVISIBLE);

            if (msg.what == 1) {
                // restore the current page number from the "current/total" indicator
                String currentPageStr = activity.pageIndicator.getText().toString();
                // For an indicator reading "12/40", the text before the last slash is "12", so
                // currentPage becomes 12. With no slash, or with non-numeric text, currentPage is
                // left as it was.
                if (!TextUtils.isEmpty(currentPageStr)) {
                    int lastIndex = currentPageStr.lastIndexOf("/");

                    if (lastIndex != -1) {
                        String numbString = currentPageStr.substring(0,
                                lastIndex);
                        if (!TextUtils.isEmpty(numbString)) {
                            try {
                                activity.currentPage = Integer
                                        .parseInt(numbString);
                            } catch (NumberFormatException e) {
                                Logger.warn(e);
                            }
                        }
                    }
                }
                if (activity.loadTimer != null) {
                    activity.loadTimer.cancel();
                }

                // Makes the next non-failure message end at the loadingFlag branch below instead
                // of rebuilding the list.
                activity.loadingFlag = true;
                activity.selectTab(0);
                activity.updateLoadingState(1);
                if (activity.bottomBar != null) {
                    activity.bottomBar.setVisibility(View.GONE);
                }
                // An off-shelf book gets its own loading texts and toast. Otherwise the toast
                // depends on whether DownloadManager reports itself available.
                if (GeneralChapterLoaderCompat.isBookShelfOff(activity.bookId)) {
                    if (activity.loadingText != null) {
                        activity.loadingText.setText(R.string.cq);
                    }
                    if (activity.loadingHint != null) {
                        activity.loadingHint.setText(R.string.dy);
                    }
                    ToastHelper.showShortResId(R.string.jt);
                } else {
                    ToastHelper.showShortResId(DownloadManager
                            .isAvailable() ? R.string.pd : R.string.fy);
                }
                activity.showContentView(false, true);
            } else if (activity.loadingFlag) {
                activity.loadingFlag = false;
            } else {
                if (activity.loadTimer != null) {
                    activity.loadTimer.cancel();
                }
                // A missing chapter array shows the same failure state as message 1, but does not
                // set loadingFlag.
                if (activity.chapterArray == null) {
                    activity.selectTab(0);
                    activity.updateLoadingState(1);
                    if (activity.bottomBar != null) {
                        activity.bottomBar.setVisibility(View.GONE);
                    }
                    ToastHelper.showShortResId(DownloadManager.isAvailable() ? R.string.pd : R.string.fy);
                    activity.showContentView(false, true);
                    return;
                }
                if (!TextUtils.isEmpty(activity.catalogData.getBookAuthor())) {
                    activity.headerTextView.setText(activity.catalogData.getBookAuthor());
                    activity.headerTextView.setVisibility(View.VISIBLE);
                } else {
                    activity.headerTextView.setText("");
                    activity.headerTextView.setVisibility(View.GONE);
                }
                activity.updatePageButtons();
                // A row is highlighted only on the page holding the last-read chapter; on any
                // other page the position is -1.
                activity.selectedPosition = activity.lastChapterIndex == activity.currentPage
                        ? activity.chapterIndexInPage : -1;
                activity.chapterAdapter = new ChapterListAdapter(activity,
                        activity.chapterArray, activity.selectedPosition, activity.pageCallback);
                activity.chapterAdapter.setDownloadedCache(activity.pendingLoads);
                // The same expression stores the login state in useChapterSet and passes it to the
                // adapter.
                activity.chapterAdapter.setFreeReadEnabled(activity.useChapterSet = UserSession.isLoggedIn());
                activity.chapterAdapter.setChapterFilter(activity.getBookSet());
                activity.chapterAdapter.setShowActiveFree(activity.favoriteFlag);
                // The denominator is the larger of pendingPage and totalPages: currentPage 3,
                // totalPages 10 and pendingPage 12 show "3/12".
                if (activity.pendingPage > activity.totalPages) {
                    activity.pageIndicator.setText(activity.currentPage + "/"
                            + activity.pendingPage);
                } else {
                    activity.pageIndicator.setText(activity.currentPage + "/"
                            + activity.totalPages);
                }
                activity.directoryList.setAdapter(activity.chapterAdapter);

                activity.refreshChapterList(2);
                activity.directoryList.invalidate();
                if (activity.lastChapterIndex == activity.currentPage) {
                    activity.directoryList.setSelection(activity.chapterIndexInPage);
                    activity.directoryList.requestFocus();
                }

                ChapterStatusHolder mUnlockResponse = msg.obj != null && msg.obj instanceof ChapterStatusHolder ?
                        (ChapterStatusHolder) msg.obj : null;
                if (mUnlockResponse != null && mUnlockResponse.changed) {
                    // Selects the row within the page: arg1 123 with arg2 50 gives row 23, and
                    // arg2 of 0 or less falls back to activity.pageSize.
                    activity.directoryList.setSelection(msg.arg1
                            % (msg.arg2 > 0 ? msg.arg2 : activity.pageSize));
                }

                // Integer.MIN_VALUE means no requested chapter; any other value opens the
                // remembered row on this page.
                if (activity.ndactionChapterIndex != Integer.MIN_VALUE) {
                    activity.openChapterAt(activity.chapterIndexInPage);
                }

                // Arriving from the catalogue opens the page's last row (pageSize - 1), and
                // arriving via "next" opens row 0. Each flag is cleared so it acts only once.
                if (activity.fromCatalogFlag) {
                    activity.fromCatalogFlag = false;
                    activity.openChapterAt(activity.pageSize - 1);
                } else {
                    if (activity.fromNextFlag) {
                        activity.fromNextFlag = false;
                        activity.openChapterAt(0);
                    }
                }
                activity.selectTab(0);
                activity.updateLoadingState(0);

                // A pending batch buy takes precedence over the content menu; both flags are
                // cleared even when menuController is null.
                if (activity.buyAllChapters) {
                    activity.buyAllChapters = false;
                    if (activity.menuController != null) {
                        activity.menuController.startBatchBuy();
                    }
                } else if (activity.showContentMenu){
                    activity.showContentMenu = false;
                    if (activity.menuController != null) {
                        activity.createTouchListener();
                    }
                }

                // This is checked last, so in a message that also triggers the opens above, the
                // unlocked chapter at status.code is the final one opened.
                if (mUnlockResponse != null && mUnlockResponse.status != null
                        && mUnlockResponse.status.flag) {
                    activity.openChapterAt(mUnlockResponse.status.code);
                }
            }
        }
    }
}
