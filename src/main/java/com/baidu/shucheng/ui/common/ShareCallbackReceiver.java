/*
 * A broadcast receiver for share results aimed at one web view, which it holds weakly. It can
 * notify the page's script with the handle id and op key. It can also report the share to the
 * server by op key, then show the server's message or a fallback toast.
 */
package com.baidu.shucheng.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.ShareResultEntity;
import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.lang.ref.WeakReference;

class ShareCallbackReceiver extends BroadcastReceiver {

    private WeakReference<BaseWebView> viewRef;

    ShareCallbackReceiver(BaseWebView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cooldown key is the fixed number 50010 rather than a view hash, so every instance of
        // this receiver shares one throttle.
        if (CommonUtils.isCooldownElapsed(50010, 300) && viewRef != null) {
            BaseWebView webView = viewRef.get();
            if (webView != null) {
                boolean cbNative = intent.getBooleanExtra("key_cb_native", false);
                String handleId = intent.getStringExtra("key_handle_id");
                boolean cbServer = intent.getBooleanExtra("key_cb_server", false);
                String cbOpKey = intent.getStringExtra("key_cb_op_key");
                boolean hasOpKey = !TextUtils.isEmpty(cbOpKey);

                // The page is called back only when the native flag, the handle id and the op key
                // are all present.
                if (cbNative && !TextUtils.isEmpty(handleId) && hasOpKey) {
                    String script = "$.WX.nativeCallback({\"handleId\":\"" + handleId + "\", \"cbOpkey\":\"" + cbOpKey + "\"})";
                    webView.loadUrl("javascript:" + script);
                }

                // The fallback toast appears whenever the server path is skipped or returns no
                // message. For example, cbServer true with an empty op key goes straight to the
                // fallback.
                if (cbServer && hasOpKey) {
                    ShareResultEntity result = NdDataHelper.shareCbServer(cbOpKey);
                    if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                        ToastHelper.showShort(result.getMessage());
                    } else {
                        ToastHelper.showShortResId(R.string.w8);
                    }
                } else {
                    ToastHelper.showShortResId(R.string.w8);
                }
            }
        }
    }
}
