/*
 * Supports the book purchase flow: it keeps a set of purchased chapter ids for each book through
 * PaymentSetCache, sends purchase and pay-result requests, turns the XML or JSON replies into
 * ResultMessage or CheckBuyResultMessage objects, shows the outcome as a toast, and clears
 * download folders. The purchase requests POST bytes with multipart headers and write the reply to
 * a temp file. They then hand the parsed document to parseBatchPurchaseResult or
 * parseDownloadResult, and both of these use buildErrorMessageFromXml for code 10001.
 * queryPayResult, sumBatchPurchase and batchPurchase each retry at most once, after a synchronous
 * login, when the reply carries code 10002. A static flag lets one caller mark that a refresh is
 * due and another caller read and clear it.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.PayResultBean;
import com.baidu.netprotocol.PurchaseCharptersBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.login.UserLoginTask;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.ChargeInfo;
import com.baidu.shucheng91.common.CheckBuyResultMessage;
import com.baidu.shucheng91.common.PaymentOption;
import com.baidu.shucheng91.common.PanelContainer;
import com.baidu.shucheng91.common.ChargePayWay;
import com.baidu.shucheng91.common.PayInfo;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ChargePrice;
import com.baidu.shucheng91.common.ResultItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.DownloadRequest;
import com.baidu.shucheng91.download.HttpMethod;
import com.baidu.shucheng91.upload.MultipartBuilder;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.NumberUtils;
import com.baidu.shucheng91.util.files.FileUtils;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.UrlEncodeUtils;
import com.nd.android.pandareaderlib.util.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 工具类
 */
public class PaymentUtils {

    /**
     * Relative folders. getDownloadDirFor appends a resource id to each of them, and
     * scanDownloadedFile resolves the result through StoragePaths.getWritableFilePath before it
     * touches the disk.
     */
    private static final String magazineDownloadDir = "/download/magazineOnline" + File.separator;
    private static final String eBookDownloadDir = "/download/eBookOnLine" + File.separator;
    private static final String cartoonDownloadDir = "/download/cartoonOnLine" + File.separator;

    /**
     * A one-shot flag shared across the process: markPendingRefresh sets it and
     * consumePendingRefresh reads and clears it, so each mark is seen by one consume.
     */
    private static boolean pendingRefresh;

    public static void markPendingRefresh() {
        pendingRefresh = true;
    }

    /**
     * The local copy shadows the field, which is why the field is named through the class. The
     * value is read before it is cleared, so after a mark the first call returns true and every
     * later call returns false until markPendingRefresh runs again.
     */
    public static boolean consumePendingRefresh() {
        boolean pendingRefresh = PaymentUtils.pendingRefresh;
        PaymentUtils.pendingRefresh = false;
        return pendingRefresh;
    }

