/*
 * Turns a click on an ad into an action chosen by the ad's landing type. A download starts a
 * service at once on Wi-Fi, or after a confirm dialog on any other network. A web landing page
 * opens in the SDK web view or in the system browser. handleClick stores the clicked ad in adData,
 * which every later step reads, and the dialog's buttons call back into this same instance. The
 * optional listener gets a status text through onCloseFailed before each download and before each
 * web-view or browser open.
 */
package com.baidu.dq.advertise.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.listener.AdEventListener;
import com.baidu.dq.advertise.service.DownLoadService;
import com.baidu.dq.advertise.types.OpenMode;
import com.baidu.dq.advertise.ui.AdBrowserView;
import com.baidu.dq.advertise.ui.BaseAdView;
import com.baidu.dq.advertise.util.AdLog;

/**
 * 点击事件下载类
 */
public class AdClickHandler {
    private Context context;
    private BaseAdView viewContainer;
    private AdInfo adData;
    /**
     * Created on the first openInWebView call and reused by later calls on this handler.
     */
    private AdBrowserView browserView = null;
    /**
     * Null when the three-argument constructor is used, so every use checks for null first.
     */
    private AdEventListener statusNotifier;

    public AdClickHandler(Context context, BaseAdView container, AdInfo ad){
        this.context = context;
        this.viewContainer = container;
        this.adData = ad;
    }

    public AdClickHandler(Context context, BaseAdView container, AdInfo ad, AdEventListener listener){
        this(context, container, ad);
        this.statusNotifier = listener;
    }

    /**
     * 根据广告的打开方式处理点击
     */
    public void handleClick(AdInfo ad) {
        // Replaces the ad given at construction, so the download service and the page openers,
        // including those run later from the dialog, use this ad.
        adData = ad;
        // A click on an ad with no landing type does nothing.
        if (adData.landingType != null){
            switch (adData.landingType) {
                case DOWNLOAD:
                    // Any exception from the network check or from building the dialog is logged,
                    // and the click is dropped.
                    try {
                        String networkType = getNetworkType(context);
                        // Only the exact WIFI result from getNetworkType skips the prompt. A
                        // mobile or unconnected network shows the dialog with that network's
                        // label.
                        if (networkType.equals("WIFI")) {
                            startDownloadService();
                        } else {
                            showDownloadConfirm(networkType);
                        }
                    } catch (Exception e) {
                        AdLog.logException(e);
                    }
                    break;
                case WEBVIEW:
                    // The container's open mode picks where the page opens. Any mode other than
                    // the two handled here does nothing.
                    if (viewContainer.openMode == OpenMode.SDKBROWSER) {
                        openInBrowser();
                    } else if (viewContainer.openMode == OpenMode.SDKWEBVIEW) {
                        openInWebView();
                    } else if (viewContainer.openMode == OpenMode.APPMANAGE) {
                    }
                    break;
                case BROWSER:
                    // The BROWSER landing type loads the page in the SDK web view.
                    openInWebView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 启动service，开始下载
     */
    public void startDownloadService() {
        // The listener is told before the service starts, so it is notified even when starting
        // fails.
        if (statusNotifier != null) {
            statusNotifier.onCloseFailed("进入下载");
        }

        try {
            Intent intent = new Intent(context,DownLoadService.class);

            // The download URL comes from content, while the page openers use title.
            intent.putExtra("url", adData.content);
            intent.putExtra("adpUserId", adData.adpUserId);
            intent.putExtra("pkg", adData.packageName);
            intent.putExtra("placeid", adData.placeId);// 广告位id
            // A null creativeType throws here and falls into the catch below, so no service is
            // started.
            intent.putExtra("adtype", adData.creativeType.getCode());// 广告类型
            intent.putExtra("finalPrice", adData.finalPrice);// 出价
            intent.putExtra("chargingMode", adData.chargingMode);// 扣费模式
            intent.putExtra("token", adData.token);// 回传的token
            intent.putExtra("planId", adData.planId);
            intent.putExtra("unitId", adData.unitId);
            intent.putExtra("ideaId", adData.ideaId);
            intent.putExtra("ideaType", adData.ideaType);

            context.startService(intent);
        } catch (Exception e) {
            // A failure is only logged, and the caller gets no signal.
            AdLog.error("启动Service失败:" + e.getMessage());
        }
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetworkType(Context context) {
        // Label returned when no network is connected, or when the network's type is neither WIFI
        // nor MOBILE.
        String netType = "未知";

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, and the check below handles
        // that case.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            // The match ignores case, but the return value is always upper-case WIFI, which is the
            // exact string handleClick compares against.
            if (type.equalsIgnoreCase("WIFI")) {
                return "WIFI";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                netType = "运营商网络";
            }
        }

        return netType;
    }

    /**
     * 提示用户下载方法，弹框。
     * @param netType 网络类型
     */
    private void showDownloadConfirm(final String netType) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("检测到您当前网络为" + netType+",确定下载吗？")
                .setPositiveButton("确定", new ConfirmClickListener(this))
                .setNegativeButton("取消", new CancelClickListener(this))
                .create();
        // Touching outside the dialog does not close it, so the user must press one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * 在WebView内部加载着陆页
     */
    public void openInWebView() {
        if (browserView == null) {
            browserView = AdBrowserView.getInstance(context);
        }

        // The title field is loaded as the URL into the shared browser view, together with the
        // container.
        browserView.loadUrl(adData.title, viewContainer);

        if (statusNotifier != null) {
            statusNotifier.onCloseFailed("进入浏览器");
        }
    }

    /**
     * 在手机浏览器内加载着陆页
     */
    public void openInBrowser() {
        if (statusNotifier != null) {
            statusNotifier.onCloseFailed("进入浏览器");
        }

        try {
            Intent brower = new Intent();
            brower.setAction(Intent.ACTION_VIEW);
            // The title field is used as the page URL. An error while starting the activity is
            // caught and logged at debug level.
            brower.setData(Uri.parse(adData.title));

            context.startActivity(brower);
        } catch (Exception e) {
            AdLog.debug("跳转到浏览器异常" + e.getMessage());
        }
    }
}
