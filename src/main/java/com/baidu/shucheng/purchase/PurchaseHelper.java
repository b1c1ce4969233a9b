/*
 * Buys and fetches one chapter and reports the outcome as a PurchaseResult index code and path.
 * buyChapter finds the chapter and builds a PurchaseRequest. Synchronized processPurchase then
 * reuses a cached text file, honours the bookshelf switch, fetches unfinished chapters directly,
 * or hands the rest to payAndDownload. That method either takes the ObleTecCompat path, which may
 * block in showConfirmAndWait while ConfirmHandler shows a dialog on the main thread, or calls a
 * pay URL and unzips the download.
 */
package com.baidu.shucheng.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.PayResultBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.HttpMethod;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;

/**
 * 购买助手,负责处理章节购买流程
 */
public class PurchaseHelper {
    /**
     * Bought chapter ids, loaded once per helper; a successful payment adds the checksum so later
     * checks see it without a reload.
     */
    private Set<String> boughtKeys;

    /**
     * Loads only while the set is null, so the first successful subdir fixes the set for all later
     * calls. A load that throws is logged, null is returned, and the next call retries.
     */
    private Set<String> loadBoughtKeys(String subdir) {
        if (null == boughtKeys) {
            try {
                boughtKeys = PaymentUtils.getPurchasedIds(subdir, false);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return boughtKeys;
    }

    /**
     * A chapter counts as bought when the set holds its checksum or its URL; a null chapter or an
     * unloaded set gives false.
     */
    private boolean isChapterBought(String subdir, ChapterResource chapter) {
        Set<String> keys = loadBoughtKeys(subdir);
        return chapter != null && keys != null
                && (keys.contains(chapter.getChecksum()) || keys.contains(chapter.getUrl()));
    }

    /**
     * The flags pass unchanged into the request: silent skips the dialog and the balance prompt,
     * suppressToast skips only the prompt, and permission narrows auto-buy.
     */
    public PurchaseResult buyChapter(Activity activity,
                                     ChapterCatalogLoader book,
                                     ChapterResource[] chapters,
                                     int chapterId,
                                     boolean silent,
                                     boolean suppressToast,
                                     boolean fromCache,
                                     Boolean permission) {
        // Matches chapterId against each chapter's getIndex, not its array position; the first
        // match wins.
        ChapterResource target = null;
        for (ChapterResource c : chapters) {
            if (c.getIndex() == chapterId) {
                target = c;
                break;
            }
        }
        PurchaseResult result;
        // No match: only index 7 is set, and nothing is read, fetched or consumed.
        if (null == target) {
            result = new PurchaseResult();
            result.setIndex(7);
        } else {
            PurchaseRequest request = new PurchaseRequest();
            request.activity = activity;
            request.book = book;
            request.chapters = chapters;
            request.chapter = target;
            request.chapterId = chapterId;
            request.silent = silent;
            request.suppressToast = suppressToast;
            request.fromCache = fromCache;
            request.permission = permission;
            request.cmSwitch = PaymentUtils.consumePendingRefresh();
            result = processPurchase(request);
        }
        return result;
    }

    /**
     * Synchronized, so each helper processes one chapter at a time; a confirmation wait in
     * payAndDownload keeps holding this monitor, and other calls queue behind it.
     */
    private synchronized PurchaseResult processPurchase(PurchaseRequest request) {
        PurchaseResult result = new PurchaseResult();
        result.setChapter(request.chapter);
        result.setStatus(request.chapter.getIndex());
        result.setFilePath(request.chapter.getChecksum());
        result.setTitle(request.chapter.getCachePath());

        // With title "b", cache path "c1" and extension ".zip", filePath is "/download/b/c1.zip"
        // and the text path is "/download/b/c1.txt".
        String dir = "/download/" + request.chapter.getTitle();
        String zipName = request.chapter.getCachePath();
        String txtPath;
        if (!zipName.endsWith(".gif")) {
            String fileName = zipName + request.chapter.getExtension();
            request.filePath = dir + "/" + fileName;
            txtPath = request.filePath.replace(".zip", ".txt");
        } else {
            // A ".gif" cache path is used as the file name itself, and the cache check looks for
            // that same file.
            request.filePath = dir + "/" + zipName;
            txtPath = request.filePath;
        }

        String downloadUrl = request.chapter.getTempPath();

        // An existing text file wins: no login, network or payment happens, and index 6 carries
        // the found path.
        if (StoragePaths.hasExistingFile(txtPath)) {
            // 缓存已存在
            result.setIndex(6);
            result.setPath(StoragePaths.findExistingFilePath(txtPath));
            result.setUrl(downloadUrl);
        } else if (GeneralChapterLoaderCompat.isBookShelfOff(request.chapter.getResourceName())) {
            // 书架开关关闭
            result.setIndex(17);
            result.setPath(null);
        } else if (!request.chapter.isFinished()) {
            // 直接下载章节
            ResultMessage resultMessage = ChapterAdvancer.fetchChapterContent(request.chapter, downloadUrl, request.filePath);
            // Unfinished chapters are fetched without payment; only result code 0 counts as
            // success, and a null message gives index 17.
            if (resultMessage != null && resultMessage.getResultCode() == 0) {
                String txtResult = ChapterPageManager.extractZipEntry(request.filePath, request.chapter.getCachePath());
                // A failed unzip deletes the downloaded zip and returns index 12 at once.
                if (txtResult == null) {
                    File zip = new File(StoragePaths.getWritableFilePath(request.filePath));
                    if (zip.exists()) {
                        zip.delete();
                    }
                    result.setIndex(12);
                    return result;
                }
                result.setIndex(6);
                result.setPath(txtResult);
                result.setUrl(downloadUrl);
            } else {
                result.setIndex(17);
            }
        } else {
            // 需要购买
            if (!request.fromCache && TextDraw.threadFlag.get()) {
                // With fromCache false and threadFlag already set, the chapter stays unpaused;
                // otherwise the flag is raised and the chapter is paused.
                request.chapter.setPaused(false);
            } else {
                TextDraw.threadFlag.set(true);
                request.chapter.setPaused(true);
            }
            // payAndDownload builds its own result, replacing the one filled in above.
            result = payAndDownload(request);
        }
        return result;
    }

    /**
     * A null permission lets the auto-buy setting decide alone; otherwise both must hold, so
     * auto-buy on with permission false gives false.
     */
    private boolean hasPermission(Boolean permission) {
        return permission == null ? CommonUtils.isBookAutoBuy() : CommonUtils.isBookAutoBuy() && permission;
    }

    /**
     * Builds a fresh result and passes a login gate, then takes the ObleTecCompat path when
     * isCMLSite holds, else the pay-URL path.
     */
    private PurchaseResult payAndDownload(PurchaseRequest request) {
        PurchaseResult result = new PurchaseResult();
        result.setBook(request.book);

        if (request.book == null || request.book.isOpen()) {
            result.setAutoBuy(true);
        } else {
            result.setAutoBuy(false);
        }

        result.setChapter(request.chapter);
        result.setStatus(request.chapter.getIndex());
        result.setChapters(request.chapters);
        result.setFilePath(request.chapter.getChecksum());
        result.setTitle(request.chapter.getCachePath());
        result.setPath(request.filePath);
        result.setUrl(request.chapter.getUrl());
        // The chapter's price, 0 once found bought: the reader's buy page shows it (as its book type).
        result.setMode(request.chapter.getPrice());

        // Logged-out users get index 17 and no path, even for chapters already bought.
        if (!UserSession.isLoggedIn()) {
            result.setPath(null);
            result.setIndex(17);
            return result;
        }

        // A bought chapter reports mode 0 instead of its price; the purchase steps below still
        // run.
        if (isChapterBought(request.chapter.getResourceName(), request.chapter)) {
            result.setMode(0);
        }

        if (ObleTecCompat.isCMLSite(request.chapter.getSubdir())) {
            // 中国移动阅读站点
            boolean fullAutoBuy = false;
            boolean fullPurchase = false;
            // An entry for the resource in sFullBookPurchase lets isFullBookBuy decide alone;
            // otherwise isAutoBuy is asked with the chapter checksum.
            if ((Boolean) ObleTecCompat.sFullBookPurchase.get(request.chapter.getResourceName()) != null) {
                fullPurchase = ObleTecCompat.isFullBookBuy(request.chapter.getResourceName());
            } else {
                fullAutoBuy = ObleTecCompat.isAutoBuy(request.chapter.getResourceName(), request.chapter.getChecksum());
            }

            // Neither flag set: the result is index 17 with no path unless the user explicitly
            // confirms.
            if (!fullAutoBuy && !fullPurchase) {
                result.setPath(null);
                result.setIndex(17);
                // Silent calls, or calls when downloads are unavailable, never see the dialog.
                if (!request.silent && DownloadManager.isDownloadAvailable()) {
                    if (request.activity instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) request.activity;
                        baseActivity.runOnUiThread(new HideWaitingRunnable(this, baseActivity));
                    }
                    // Blocks here; only a positive click gives 1, and a declined, dismissed or
                    // unshown dialog keeps index 17.
                    boolean confirmed = showConfirmAndWait(request.activity).result == 1;
                    // The compat call receives the result object itself; a null return forces
                    // index 17.
                    if (confirmed && ObleTecCompat.getPurchaseChapterObleTec(request.activity, request.book, request.chapter, request.filePath, result) == null) {
                        result.setPath(null);
                        result.setIndex(17);
                    }
                }
            } else if (DownloadManager.isDownloadAvailable()) {
                if (ObleTecCompat.getPurchaseChapterObleTec(request.activity, request.book, request.chapter, request.filePath, result) == null) {
                    result.setPath(null);
                    result.setIndex(17);
                }
            } else {
                result.setPath(null);
                result.setIndex(17);
            }
        } else {
            // 普通购买流程
            if (!hasPermission(request.permission) && request.silent && !isChapterBought(request.chapter.getResourceName(), request.chapter)) {
                // A silent call that lacks auto-buy permission for an unbought chapter stops here
                // instead of paying.
                result.setPath(null);
                result.setIndex(17);
            } else if (DownloadManager.isDownloadAvailable()) {
                // 按下划线拆分章节地址,取得支付请求参数
                String menuUrl = request.chapter.getUrl();
                // The URL must split on "_" into three or more parts: "x_123_456" gives param1
                // "123", which is also the book flag key, and param2 "456".
                String[] parts = menuUrl.split("_");
                if (parts.length < 3) {
                    result.setPath(null);
                    result.setIndex(17);
                } else {
                    String param1 = parts[1];
                    String param2 = parts[2];
                    String payUrl = UrlBuilder.getBookNameUrl(param1, param2, request.cmSwitch);
                    try {
                        // The response is the return value of load, and the balance is stored
                        // before any code is checked.
                        DataLoader dataLoader = new DataLoader(Looper.getMainLooper());
                        BdwxResponse response = dataLoader.load(RequestType.ACT, 1021, payUrl, BdwxResponse.class);
                        PayResultBean payResult = PayResultBean.getIns(response.getResult());
                        result.setUserBalance(payResult.getUserBalance());

                        if (response.getCode() == 0) {
                            // 支付成功
                            BookshelfManager.setBookFlag(param1, false);
                            Set<String> keys = loadBoughtKeys(request.chapter.getResourceName());
                            keys.add(request.chapter.getChecksum());

                            String downloadUrl = payResult.getData().getPaySuccess().getDownloadUrl();
                            // An empty download URL ends this branch with nothing downloaded,
                            // index left at its default 0 and path left at filePath.
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                // URL编码处理
                                int dotIndex = downloadUrl.lastIndexOf("/");
                                int dotIndex1 = downloadUrl.lastIndexOf(".");
                                if (dotIndex > 0 && dotIndex1 > dotIndex) {
                                    String fileName = URLEncoder.encode(
                                            downloadUrl.substring(dotIndex + 1, dotIndex1),
                                            "utf-8"
                                    ).replace("+", "%20");
                                    downloadUrl = downloadUrl.substring(0, dotIndex + 1)
                                            + fileName
                                            + downloadUrl.substring(dotIndex1);
                                }

                                // A failed download returns index 17 with path left at filePath.
                                ResultMessage downloadResult = DownloadManager.create(HttpMethod.get).request(downloadUrl, request.filePath, -1);
                                if (downloadResult == null || downloadResult.getResultCode() != 0) {
                                    result.setIndex(17);
                                    return result;
                                }

                                String txtResult = ChapterPageManager.extractZipEntry(request.filePath, request.chapter.getCachePath());
                                // Same unzip handling as the direct fetch; success gives index 6
                                // with the text path and the encoded URL.
                                if (txtResult == null) {
                                    File zip = new File(StoragePaths.getWritableFilePath(request.filePath));
                                    if (zip.exists()) {
                                        zip.delete();
                                    }
                                    result.setIndex(12);
                                    return result;
                                }
                                result.setIndex(6);
                                result.setPath(txtResult);
                                result.setUrl(downloadUrl);
                            }
                        } else if (10002 == response.getCode()) {
                            // Code 10002 also clears the balance stored above.
                            result.setPath(null);
                            result.setIndex(17);
                            result.setUserBalance(null);
                        } else if (10001 == response.getCode()) {
                            // 余额不足
                            if (request.silent) {
                                result.setPath(null);
                                result.setIndex(17);
                            } else {
                                ResultMessage errorMsg = PaymentUtils.buildPayErrorMessage(payResult, response.getCode() + "");
                                // The toast and the recharge page need an activity and
                                // suppressToast false, but index 15 is set for every non-silent
                                // 10001 call.
                                if (request.activity != null && !request.suppressToast) {
                                    String notifyUrl = errorMsg.getNotifyUrl();
                                    if (TextUtils.isEmpty(notifyUrl)) {
                                        notifyUrl = "余额不足，请充值！";
                                    }
                                    ToastHelper.showShort(notifyUrl);

                                    // The recharge URL comes from the first pay item, or stays
                                    // null when there is no usable first item.
                                    String rechargeUrl = null;
                                    ArrayList<PayItem> items = errorMsg.getPayItems();
                                    if (null != items && items.size() > 0 && null != items.get(0)) {
                                        rechargeUrl = items.get(0).getUrl();
                                    }
                                    // Pass-through extras carry type 1 and the chapter index, and
                                    // the page opens with request code 10040.
                                    Bundle extras = new Bundle();
                                    extras.putInt("callback_type_pass_through", 1);
                                    extras.putInt("callback_int_pass_through", request.chapter.getIndex());
                                    CommWebViewActivity.openAfterLogin(
                                            request.activity,
                                            rechargeUrl,
                                            10040,
                                            extras
                                    );
                                }
                                result.setIndex(15);
                            }
                        } else if (10004 == response.getCode()) {
                            // Code 10004 sets the book flag to true, the reverse of the success
                            // branch.
                            BookshelfManager.setBookFlag(param1, true);
                            result.setPath(null);
                            result.setIndex(17);
                        } else {
                            // Other codes only show their notify text, if any; index stays 0 and
                            // path stays at filePath.
                            String notifyUrl = PaymentUtils.buildPayErrorMessage(payResult, response.getCode() + "").getNotifyUrl();
                            if (!TextUtils.isEmpty(notifyUrl)) {
                                ToastHelper.showShort(notifyUrl);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the request, parse, encode or download steps gives
                        // index 17 and no path.
                        Logger.e(e);
                        result.setPath(null);
                        result.setIndex(17);
                    }
                }
            } else {
                result.setPath(null);
                result.setIndex(17);
            }
        }
        return result;
    }

    /**
     * Posts to ConfirmHandler on the main looper and blocks the caller until the result is
     * non-zero. Called on the main thread, it would block the very looper that must show the
     * dialog.
     */
    private WaitState showConfirmAndWait(Activity activity) {
        WaitState state = new WaitState();
        ConfirmHandler handler = new ConfirmHandler(this, Looper.getMainLooper(), activity, state);
        handler.sendEmptyMessage(0);
        state.lock.lock();
        try {
            // The loop absorbs spurious wakeups; an interrupt is only printed, and waiting goes on
            // until the result changes.
            while (state.result == 0) {
                try {
                    state.condition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            state.lock.unlock();
        }
        return state;
    }
}