    /**
     * Only entities whose status is 5 get ids, and check is passed as true so the set is rebuilt
     * from the server rather than taken from the cache. The result is never null: a null entity,
     * any other status, or any exception from the lookup leaves an empty set.
     */
    public static Set<String> getBatchChapterIds(final PaymentEntity entityGroup) {
        HashSet<String> hashSet = new HashSet<>();
        if (entityGroup != null && entityGroup.getStatus() == 5) {
            try {
                hashSet.addAll(getPurchasedIds(entityGroup.getId(), true));
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
        return hashSet;
    }

    /**
     * 显示批量购买结果消息
     *
     * @param result 批量购买结果消息
     */
    public static void showResultMessage(ResultMessage result) {
        if (result == null) {
            return;
        }
        // The text is the description, followed, when there are tags, by a colon and each
        // non-empty tag with a semicolon after it. For example, description "Done" with tags "a"
        // and "" gives "Done:a;".
        StringBuilder msg = new StringBuilder();
        msg.append(TextUtils.isEmpty(result.getDescription()) ? "" : result.getDescription());
        List<String> arraylist = result.getTags();
        if (arraylist != null && !arraylist.isEmpty()) {
            msg.append(":");
            for (String s : arraylist) {
                if (!TextUtils.isEmpty(s))
                    msg.append(s).append(";");
            }
            // A length of 1 means only the colon was added, because the description and every tag
            // were empty, as with tags ["", null]. Clearing the text lets the string-resource
            // fallback below run instead of showing a toast with a lone colon.
            if (msg.length() == 1) {
                msg.setLength(0);
            }
        }
        // When there is no text, the toast comes from a string resource chosen by result code: -13
        // and -11 each have their own string, and every other code keeps the default.
        if (TextUtils.isEmpty(msg)) {
            int res = R.string.hq;
            switch (result.getResultCode()) {
                case -13:
                    res = R.string.ke;
                    break;
                case -11:
                    res = R.string.pd;
                default:
                    break;
            }
            ToastHelper.showLongResId(res);
        } else {
            ToastHelper.showLong(msg.toString());
        }
    }

    /**
     * Answers from the cached purchase set (check is false), which can still trigger a server load
     * when no set is cached yet. A resource counts as bought when the set holds either its
     * checksum or its URL. A null resource, an empty set or any exception gives false.
     */
    public static boolean isBookPurchased(final String bookId, final ChapterResource resource) {
        boolean isPurchased = false;
        try {
            Set<String> purchasedIds = getPurchasedIds(bookId, false);
            if (resource != null && purchasedIds != null && !purchasedIds.isEmpty()) {
                isPurchased = purchasedIds.contains(resource.getChecksum()) ||
                        purchasedIds.contains(resource.getUrl());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return isPurchased;
    }

    /**
     * ObleTec books always get a new empty set. With check set, or with no cached set, a new set is
     * filled from the server only when DownloadManager.canDownload() is true. Otherwise the empty
     * set is returned and nothing is cached, so the next call tries again. In all other cases
     * whatever PaymentSetCache holds is returned.
     */
    public static Set<String> getPurchasedIds(final String bookId, final boolean check) {
        Set<String> data = null;
        if (ObleTecCompat.isObleTecBook(bookId)) {
            data = new HashSet<>();
        } else if (check || !PaymentSetCache.hasCachedSet(bookId)) {
            data = new HashSet<>();
            // When this is false, the fresh empty set is returned without a request and without
            // being cached.
            boolean isLogin = DownloadManager.canDownload();
            if (isLogin) {
                // loadPurchasedIds fills this same set instance, so the set returned here carries
                // whatever ids the server reply contained.
                String url = UrlBuilder.getShareUrl(bookId);
                loadPurchasedIds(bookId, url, data);
            }
        } else {
            // The set is returned as PaymentSetCache holds it, and addPurchasedIdList adds ids
            // straight into the set it receives from here.
            data = PaymentSetCache.getCachedSet(bookId);
        }
        return data;
    }

    /**
     * Fetches the purchase list with a GET and adds each chapter id from a reply with code 0 into
     * the caller's set. A null body caches nothing, so a later call asks the server again.
     */
    private static void loadPurchasedIds(final String bookId, final String url,
                                         final Set<String> data) {
        final byte[] purchasedIds = DownloadManager.newRequest(HttpMethod.get).download(url, -1);
        if (purchasedIds != null) {
            final BdwxResponse resp = new BdwxResponse(purchasedIds);
            if (resp != null && resp.getCode() == 0) {
                // Each ChapterId contributes its id string, and repeated ids collapse into one
                // entry because data is a set.
                ArrayList<PurchaseCharptersBean.ChapterId> list =
                        PurchaseCharptersBean.getIns(resp.getResult()).getChapterIDList();
                if (list != null && list.size() > 0) {
                    for (PurchaseCharptersBean.ChapterId id : list) {
                        data.add(id.getChapterID());
                    }
                }
            }
            // This runs for any non-null body, including one with a non-zero code or an empty
            // list, so an empty set can be cached. Later calls with check false then return that
            // cached set without a new request.
            PaymentSetCache.putCachedSet(bookId, data, true);
        }
    }

    /**
     * A varargs wrapper: a null or empty array is ignored, and otherwise the ids are passed on as
     * a fixed-size list view of the array.
     */
    public static void addPurchasedIdArray(final String bookId, final String... idArray) {
        if (idArray != null && idArray.length > 0) {
            addPurchasedIdList(bookId, Arrays.asList(idArray));
        }
    }

    /**
     * Merges new ids into the set that getPurchasedIds returns, adding them in place. A null or
     * empty bookId or id list does nothing, and exceptions are only logged. When getPurchasedIds
     * hands back a fresh set that was not cached, as it does when DownloadManager.canDownload() is
     * false or ObleTecCompat.isObleTecBook is true, the added ids are not kept after this call.
     */
    public static void addPurchasedIdList(final String bookId,
                                          Collection<String> idList) {
        if (!TextUtils.isEmpty(bookId) && idList != null && !idList.isEmpty()) {
            try {
                Set<String> purchasedIds = PaymentUtils.getPurchasedIds(bookId, false);
                // A null set can only come from PaymentSetCache.getCachedSet. In that case a new
                // set is built and stored with false as the third argument, where loadPurchasedIds
                // passes true.
                if (purchasedIds == null) {
                    purchasedIds = new HashSet<>();
                    purchasedIds.addAll(idList);
                    PaymentSetCache.putCachedSet(bookId, purchasedIds, false);
                } else {
                    purchasedIds.addAll(idList);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * 创建一个新的购买任务
     *
     * @param callback 回调接口
     * @return 返回一个购买任务实例
     */
    public static PurchaseTask newPurchaseRequest(final PaymentTaskCallback callback) {
        return new PurchaseTask(callback);
    }

    public static DownloadPaymentTask newPurchaseDialog(Activity parent,
                                                        PaymentEntity entity,
                                                        String fileName,
                                                        PaymentTaskCallback callback) {

        return new DownloadPaymentTask(parent, entity, fileName, callback);
    }

    /**
     * Queries a pay result and maps it to a ResultMessage: -20 for an empty path, 5 with a
     * download URL on success, a pay-choice message for code 10001, and -12 for other server codes
     * and for any exception. withNoSession allows one retry after login, and the retry passes
     * false so the recursion stops after one level.
     */
    public static ResultMessage queryPayResult(final String path, boolean withNoSession) {
        ResultMessage data = new ResultMessage(-90);
        if (!TextUtils.isEmpty(path)) {
            PayResultBean payResultBean = null;
            try {
                BdwxResponse resp = new DataLoader(
                        Looper.getMainLooper()).load(RequestType.ACT, 7001, path, BdwxResponse.class);
                // If the reply is null, this call throws, so the catch below returns -12 for it.
                Object result = resp.getResult();
                payResultBean = PayResultBean.getIns(resp.getResult());
                if (resp != null) {
                    if (resp.getCode() == 0) {
                        String downurl = payResultBean.getData().getPaySuccess().getDownloadUrl();
                        if (!TextUtils.isEmpty(downurl)) {
                            // The result becomes 5 only when a download URL is present. Otherwise
                            // data keeps the -90 default, but it still receives the type and image
                            // URL set below.
                            data = new ResultMessage(5);
                            int s = downurl.lastIndexOf("/");
                            int e = downurl.lastIndexOf(".");
                            if (s > 0 && e > s) {
                                String vv = downurl.substring(s + 1, e);
                                String xx = UrlEncodeUtils.encode(vv, "utf-8").replace("+", "%20");
                                downurl = new StringBuilder(downurl.substring(0, s + 1))
                                        .append(xx).append(downurl.substring(e)).toString();
                            }
                            data.setDefaultUrl(downurl);
                        }
                        // A type that is not an integer throws NumberFormatException, which the
                        // catch below turns into a -12 result for the whole query.
                        data.setType(Integer.parseInt(payResultBean.getData().getPaySuccess().getType()));
                        data.setImageUrl(payResultBean.getData().getPaySuccess().getReturnmsg());
                    } else if (10001 == resp.getCode()) {
                        // Code 10001 becomes a pay-choice message built by buildPayErrorMessage,
                        // with the code as its head code.
                        data = buildPayErrorMessage(payResultBean, "" + resp.getCode());
                    } else {
                        String message = payResultBean.getMsg();
                        data = new ResultMessage(-12, "" + resp.getCode(), message);
                        // The retry runs only when all of these hold: withNoSession was passed,
                        // the user is logged in, the result is -12, its message is the number
                        // 10002, and loginSynchronously succeeds. The login is tested last, so it
                        // only runs when the earlier tests have passed.
                        if (withNoSession && UserSession.isLoggedIn()
                                && data != null && data.getResultCode() == -12
                                && !TextUtils.isEmpty(data.getMessage())
                                && NumberUtils.isNumeric(data.getMessage())
                                && Integer.parseInt(data.getMessage()) == 10002
                                && UserLoginTask.loginSynchronously()) {

                            // Queries once more with the login token removed from the path. The
                            // false flag prevents a further retry, and the retry's result replaces
                            // this one.
                            data = queryPayResult(UrlUtils.removeLoginToken(path), false);
                        }
                    }
                }
            } catch (Exception e) {
                data = new ResultMessage(-12);
                Logger.error(e);
            }
        } else {
            data = new ResultMessage(-20);
        }
        return data;
    }

    /**
     * Posts a batch-purchase body and parses the saved reply with parseBatchPurchaseResult. An
     * empty path gives -20. When the transfer result is not 0, it is returned unchanged, so
     * callers see the transport's own code.
     */
    public static ResultMessage sumBatchPurchase(final String path,
                                                 final byte[] arrayOfBytes,
                                                 final String tempFilePath,
                                                 boolean withNoSession) {
        Logger.debug(">>>>>>> SumBatchPurchaseUrl: " + path);
        ResultMessage data = new ResultMessage(-90);
        if (!TextUtils.isEmpty(path)) {
            DownloadRequest request = DownloadManager.newRequest(HttpMethod.post);
            request.setData(arrayOfBytes);
            request.setHeaders(MultipartBuilder.getHeaders());
            File file = new File(tempFilePath);
            // Deletes any earlier reply at the temp path before the request writes the new one
            // there.
            file.delete();
            // The reply body is written to tempFilePath. A result code of 0 here only means the
            // transfer worked; the purchase outcome comes from the parsed XML.
            data = request.requestWithRetry(path, tempFilePath, true, -1);
            if (data != null && data.getResultCode() == 0) {
                data = parseBatchPurchaseResult(XmlUtils.parseFile(tempFilePath));
                // Uses the same single login-and-retry rule as queryPayResult: a -12 result
                // carrying message 10002, a logged-in user, withNoSession true, and a successful
                // synchronous login.
                if (withNoSession && UserSession.isLoggedIn()
                        && data != null && data.getResultCode() == -12
                        && !TextUtils.isEmpty(data.getMessage())
                        && NumberUtils.isNumeric(data.getMessage())
                        && Integer.parseInt(data.getMessage()) == 10002
                        && UserLoginTask.loginSynchronously()) {

                    // Retries with the login token removed from the path, the same body and temp
                    // file, and withNoSession false so it cannot recurse again.
                    data = sumBatchPurchase(UrlUtils.removeLoginToken(path), arrayOfBytes, tempFilePath, false);
                }
            }
        } else {
            data = new ResultMessage(-20);
        }
        return data;
    }

    /**
     * Follows the same request flow as sumBatchPurchase, but the saved reply is parsed by
     * parseDownloadResult, which also collects download URLs, chapter ids and result items.
     */
    public static ResultMessage batchPurchase(final String path,
                                              final byte[] data,
                                              final String tempFilePath,
                                              boolean withNoSession) {
        Logger.debug(">>>>>>> BatchPurchaseUrl: " + path);
        //批量购买
        ResultMessage resultMessage = new ResultMessage(-90);
        if (!TextUtils.isEmpty(path)) {
            DownloadRequest request = DownloadManager.newRequest(HttpMethod.post);
            request.setData(data);
            request.setHeaders(MultipartBuilder.getHeaders());
            File file = new File(tempFilePath);
            file.delete();
            // This is the transport outcome. Only 0 leads to parsing the file; any other code, or
            // null, is returned as it is.
            resultMessage = request.requestWithRetry(path, tempFilePath, true, -1);
            if (resultMessage != null && resultMessage.getResultCode() == 0) {
                resultMessage = parseDownloadResult(XmlUtils.parseFile(tempFilePath));
                if (withNoSession && UserSession.isLoggedIn()
                        && resultMessage != null && resultMessage.getResultCode() == -12
                        && !TextUtils.isEmpty(resultMessage.getMessage())
                        && NumberUtils.isNumeric(resultMessage.getMessage())
                        && Integer.parseInt(resultMessage.getMessage()) == 10002
                        && UserLoginTask.loginSynchronously()) {

                    // Retries once with the token-free path, the same body and temp file, and
                    // withNoSession false. The retry's result replaces the first one.
                    resultMessage = batchPurchase(UrlUtils.removeLoginToken(path), data, tempFilePath, false);
                }
            }
        } else {
            resultMessage = new ResultMessage(-20);
        }
        return resultMessage;
    }

    /**
     * Fetches the purchase-check XML with the default request and tries once more when the first
     * reply is null or empty. Only a non-empty reply is parsed; otherwise, or when parsing throws
     * IOException, the -90 default is returned.
     */
    public static CheckBuyResultMessage checkBuy(String url) {
        byte[] data = DownloadManager.newDefaultRequest().download(url,-1);
        if (data == null || data.length == 0) {
            //重试一次
            data = DownloadManager.newDefaultRequest().download(url,-1);
        }
        CheckBuyResultMessage checkBuyResultMessage = new CheckBuyResultMessage(-90);
        if (data != null && data.length > 0) {
            try {
                ByteArrayInputStream stream = new ByteArrayInputStream(data);
                Document document = XmlUtils.parse(stream);
                stream.close();
                checkBuyResultMessage = parseCheckBuyResult(document);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return checkBuyResultMessage;
    }

    /**
     * Maps the check-buy XML to a result. Codes 0, 10001 and 10011 give result 0 with prices,
     * balance, types, URLs and the coupon and payment blocks; 10005 gives 5 with an EPUB URL;
     * 10006 gives 6; 10004 gives -15. A null document, a root without children, or any other code
     * keeps -90.
     */
    public static CheckBuyResultMessage parseCheckBuyResult(final Document requestData) {
        CheckBuyResultMessage data = new CheckBuyResultMessage(
                -90);
        if (requestData != null) {
            try {
                Element node = requestData.getDocumentElement();
                if (node != null && node.hasChildNodes()) {
                    String code = XmlUtils.getNodeText(node, "resultState/code");
                    // These three codes share one branch, so the returned message does not show
                    // which of them the server sent.
                    if ("0".equals(code) || "10001".equals(code) || "10011".equals(code)) {
                        data = new CheckBuyResultMessage(0);
                        String box = XmlUtils.getNodeText(node, "data/item/bookNeedOriPrice");
                        if (!TextUtils.isEmpty(box)) {
                            // Long.parseLong throws on text that is not a number. The outer catch
                            // then returns the message built so far, with result 0 and the later
                            // fields unset.
                            data.setBookNeedOriPrice(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/bookNeedPrice");
                        if (!TextUtils.isEmpty(box)) {
                            data.setBookNeedPrice(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/userBalance");
                        if (!TextUtils.isEmpty(box)) {
                            data.setUserBalance(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/userGift");
                        if (!TextUtils.isEmpty(box)) {
                            data.setUserGift(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/buyType");
                        if (!TextUtils.isEmpty(box)) {
                            data.setBuyType(Integer.parseInt(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/bookTypeDesc");
                        // The book type description is stored even when it is null, unlike the
                        // numeric fields, which are only set when present.
                        data.setBookTypeDesc(box);
                        box = XmlUtils.getNodeText(node, "data/item/hrefurl");
                        // Only an href that is present gets URL-decoded, and a failed decode keeps
                        // the raw text. URLDecoder also turns '+' into a space.
                        if (box != null) {
                            try {
                                box = URLDecoder.decode(box, "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                        data.setHrefUrl(box);
                        String resType = XmlUtils.getNodeText(node, "data/item/resourceType");
                        if (!TextUtils.isEmpty(resType)) {
                            data.setType(Integer.parseInt(resType));
                        }
                        resType = XmlUtils.getNodeText(node, "data/item/priceType");
                        if (!TextUtils.isEmpty(resType)) {
                            data.setPriceType(Integer.parseInt(resType));
                        }
                        resType = XmlUtils.getNodeText(node, "data/item/epubPartUrl");
                        if (resType != null) {
                            try {
                                resType = URLDecoder.decode(resType, "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                        data.setEpubPartUrl(resType);
                        // Both helpers catch exceptions raised while they parse their block and
                        // return null in that case, so a bad coupon or payment block does not
                        // throw out of this method.
                        data.setDetail(parseOpCoupon(node));
                        data.setAccount(parsePaymentInfo(node));
                        return data;
                    } else if ("10005".equals(code)) {
                        // The 10005 branch takes the EPUB URL from resultState rather than
                        // data/item. It decodes the URL and then re-encodes only its file name, as
                        // queryPayResult does.
                        data = new CheckBuyResultMessage(5);
                        if (node == null || !node.hasChildNodes()) {
                            return data;
                        }
                        String epuburl = XmlUtils.getNodeText(node, "resultState/epuburl");
                        if (!TextUtils.isEmpty(epuburl)) {
                            try {
                                epuburl = URLDecoder.decode(epuburl, "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                            int s = epuburl.lastIndexOf("/");
                            int e = epuburl.lastIndexOf(".");
                            if (s > 0 && e > s) {
                                String vv = epuburl.substring(s + 1, e);
                                String xx = UrlEncodeUtils.encode(vv, "utf-8").replace("+", "%20");
                                epuburl = new StringBuilder(epuburl.substring(0, s + 1))
                                        .append(xx).append(epuburl.substring(e)).toString();
                            }
                            data.setEpubUrl(epuburl);
                        }
                        String desc = XmlUtils.getNodeText(node, "resultState/description");
                        // The description is stored even when absent, so the caller can get null
                        // here.
                        data.setDescription(desc);

                        String resType = XmlUtils.getNodeText(node, "data/item/resourceType");
                        if (!TextUtils.isEmpty(resType)) {
                            data.setType(Integer.parseInt(resType));
                        }
                        resType = XmlUtils.getNodeText(node, "data/item/priceType");
                        if (!TextUtils.isEmpty(resType)) {
                            data.setPriceType(Integer.parseInt(resType));
                        }
                        resType = XmlUtils.getNodeText(node, "data/item/epubPartUrl");
                        if (resType != null) {
                            try {
                                resType = URLDecoder.decode(resType, "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                        data.setEpubPartUrl(resType);
                        return data;
                    } else if ("10006".equals(code)) {
                        return new CheckBuyResultMessage(6);
                    } else if ("10004".equals(code)) {
                        return new CheckBuyResultMessage(-15);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return data;
    }

    /**
     * Builds the coupon panel from data/item/opCoupon. It returns null when that element is
     * missing or when anything inside throws. The id and count fall back to the 0 passed to
     * CommonUtils, and the two URLs are decoded.
     */
    private static PanelContainer parseOpCoupon(final Element node) {
        PanelContainer couponContainer = null;

        Element coupon = XmlUtils.findElement(node, "data/item/opCoupon");

        if (coupon != null) {
            try {
                PanelContainer container = new PanelContainer();
                long id = CommonUtils.getConfigLong(
                        XmlUtils.getNodeText(coupon, "userCouponID"), 0L);
                String money = XmlUtils.getNodeText(coupon, "userCouponMoney");
                String url = XmlUtils.getNodeText(coupon, "userCouponUrl");
                String helpUrl = XmlUtils.getNodeText(coupon, "userCouponHelpUrl");
                int count = CommonUtils.getConfigInt(
                        XmlUtils.getNodeText(coupon, "userCouponCount"), 0);
                List<PaymentOption> couponItemList =
                        new ArrayList<PaymentOption>();
                Element couponItem = XmlUtils.findElement(coupon, "userCoupon");
                // Each couponItem element becomes a PaymentOption built from its ucid, money,
                // tips, title and endDate attributes, in that order. Under the DOM getAttribute
                // contract, a missing attribute reads as an empty string.
                List<Element> couponItemNodeList = XmlUtils.findElements(couponItem, "couponItem");
                for (int i = 0; i < couponItemNodeList.size(); i++) {
                    Element element = couponItemNodeList.get(i);
                    String block = element.getAttribute("ucid");
                    String profile = element.getAttribute("money");
                    String cover = element.getAttribute("tips");
                    String payUrl = element.getAttribute("title");
                    String date = element.getAttribute("endDate");
                    couponItemList.add(new PaymentOption(block, profile,
                            cover, payUrl, date));
                }
                container = new PanelContainer(id, money,
                        decodeUrl(url), decodeUrl(helpUrl),
                        count, couponItemList);
                couponContainer = container;
            } catch (Exception e) {
                couponContainer = null;
                Logger.error(e);
            }
        }
        return couponContainer;
    }

    /**
     * Builds the ChargeInfo from data/item/payment: recharge prices, pay ways, show flags, a
     * decoded order URL, a decoded order-inquiry URL and an optional PayInfo. It returns null when
     * there is no payment element or when a step inside the try throws.
     */
    private static ChargeInfo parsePaymentInfo(final Element node) {
        ChargeInfo data = null;
        final Element payment = XmlUtils.findElement(node, "data/item/payment");
        try {
            if (payment != null) {
                List<Element> list = null;
                String showOrder = XmlUtils.getNodeText(payment, "showOrder");
                String showOtherPay = XmlUtils.getNodeText(payment, "showOtherPay");
                String orderUrl = XmlUtils.getNodeText(payment, "orderUrl");
                Element recharge = XmlUtils.findElement(payment, "recharge");
                List<ChargePrice> rechargeItemList = null;
                if (recharge != null) {
                    list = XmlUtils.findElements(recharge, "rechargeItem");
                }
                // rechargeItemList stays null, not empty, when the recharge element or its
                // rechargeItem children are missing; payItemList below follows the same rule.
                if (list != null && !list.isEmpty()) {
                    rechargeItemList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        Element item = list.get(i);
                        String money = item.getAttribute("money");
                        String virtual = item.getAttribute("virtual");
                        // The third ChargePrice argument comes from the "amount" attribute.
                        String icon = item.getAttribute("amount");
                        rechargeItemList.add(new ChargePrice(money, virtual, icon));
                    }
                }
                Element paylist = XmlUtils.findElement(payment, "paylist");
                List<Element> payitemNodeList = null;
                if (paylist != null) {
                    payitemNodeList = XmlUtils.findElements(paylist, "payItem");
                }
                List<ChargePayWay> payItemList = null;
                if (payitemNodeList != null
                        && !payitemNodeList.isEmpty()) {
                    payItemList = new ArrayList<>();
                    for (int i = 0; i < payitemNodeList.size(); i++) {
                        Element payitem = payitemNodeList.get(i);
                        String profile = payitem.getAttribute("icon");
                        String cover = payitem.getAttribute("name");
                        String title = payitem.getAttribute("paytype");
                        payItemList.add(new ChargePayWay(profile, cover,
                                title));
                    }
                }
                Element payInfo = XmlUtils.findElement(payment, "payInfo");
                PayInfo payInfoNode = null;
                // Only the first payItem under payInfo is read, and only payType "7" or "2"
                // produces a PayInfo. Each of these types reads its own set of attributes and uses
                // its own PayInfo constructor, and any other type leaves PayInfo null.
                if (payInfo != null) {
                    Element item = XmlUtils.findElement(payInfo, "payItem");
                    if (item != null && "7".equals(item.getAttribute("payType"))) {
                        String appId = item.getAttribute("appId");
                        String partnerId = item.getAttribute("partnerId");
                        String prepayId = item.getAttribute("prepayId");
                        String packageId = item.getAttribute("package");
                        String nonceStr = item.getAttribute("nonceStr");
                        String timeStamp = item.getAttribute("timeStamp");
                        String sign = item.getAttribute("sign");
                        String payType = item.getAttribute("payType");
                        payInfoNode = new PayInfo(appId, partnerId, prepayId,
                                packageId, nonceStr, timeStamp, sign, payType);
                    } else if (item != null && "2".equals(item.getAttribute("payType"))) {
                        String inputCharset = item.getAttribute("_input_charset");
                        String body = item.getAttribute("body");
                        String itBPay = item.getAttribute("it_b_pay");
                        String notifyUrl = item.getAttribute("notify_url");
                        String outTradeNo = item.getAttribute("out_trade_no");
                        String partner = item.getAttribute("partner");
                        String paymentType = item.getAttribute("payment_type");
                        String sellerId = item.getAttribute("seller_id");
                        String service = item.getAttribute("service");
                        String subject = item.getAttribute("subject");
                        String totalFee = item.getAttribute("total_fee");
                        String signType = item.getAttribute("sign_type");
                        String sign = item.getAttribute("sign");
                        String payType = item.getAttribute("payType");
                        String orderInfo = item.getAttribute("order_info");
                        payInfoNode = new PayInfo(sign, payType,
                                inputCharset, body, itBPay, notifyUrl, outTradeNo, partner,
                                paymentType, sellerId, service, totalFee, subject, signType, orderInfo);
                    }
                }
                // The order URL is decoded before it is stored. payOrderInquiry is decoded the
                // same way afterwards, and a null value stays null.
                data = new ChargeInfo(rechargeItemList, payItemList,
                        showOrder, showOtherPay, decodeUrl(orderUrl));
                String payOrderInquiry = XmlUtils.getNodeText(payment, "payOrderInquiry");
                payOrderInquiry = decodeUrl(payOrderInquiry);
                data.setPayOrderInquiry(payOrderInquiry);
                data.setPayInfo(payInfoNode);
            }
        } catch (Exception e) {
            data = null;
            Logger.error(e);
        }
        return data;
    }

    /**
     * Decodes a URL-encoded value as UTF-8 and returns null as it is. '+' becomes a space, so
     * "a%2Fb+c" gives "a/b c". A malformed '%' escape makes URLDecoder throw
     * IllegalArgumentException, which is not caught here and so reaches the caller.
     */
    private static String decodeUrl(String url) {
        if (url != null) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Parses a batch-purchase reply. Code 0 gives 5 with the message, bought chapter count,
     * prices, balance, gift, unbought count and decoded href. 10001 goes to
     * buildErrorMessageFromXml, and any other code gives -12 with the description and the decoded
     * errorList entries. An exception leaves whatever data held when it was thrown, which is still
     * -90 if the exception comes from inside buildErrorMessageFromXml.
     */
    public static ResultMessage parseBatchPurchaseResult(final Document requestData) {
        ResultMessage data = new ResultMessage(-90);
        if (requestData != null) {
            try {
                Element node = requestData.getDocumentElement();
                if (node != null && node.hasChildNodes()) {
                    String code = XmlUtils.getNodeText(node, "resultState/code");
                    if ("0".equals(code)) {
                        data = new ResultMessage(5);
                        String box = XmlUtils.getNodeText(node,
                                "data/item/message");
                        data.setDescription(box);
                        box = XmlUtils.getNodeText(node,
                                "data/item/buyChpNum");
                        if (!TextUtils.isEmpty(box)) {
                            data.setBuyChapterNum(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/bookNeedOriPrice");
                        if (!TextUtils.isEmpty(box)) {
                            data.setBookNeedOriPrice(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/bookNeedPrice");
                        if (!TextUtils.isEmpty(box)) {
                            data.setBookNeedPrice(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/userBalance");
                        if (!TextUtils.isEmpty(box)) {
                            data.setUserBalance(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/userGift");
                        if (!TextUtils.isEmpty(box)) {
                            data.setUserGift(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(node, "data/item/noBuyNum");
                        if (!TextUtils.isEmpty(box)) {
                            data.setNoBuyNum(Long.parseLong(box));
                        }

                        box = XmlUtils.getNodeText(node, "data/item/hrefurl");
                        if (box != null) {
                            try {
                                box = URLDecoder.decode(box, "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                        data.setHrefUrl(box);
                    } else if ("10001".equals(code)) {
                        data = buildErrorMessageFromXml(node, code);
                    } else {
                        String message = XmlUtils.getNodeText(node, "resultState/description");
                        data = new ResultMessage(-12, code, message);
                        Element errorlist = XmlUtils.findElement(node, "resultState/errorList");
                        if (errorlist != null) {
                            List<Element> list = XmlUtils.findElements(errorlist, "error");
                            if (list != null && !list.isEmpty()) {
                                for (Element item : list) {
                                    // A null error text is passed to addError unchanged; only
                                    // texts that are not null get decoded.
                                    String error = XmlUtils.getText(item);
                                    if (error != null) {
                                        try {
                                            error = URLDecoder.decode(error, "UTF-8");
                                        } catch (UnsupportedEncodingException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    data.addError(error);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return data;
    }

    /**
     * Parses a purchase-and-download reply. Non-zero codes return early: 10001 through
     * buildErrorMessageFromXml, and others as -12 with the description and decoded errors. Code 0
     * gives 5 with balances from resultState, attributes of the data element, and entries gathered
     * from every data/item.
     */
    public static ResultMessage parseDownloadResult(final Document requestData) {
        ResultMessage data = new ResultMessage(-90);
        if (requestData != null) {
            try {
                Element node = requestData.getDocumentElement();
                if (node == null) {
                    return data;
                }
                if (!node.hasChildNodes()) {
                    return data;
                }
                String code = XmlUtils.getNodeText(node, "resultState/code");
                if (!"0".equals(code)) {
                    if ("10001".equals(code)) {
                        // If buildErrorMessageFromXml throws, for example on a non-numeric price,
                        // the catch below returns the -90 default.
                        return buildErrorMessageFromXml(node, code);
                    }
                    String message = XmlUtils.getNodeText(node, "resultState/description");
                    data = new ResultMessage(-12, code, message);
                    Element errorlist = XmlUtils.findElement(node, "resultState/errorList");
                    if (errorlist != null) {
                        List<Element> list = XmlUtils.findElements(errorlist, "error");
                        if (list != null && !list.isEmpty()) {
                            for (Element item : list) {
                                String error = XmlUtils.getText(item);
                                try {
                                    if (!TextUtils.isEmpty(error)) {
                                        error = URLDecoder.decode(error, "UTF-8");
                                    }
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                }
                                data.addError(error);
                            }
                        }
                    }
                    return data;
                }
                data = new ResultMessage(5);
                String box = XmlUtils.getNodeText(node,
                        "resultState/description");
                data.setDescription(box);
                box = XmlUtils.getNodeText(node,
                        "resultState/userBalance");
                if (!TextUtils.isEmpty(box)) {
                    data.setUserBalance(Long.parseLong(box));
                }
                box = XmlUtils.getNodeText(node,
                        "resultState/userGift");
                if (!TextUtils.isEmpty(box)) {
                    data.setUserGift(Long.parseLong(box));
                }
                Element dataEle = XmlUtils.findElement(node, "data");
                if (dataEle != null) {
                    String downloadCount = dataEle
                            .getAttribute("downloadcount");
                    if (!TextUtils.isEmpty(downloadCount)
                            && TextUtils.isDigitsOnly(downloadCount)) {
                        try {
                            data.setDownloadCount(Integer.parseInt(downloadCount));
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                    String downurl = dataEle.getAttribute("epuburl");
                    if (!TextUtils.isEmpty(downurl)) {
                        try {
                            downurl = URLDecoder.decode(downurl, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        int s = downurl.lastIndexOf("/");
                        int e = downurl.lastIndexOf(".");
                        if (s > 0 && e > s) {
                            String vv = downurl.substring(s + 1, e);
                            String xx = UrlEncodeUtils.encode(vv, "utf-8").replace("+", "%20");
                            downurl = new StringBuilder(downurl.substring(0, s + 1))
                                    .append(xx).append(downurl.substring(e)).toString();
                        }
                        data.setEpubUrl(downurl);
                    }
                    data.setDataMessage(dataEle.getAttribute("message"));
                }
                // Each item is checked for two shapes independently, so one item can add both a
                // download URL and a ResultItem.
                List<Element> list = XmlUtils.findElements(node, "data/item");
                if (list != null && list.size() > 0) {
                    for (Element item : list) {
                        if (item != null) {
                            String bookId = item
                                    .getAttribute("id");
                            String url = XmlUtils.getNodeText(item, "downloadUrl");
                            String chapterId = item.getAttribute("crid");
                            // First shape: an id attribute and a downloadUrl child, both
                            // non-empty. A missing attribute reads as an empty string here, which
                            // fails this test.
                            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(url)) {
                                try {
                                    url = URLDecoder.decode(url, "UTF-8");
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                }
                                int s = url.lastIndexOf("/");
                                int e = url.lastIndexOf(".");
                                if (s > 0 && e > s) {
                                    String vv = url.substring(s + 1, e);
                                    String xx = UrlEncodeUtils.encode(vv, "utf-8").replace("+", "%20");
                                    url = new StringBuilder(url.substring(0, s + 1))
                                            .append(xx).append(url.substring(e)).toString();
                                }
                                data.addDownloadUrl(bookId, url);
                                // An empty or non-numeric crid throws NumberFormatException, which
                                // is ignored, so the URL is kept without a chapter id.
                                try {
                                    data.addChapterId(Long.parseLong(chapterId));
                                } catch (NumberFormatException ex) {
                                }
                            }

                            bookId = item.getAttribute("bookid");
                            String bookname = item.getAttribute("bookname");
                            url = item.getAttribute("downurl");
                            String ebaiurl = item.getAttribute("downparturl");
                            // Second shape: the bookid, bookname and downurl attributes must all
                            // be non-empty. downparturl may be empty, and then it passes through
                            // encodeUrlFileName unchanged because it has no slash.
                            if (!TextUtils.isEmpty(bookId)
                                    && !TextUtils.isEmpty(bookname)
                                    && !TextUtils.isEmpty(url)) {
                                url = encodeUrlFileName(url);
                                ebaiurl = encodeUrlFileName(ebaiurl);
                                data.addItem(new ResultItem(bookId, bookname,
                                        url, ebaiurl));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception in the middle of the loop keeps result code 5 and the entries added
                // before it was thrown.
                Logger.error(e);
            }
        }
        return data;
    }

    private static String encodeUrlFileName(String url) throws UnsupportedEncodingException {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        int s = url.lastIndexOf("/");
        int e = url.lastIndexOf(".");
        if (s > 0 && e > s) {
            String vv = url.substring(s + 1, e);
            String xx = UrlEncodeUtils.encode(vv, "utf-8").replace("+", "%20");
            url = new StringBuilder(url.substring(0, s + 1))
                    .append(xx).append(url.substring(e)).toString();
        }
        return url;
    }

    /**
     * Builds a -12 pay-choice message from a JSON PayResultBean. The head code, title and tips are
     * always set; the pay items and gift flag are set only when iserror is "1" and the pay list is
     * non-empty. getData() is used without a null test, so a bean without data throws to the
     * caller, which queryPayResult turns into -12.
     */
    public static ResultMessage buildPayErrorMessage(final PayResultBean node, final String headCode) {
        ResultMessage data = new ResultMessage(-12);
        data.setHeadCode(headCode);
        String iserror = node.getData().getIserror();
        data.setHeadTitle(node.getData().getHeadtitle());
        data.setTopTip(node.getData().getToptip());
        data.setBottomTip(node.getData().getBottomtip());
        if (!TextUtils.isEmpty(iserror) && TextUtils.isDigitsOnly(iserror)
                && "1".equals(iserror)) {
            ArrayList<PayResultBean.Data.PayError.PayItem> paylist = node.getData().getPayError().getPaylist();
            if (paylist != null && paylist.size() > 0) {
                ArrayList<PayItem> list = new ArrayList<>();
                for (int i = 0; i < paylist.size(); i++) {
                    PayResultBean.Data.PayError.PayItem payitem = paylist.get(i);
                    String icon = payitem.getSrc();
                    String payUrl = payitem.getHref();
                    String text = payitem.getTitle();
                    String lastChoice = payitem.getIsLastPay();
                    String type = payitem.getActType();
                    int acttype = 0;
                    try {
                        // An act type that is not an integer is logged and left as 0.
                        acttype = Integer.parseInt(type);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    list.add(new PayItem(icon, text, payUrl,
                            "1".equals(lastChoice), acttype));
                }
                data.setPayItems(list);
                data.setIsGiftBuy(node.getData().getIsgiftbuy());
            }
        }
        return data;
    }

    /**
     * The XML counterpart of buildPayErrorMessage: a -12 message with the head code, filled in
     * only when the data element's iserror attribute is "1". Only the first data/item is read, and
     * its titles, tips, pay items, gift flag, ad tip and counts are copied.
     */
    public static ResultMessage buildErrorMessageFromXml(final Element node, final String headCode) {
        ResultMessage data = new ResultMessage(-12);
        data.setHeadCode(headCode);
        Element dataElement = XmlUtils.findElement(node, "data");
        if (dataElement != null) {
            String iserror = dataElement.getAttribute("iserror");
            if (!TextUtils.isEmpty(iserror) && TextUtils.isDigitsOnly(iserror)
                    && "1".equals(iserror)) {
                List<Element> list = XmlUtils.findElements(node, "data/item");
                if (list != null && list.size() > 0) {
                    Element sip = list.get(0);
                    if (sip != null) {
                        data.setHeadTitle(XmlUtils.getNodeText(sip, "headtitle"));
                        data.setTopTip(XmlUtils.getNodeText(sip, "toptip"));
                        data.setBottomTip(XmlUtils.getNodeText(sip, "bottomtip"));
                        List<Element> listPay = null;
                        ArrayList<PayItem> pay = new ArrayList<>();
                        listPay = XmlUtils.findElements(sip, "paylist/payitem");
                        // The src, href and title of each payitem are URL-decoded when non-empty.
                        // islastpay "1" marks the last choice, and an acttype that is not an
                        // integer becomes 0.
                        if (listPay != null && listPay.size() > 0) {
                            for (Element item : listPay) {
                                if (item != null) {
                                    String icon = item.getAttribute("src");
                                    try {
                                        if (!TextUtils.isEmpty(icon)) {
                                            icon = URLDecoder.decode(icon, "UTF-8");
                                        }
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }
                                    String payUrl = item.getAttribute("href");
                                    try {
                                        if (!TextUtils.isEmpty(payUrl)) {
                                            payUrl = URLDecoder.decode(payUrl, "UTF-8");
                                        }
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }
                                    String text = item.getAttribute("title");
                                    try {
                                        if (!TextUtils.isEmpty(text)) {
                                            text = URLDecoder.decode(text, "UTF-8");
                                        }
                                    } catch (UnsupportedEncodingException e1) {
                                        e1.printStackTrace();
                                    }
                                    String lastChoice = item.getAttribute("islastpay");
                                    String type = item.getAttribute("acttype");
                                    int acttype = 0;
                                    try {
                                        acttype = Integer.parseInt(type);
                                    } catch (Exception e) {
                                        Logger.error(e);
                                    }
                                    pay.add(new PayItem(icon, text, payUrl,
                                            "1".equals(lastChoice), acttype));
                                }
                            }
                        }
                        // Unlike the JSON version, the pay item list is set here even when it is
                        // empty.
                        data.setPayItems(pay);
                        data.setIsGiftBuy(XmlUtils.getNodeText(sip, "isgiftbuy"));
                        data.setAdTip(XmlUtils.getNodeText(sip, "adtip"));
                        String box = XmlUtils.getNodeText(sip,
                                "buyChpNum");
                        // A non-numeric count throws NumberFormatException out of this method, and
                        // the calling parser's catch then returns its -90 default.
                        if (!TextUtils.isEmpty(box)) {
                            data.setBuyChapterNum(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(sip, "bookNeedOriPrice");
                        if (!TextUtils.isEmpty(box)) {
                            data.setBookNeedOriPrice(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(sip, "bookNeedPrice");
                        if (!TextUtils.isEmpty(box)) {
                            data.setBookNeedPrice(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(sip, "userBalance");
                        if (!TextUtils.isEmpty(box)) {
                            data.setUserBalance(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(sip, "userGift");
                        if (!TextUtils.isEmpty(box)) {
                            data.setUserGift(Long.parseLong(box));
                        }
                        box = XmlUtils.getNodeText(sip, "noBuyNum");
                        if (!TextUtils.isEmpty(box)) {
                            data.setNoBuyNum(Long.parseLong(box));
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * 根据类型获取下载目录
     */
    private static String getDownloadDirFor(int type, final long resourceId) {
        String fileName;
        // Types 3, 2 and 1 map to magazineDownloadDir, cartoonDownloadDir and eBookDownloadDir,
        // with the id as a subfolder. For example, type 1 and id 42 give
        // "/download/eBookOnLine/42/" when the separator is '/'. Any other type gives null.
        if (type == 3) {
            fileName = magazineDownloadDir + resourceId + File.separator;
        } else if (type == 2) {
            // 漫画
            fileName = cartoonDownloadDir + resourceId + File.separator;
        } else if (type == 1) {
            // 整本电子书
            fileName = eBookDownloadDir + resourceId + File.separator;
        } else {
            fileName = null;
        }
        return fileName;
    }

    /**
     * Removes files from the entity's download folder through FileUtils.deleteFiltered with a
     * DownloadDirFilter. It does nothing for a null entity or an id of -1.
     */
    public static void scanDownloadedFile(final PaymentEntity entityGroup) {
        if (entityGroup != null) {
            long id = entityGroup.getIdAsLong();
            if (id != -1) {
                String downloadFile = "";
                // Status 9 maps to folder type 1, status 10 to type 2 and status 7 to type 3. Any
                // other status leaves the empty string, which skips the delete.
                switch (entityGroup.getStatus()) {
                    case 9:
                        downloadFile = getDownloadDirFor(1, id);
                        break;
                    case 10:
                        downloadFile = getDownloadDirFor(2, id);
                        break;
                    case 7:
                        downloadFile = getDownloadDirFor(3, id);
                        break;
                }
                if (!TextUtils.isEmpty(downloadFile)) {
                    // The relative folder is resolved against writable storage, and deletion only
                    // runs when that folder exists.
                    File file = new File(StoragePaths.getWritableFilePath(downloadFile));
                    if (file.exists()) {
                        FileUtils.deleteFiltered(file, new DownloadDirFilter());
                    }
                }
            }
        }
    }
}
