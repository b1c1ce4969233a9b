/*
 * Starts an Alipay payment for a web view. create stores the order string and the two scripts, and
 * pay hands the order to AlipayPayer together with an AlipayResultHandler. loadUrl lets that
 * handler run a script back in the same view. The activity given to the payer is the view's own
 * context when that is an Activity, otherwise whatever ActivityStackManager pops. Errors during
 * submission are logged and shown as a toast, not thrown.
 */
package com.baidu.shucheng.ui.view.webview.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.ToastHelper;

public class AlipayHelper {

    private final String payInfo;
    private final String successScript;
    private final String failScript;
    final BaseWebView webView;

    private AlipayHelper(BaseWebView webView, String payInfo, String successScript, String failScript) {
        this.webView = webView;
        this.payInfo = payInfo;
        this.successScript = successScript;
        this.failScript = failScript;
    }

    public static AlipayHelper create(BaseWebView webView, String payInfo, String successScript, String failScript) {
        AlipayHelper alipayHelper = new AlipayHelper(webView, payInfo, successScript, failScript);
        return alipayHelper;
    }

    public void pay() {
        startAlipay(this.payInfo, this.successScript, this.failScript);
    }

    private void startAlipay(String alipayJsonStr, String successScript, String failScript) {
        // A missing view or an empty order string returns before anything is logged or submitted.
        if (null == webView || android.text.TextUtils.isEmpty(alipayJsonStr)) {
            return;
        }

        try {

            Log.d("AlipayHelper", "payInfo:" + alipayJsonStr);

            AlipayPayer alipayPayer = new AlipayPayer();
            // Request code 1 comes back as msg.what, and 1 is the only case AlipayResultHandler
            // acts on.
            boolean isSubmitOK = alipayPayer.pay(
                    alipayJsonStr,
                    new AlipayResultHandler(this, successScript, failScript),
                    1,
                    resolveActivity());

            if (isSubmitOK) {
                Log.d("AlipayHelper", "");
            }
        } catch (Exception e) {
            Log.e("AlipayHelper", e.getMessage());
            ToastHelper.showShort(e.getMessage());
        }
    }

    private Activity resolveActivity() {
        Context context = webView.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Used when the view's context is not an Activity; which activity comes back is decided by
        // ActivityStackManager.
        return ActivityStackManager.getInstance().popActivity();
    }

    /**
     * Ignores a null view and a null or empty script, so an absent script is a no-op.
     */
    final void loadUrl(String uri) {
        if (null != webView && !android.text.TextUtils.isEmpty(uri)) {
            webView.loadUrl(uri);
        }
    }
}
