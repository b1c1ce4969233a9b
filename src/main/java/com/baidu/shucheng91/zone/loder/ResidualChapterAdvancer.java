/*
 * Buys a batch of chapters keyed on one current chapter, then downloads the book's chapter pages
 * from nextPage through lastPage. onChaptersReady picks the current chapter at startIndex,
 * prepareRequest (via canRetry) stores the chapter path and loads the cached set of purchased ids,
 * and canStart either uses a pre-set result or sends a purchase with no body. On code 5 it keeps
 * the returned map of chapter URL to pack URL, updates the user's coins and sends a local
 * broadcast. Each downloadNext call fetches one page and handles each chapter by that map and the
 * purchased set, so prepareRequest and a successful canStart must come first. advancedCount and
 * notifyRange track purchased chapters against the map size plus one.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.payment.PaymentSetCache;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.NumberUtils;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.util.HashMap;
import java.util.Set;

public class ResidualChapterAdvancer extends ChapterAdvancer {

    /**
     * Chapter at startIndex in the array given to onChaptersReady; null makes prepareRequest and
     * canStart do nothing, while sleepBriefly and getCacheDir read it directly.
     */
    protected ChapterResource currentChapter;

    /**
     * Derived in onChaptersReady from startIndex and nextPage; subtracted through getAdjustedTotal
     * in the first page's progress.
     */
    private int pageCount;

    /**
     * firstPage stays 1, while nextPage is the page the next downloadNext call fetches.
     */
    private int firstPage = 1;

    private int nextPage = 1;

    private int lastPage = 1;

    private int startIndex = -1;

    /**
     * Purchased chapters seen so far, whether downloaded here or already cached.
     */
    private int advancedCount = 0;

    /**
     * When set, canStart uses this result and sends no purchase request.
     */
    private ResultMessage preBuyResult;

    private HashMap<String, String> chapterUrls;

    private int remainingPages = 0;

    /**
     * Loaded in prepareRequest and read in downloadNext for finished chapters.
     */
    private Set<String> purchasedIds;

    public ResidualChapterAdvancer(String bookKey, String bookId) {
        super(bookKey, bookId);
    }

    /**
     * Zero before a successful purchase, else map size plus one; e.g. 9 entries give 10, the same
     * total passed to notifyRange.
     */
    public int getTotalCount() {
        return chapterUrls == null ? 0 : chapterUrls.size() + 1;
    }

    public int getAdvancedCount() {
        return advancedCount;
    }

    /**
     * Keeps current as startIndex and the third argument as lastPage.
     */
    public void setRange(int current, int start, int start2, int end) {
        startIndex = current;
        lastPage = start2;
    }

    @Override
    public void onChaptersReady(ChapterResource[] chapters, String chapterCount) {
        pageCount = AdvancerManager.chapterIndex(startIndex, nextPage,
                20);
        // An empty or null array leaves no current chapter.
        currentChapter = chapters != null && chapters.length > 0 ? chapters[startIndex] : null;
    }

    @Override
    public boolean canRetry(boolean loop) {
        return prepareRequest(loop, false);
    }

    /**
     * Returns true only when there is a current chapter; the purchased set is loaded either way.
     */
    public boolean prepareRequest(boolean loop, boolean hasRetry) {
        boolean prepared = false;
        if (currentChapter != null) {
            setChapterPath(sleepBriefly());
            prepared = true;
        }
        purchasedIds = PaymentSetCache.getCachedSet(getBookKey());
        return prepared;
    }

    public String sleepBriefly() {
        return UrlBuilder
                .getChapterUrl(currentChapter.getResourceName(), currentChapter.getChecksum(),
                        "all", getSourceName(), isPaused());
    }

    @Override
    public boolean canStart() {
        boolean hasBegan = false;
        if (currentChapter != null) {
            ResultMessage resultMessage = preBuyResult;
            if (preBuyResult != null) {
                resultMessage = preBuyResult;
                Logger.debug("xxxxx", "ResidualChapterAdvancer is pre buy...");
            } else {
                String sourceUrl = getCacheDir();
                String path = StoragePaths.getWritableFilePath("/temp/download.xml");
                resultMessage = PaymentUtils.batchPurchase(sourceUrl, null, path, true);
            }
            // Existing comment above notes code 5 is success.
            if (resultMessage.getResultCode() == 5){ // 5:调用批量购买返回5表示成功
                // The amount and points of the result become the user's coin and gift balances.
                updateUserCoin(resultMessage.getAmount(), resultMessage.getPoints());
                chapterUrls = resultMessage.getParams();
                if (chapterUrls != null && !chapterUrls.isEmpty()) {
                    updatePurchaseStatus(getBookKey(), chapterUrls);
                    // Sent only when the purchase returned chapters, before their ids are recorded
                    // as purchased.
                    Intent intent = new Intent("com.nd.android.pandareader.rerenderTextDraw");
                    LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(intent);
                    PaymentUtils.addPurchasedIdList(getBookKey(), chapterUrls.keySet());
                }
                if(this instanceof ResidualBookAdvancer) {
                    long coinBalance = resultMessage.getCoinBalance();
                    // Ceiling of coinBalance / 20, minus one, floored at 0. Example: 45 gives 3
                    // then 2; 40 gives 2 then 1; 0 stays 0.
                    int books = (int) (coinBalance % 20 == 0 ? coinBalance / 20 : coinBalance / 20 + 1);
                    books = books > 0 ? books - 1 : 0;
                    remainingPages = books;
                }
                setChapterCode(ApplicationInit.appContext.getString(R.string.xs));
                hasBegan = true;
            } else {
                // Numeric codes 10001 and 10002 keep the activity open without a toast; every
                // failure still reaches notifyMessage and returns false.
                if (resultMessage.getResultCode() == -12) {
                    String ec = resultMessage.getMessage();
                    if (NumberUtils.isNumeric(ec)) {
                        int ecode = Integer.parseInt(ec);
                        if (ecode != 10002 && ecode != 10001) {
                            ToastHelper.showShortResId(R.string.rf);
                            closeTroActivity();
                        }
                    }
                } else if (resultMessage.getResultCode() == -9) {
                    ToastHelper.showShortResId(R.string.rf);
                    closeTroActivity();
                }
                notifyMessage(resultMessage);
            }
        }
        return hasBegan;
    }

    /**
     * The coin value is cast to int; listeners are refreshed even when there is no user info.
     */
    private void updateUserCoin(long coin, long gift) {
        AccountManager manager = AccountManager.getInstance();
        UserInfoBean bean = manager.getUserInfo();
        if (bean != null) {
            bean.setUserPandaCoin((int) coin);
            bean.setUserPandaGiftCoin(gift);
        }
        manager.refreshListeners();
    }

    public String getCacheDir() {
        return UrlBuilder.getPayChapterUrl(currentChapter.getResourceName(),
                currentChapter.getChecksum(), "all", getSourceName(), isPaused());
    }

    @Override
    public void downloadNext() throws Exception {
        String chapterPage = UrlBuilder.getChapterPageUrl(getBookKey(), nextPage,
                20, 0);
        // The counter moves before the fetch, so nextPage - 1 is the page just requested.
        nextPage += 1;
        ChapterResource[] chapters = fetchChapterArray(chapterBuffer, chapterPage, getBookKey(),
                getBookName(), nextPage - 1, getSourceId(), false);
        // Called once before the page is handled, and again after each chapter that reports
        // progress.
        notifyFinishedOnce();
        if (chapters != null && chapters.length > 0) {
            for (int i = 0; i < chapters.length; i++) {
                ChapterResource chapter = chapters[i];
                if (!DownloadManager.isNetworkAvailable()) {
                    ToastHelper.showShortResId(DownloadManager.isNetworkAvailable() ? R.string.pd : R.string.fy);
                    throw new Exception("net connect fail");
                }
                // skipped becomes true only for a needed chapter with no cached file, that is, one
                // handled in this block.
                boolean skipped = false;
                if (chapter != null && isChapterNeeded(chapter)) {
                    String cached = ChapterPageManager.findCachedFile(chapter);
                    skipped = TextUtils.isEmpty(cached);
                    if (skipped) {
                        String chapterSource = chapter.getUrl();
                        String chapterId = chapter.getCachePath();
                        String keyCode = AdvancerManager.joinKey(chapterSource, chapterId);
                        String chapterUrl = chapterUrls.get(chapterSource);
                        boolean isCharge = !chapter.isFinished();
                        Logger.debug("xxxxx", "chapterUrl is " + chapterUrl + ",isCharge is " + isCharge);
                        // A not-finished chapter with a pack URL downloads that pack and counts; a
                        // finished one is paid for only if its URL or checksum is in the purchased
                        // set; a not-finished one with no pack URL downloads directly.
                        if (!TextUtils.isEmpty(chapterUrl) && isCharge) {
                            downloadChapterPack(chapterSource, chapterId, chapterUrl, chapter.getTotal());
                            advancedCount += 1;
                            notifyRange(advancedCount, chapterUrls.size() + 1);
                        } else if (!isCharge) {
                            Logger.debug("xxxxx", "已购买的收费章节：" + chapterSource);
                            if (purchasedIds.contains(chapterSource) || purchasedIds.contains(chapter.getChecksum())) {
                                payForChapter(chapter, true);
                            }
                        } else {
                            Logger.debug("xxxxx", "下载免费章节：" + chapterSource);
                            downloadChapterIfNeeded(chapter);
                        }
                        AdvancerManager.removeKey(keyCode);
                        notifyProgress(chapter.getTotal(), keyCode);
                        if (!running) {
                            break;
                        }
                    }
                }
                if (!skipped) {
                    // skip the chapter if it has been downloaded, but still count up
                    String chapterUrl = chapterUrls.get(chapter.getUrl());
                    if (!TextUtils.isEmpty(chapterUrl)) {
                        advancedCount += 1;
                        notifyRange(advancedCount, chapterUrls.size() + 1);
                    }
                }

                int rate = 0;
                int index = i;
                // On the first page, chapters up to the adjusted start index are passed over
                // without a progress step; reaching that index exactly still calls
                // notifyFinishedOnce.
                if (nextPage - firstPage == 1) {
                    if (index <= getAdjustedIndex()) {
                        if (index == getAdjustedIndex()) {
                            notifyFinishedOnce();
                        }
                        continue;
                    }
                    int total = AdvancerManager.chapterIndex(chapters.length, firstPage,
                            20);
                    rate = (index - getAdjustedIndex()) * 100 / (total - getAdjustedTotal())
                            / ((lastPage - firstPage) <= 0 ? 1 : (lastPage - firstPage + 1));
                } else if (nextPage - firstPage > 1) {
                    // Later pages add the share of finished pages. Example: firstPage 1, lastPage
                    // 3, nextPage 3, 20 chapters, i = 9: 50 / 3 = 16, plus 100 / 3 = 33, giving
                    // 49.
                    rate = (index + 1) * 100 / chapters.length
                            / ((lastPage - firstPage) <= 0 ? 1 : (lastPage - firstPage + 1));
                    rate += (nextPage - firstPage - 1) * 100
                            / ((lastPage - firstPage) <= 0 ? 1 : (lastPage - firstPage + 1));
                }

                notifyStep(rate);
                reportTotal(rate);
                notifyFinishedOnce();
            }
        } else {
            ToastHelper.showShortResId(DownloadManager.isNetworkAvailable() ? R.string.pd : R.string.fy);
            throw new Exception("download fail!");
        }

        if (running) {
            // Whole pages done; in the example, 200 / 3 = 66.
            int rate = (nextPage - firstPage) * 100
                    / ((lastPage - firstPage) <= 0 ? 1 : (lastPage - firstPage + 1));
            notifyStep(rate);
            reportTotal(rate);
        }
    }

    @Override
    public void finishAdvance() {
        super.finishAdvance();
        AdvancerManager.clearValues();
    }

    @Override
    public boolean hasNext() {
        return nextPage <= lastPage;
    }

    /**
     * One less than startIndex while paused, which moves the first page's skip limit back by one.
     */
    public int getAdjustedIndex() {
        return isPaused() ? startIndex - 1 : startIndex;
    }

    public int getAdjustedTotal() {
        return isPaused() ? pageCount - 1 : pageCount;
    }

    public int getIndex() {
        return startIndex;
    }

    /**
     * Must be set before canStart for the stored result to replace the purchase request.
     */
    public void setPreBuyResult(ResultMessage preBuyResult) {
        this.preBuyResult = preBuyResult;
    }
}
