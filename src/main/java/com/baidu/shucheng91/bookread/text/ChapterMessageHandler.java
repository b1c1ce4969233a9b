/*
 * Handles chapter-loading messages on the looper passed in. Every message first clears the waiting
 * indicator, and then its what code chooses an action. The actions are opening or advancing
 * chapters, loading the content of a fetched or paid chapter, showing a purchase dialog, showing
 * toasts, or updating bookmarks. Cases 1 and 8 can save a copy of the message in a new
 * ReaderState. While that state holds a message, each later message is handled as the saved one
 * instead of the one delivered. The msg.obj payload is a ChapterInfo2 for cases 1, 4 and 8, a
 * PurchaseResult for case 2, and an optional String for case 7.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng.purchase.PurchaseResult;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

class ChapterMessageHandler extends Handler {

    final TextViewerActivity activity;

    ChapterMessageHandler(TextViewerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The waiting UI is cleared before the switch, so this also happens for codes that match
        // no case.
        activity.hideWaiting();
        if (activity.readPanel != null) {
            activity.readPanel.setWaiting(false);
        }

        // When a saved message exists, the delivered message is discarded and the saved copy's
        // what and obj decide the case instead.
        if (activity.readerState != null && activity.readerState.getMessage() != null) {
            msg = activity.readerState.getMessage();
        }

        switch (msg.what) {
            // Opens chapter 0 at offset 0, then continues into case -2's next-page logic.
            case -1: {
                activity.openChapterAt(0, 0);
                // falls through
            }
            case -2: {
                // The next page is shown in place only if a next chapter exists and the panel has
                // a current page. Otherwise the adjacent chapter is opened with the arguments
                // false and 0.
                if (activity.hasNextChapter() && activity.readPanel != null
                        && !activity.readPanel.hasNoCurrentPage()) {
                    activity.readPanel.postShowNext();
                } else {
                    activity.openAdjacentChapter(false, 0);
                }
                break;
            }
            case 1: {
                ChapterInfo2 info = (ChapterInfo2) msg.obj;
                int index = info.getPosition();
                // The panel is reset only for a position that is not loaded yet, with a current
                // page showing and the chapter still loading. In every other case the code goes
                // straight to loading content.
                if (!activity.isPositionLoaded(index)) {
                    if (activity.readPanel != null && !activity.readPanel.hasNoCurrentPage() && info.isLoading()) {
                        activity.readerState = new ReaderState();
                        // A new Message is built because the Looper recycles the dispatched one
                        // after handleMessage returns, so keeping msg itself would lose its
                        // fields.
                        Message state = new Message();
                        state.what = msg.what;
                        state.obj = msg.obj;
                        activity.readerState.setMessage(state);
                        activity.readPanel.clearPages();

                        activity.chapterIndex = info.getIndex();

                        // An OK status appends pages 0 and 1 and moves forward, and a failed
                        // status moves back. Any other status leaves the panel cleared.
                        if (info.isStatusOk()) {
                            activity.readPanel.appendPage(0);
                            activity.readPanel.appendPage(1);
                            activity.readPanel.postShowNext();
                        } else if (info.isStatusFailed()) {
                            activity.readPanel.postShowPrevious();
                        }


                    }
                }

                // chapterIndex changed only if the reset branch above ran; otherwise the loaded
                // index takes its existing value.
                activity.loadedChapterIndex = activity.chapterIndex;
                String path = info.getTitle();
                boolean fromNet = info.isDownloaded();
                String primaryUrl = activity.getIntent().getStringExtra(
                        "key_primeval_url");

                // OK gives -2. Failed while still loading keeps -1. Every other combination gives
                // 0; for example, failed and not loading gives 0.
                int status = -1;
                if (info.isStatusOk()) {
                    status = -2;
                } else if (!info.isStatusFailed() || !info.isLoading()) {
                    status = 0;
                }
                activity.loadBookContent(path, activity.chapterIndex,
                        activity.bookSource, activity.bookInformation
                                .getSourceId(), activity.fromSource, primaryUrl, null,
                        fromNet, index, status);

                // Without a "key_primeval_url" extra, loaded stays false. With it, the title must
                // be empty or end in ".txt" or ".NDE" (case-sensitive), and isTextViewer must
                // accept the index.
                boolean loaded = false;
                if (primaryUrl != null) {
                    loaded = (TextUtils.isEmpty(path) || path
                            .endsWith(".txt") || path.endsWith(".NDE")) ?
                            CommonUtils.isTextViewer(activity, index) : false;
                }

                // finish() runs after loadBookContent has been called, so the content load was
                // already started when the activity closes.
                if (!loaded) {
                    activity.finish();
                }
                break;
            }
            case 2: {
                // The dialog is built and shown only when both the result and its builder exist.
                // The result keeps the dialog through setLoadingDialog.
                PurchaseResult rtn = (PurchaseResult) msg.obj;
                if (rtn != null && rtn.getDialogBuilder() != null) {
                    rtn.setLoadingDialog(rtn.getDialogBuilder().create());
                    rtn.getLoadingDialog().show();
                }
                break;
            }
            case 3: {
                ToastHelper.showShortResId(R.string.z7);
                break;
            }
            case 4: {
                // The chapter index, the downloaded flag and the position go unchanged to the
                // activity's static handler.
                ChapterInfo2 info = (ChapterInfo2) msg.obj;
                int index = info.getIndex();
                boolean fromNet = info.isDownloaded();
                int position = info.getPosition();
                TextViewerActivity.handleChapterResult(activity, index, fromNet, position);
                break;
            }
            case 5: {
                activity.updateBookmarks();
                break;
            }
            case 6: {
                // The toast resource is chosen by whether the download manager reports being
                // online.
                ToastHelper.showShortResId(DownloadManager.isOnline() ? R.string.pd : R.string.fy);
                break;
            }
            case 7: {
                // The message's own string is shown when present. A null payload falls back to a
                // fixed resource string.
                if (msg.obj != null) {
                    ToastHelper.showShort((String) msg.obj);
                } else {
                    ToastHelper.showShortResId(R.string.f9);
                }
                break;
            }
            case 8: {
                Logger.log("\tcase MSG_ONLINE_HANDLER_SUCCESS_PAY_SUCCESS:");
                ChapterInfo2 info = (ChapterInfo2) msg.obj;
                // rtn is used without a null check, so a case 8 message must carry a chapter
                // result.
                PurchaseResult rtn = info.getChapter();
                int index = info.getPosition();
                // This is the same conditional panel reset as in case 1, including saving a copy
                // of the message.
                if (!activity.isPositionLoaded(index)) {
                    if (activity.readPanel != null && !activity.readPanel.hasNoCurrentPage() && info.isLoading()) {
                        activity.readerState = new ReaderState();
                        Message state = new Message();
                        state.what = msg.what;
                        state.obj = msg.obj;
                        activity.readerState.setMessage(state);
                        activity.readPanel.clearPages();
                        activity.chapterIndex = info.getIndex();

                        if (info.isStatusOk()) {
                            activity.readPanel.appendPage(0);
                            activity.readPanel.appendPage(1);
                            activity.readPanel.postShowNext();
                        } else if (info.isStatusFailed()) {
                            activity.readPanel.postShowPrevious();
                        }

                    }
                }

                activity.loadedChapterIndex = activity.chapterIndex;

                boolean bNewChapter = info.isDownloaded();
                int position = info.getPosition();
                String primaryUrl = activity.getIntent().getStringExtra(
                        "key_primeval_url");
                // Here the status is -1 only when the chapter failed while loading, and 0
                // otherwise. An OK status does not become -2 as it does in case 1.
                int status = 0;
                if (info.isStatusFailed() && info.isLoading()) {
                    status = -1;
                }
                // a priced chapter without a file is one to buy (not bought, or signed out)
                activity.buyPage = TextUtils.isEmpty(rtn.getPath());
                // Unlike case 1, the path comes from the purchase result and may be empty, and
                // rtn.getMessage() fills the argument that case 1 passes as null. This case never
                // finishes the activity.
                activity.loadBookContent(rtn.getPath(), activity.chapterIndex, activity.bookSource,
                        activity.bookInformation.getSourceId(), activity.fromSource,
                        primaryUrl, rtn.getMessage(), bNewChapter, position, status);

                break;
            }
        }
    }
}
