/*
 * Parses JSON calls from page script and routes them by apiName. link_to loads a URL, view_to
 * opens a native screen through WebViewActionHandler, and native_call is passed to
 * WebViewJsBridge. Repeated view_to calls are debounced by comparing them with a record of the
 * previous call.
 */
package com.baidu.shucheng.ui.view.webview;

import com.baidu.shucheng91.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

class JsCallDispatcher implements JsCallHandler {
    private WebViewJsBridge nativeCall;
    private JsCallRecord lastCall;

    @Override
    public void handleCall(BaseWebView view, String json) {
        try {
            LogUtil2.log("JSCall:" + json);
            JSONObject jsonObject = new JSONObject(json);
            // A missing apiName throws JSONException, which is printed, and the call is dropped.
            String type = jsonObject.getString("apiName");
            JSONObject params = jsonObject.optJSONObject("params");
            if ("link_to".equals(type)) {
                String url = params.optString("href");
                view.loadUrl(url);
            } else if ("view_to".equals(type)) {
                if (shouldHandle(json)) {
                    String key = params.getString("screen");
                    JSONObject data = params.optJSONObject("data");
                    WebViewActionHandler handler = new WebViewActionHandler(
                            view);
                    handler.dispatch(key, data);
                }
            } else if ("native_call".equals(type)) {
                String handleId = params.optString("handleId");
                String jsFunc = params.getString("appFunc");
                JSONObject data = params.optJSONObject("data");
                // Keeps the latest bridge so that release can free its pay handler.
                nativeCall = new WebViewJsBridge(view);
                nativeCall.dispatchCall(jsFunc, data, handleId);
            }

            // Recorded after every parsed call, including suppressed ones. So taps repeated every
            // 500 ms keep extending the suppression.
            lastCall = new JsCallRecord(this, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean shouldHandle(String json) {
        if (json == null) {
            return false;
        }
        if (lastCall == null) {
            return true;
        } else {
            // Identical JSON within 800 ms is skipped. A call at 0 ms repeated at 500 ms is
            // dropped, while a repeat at 900 ms is handled. Different JSON passes unless the
            // hashes collide.
            if (System.currentTimeMillis() - lastCall.time > 800) {
                return true;
            } else {
                return lastCall.hash != json.hashCode();
            }
        }
    }

    public void release() {
        if (nativeCall != null) {
            nativeCall.releasePayHandler();
            nativeCall = null;
        }
    }

}
