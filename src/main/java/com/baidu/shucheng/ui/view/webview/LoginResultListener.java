/*
 * Receives the avatar upload result that follows a login and, when the upload succeeds, calls a
 * page JavaScript function. It passes the stored argument and the uploaded image URL read from the
 * response's "res" field.
 */
package com.baidu.shucheng.ui.view.webview;

import android.graphics.Bitmap;

import com.baidu.shucheng91.zone.account.AvatarListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

class LoginResultListener implements AvatarListener {

    /**
     * Accepts only dotted JavaScript identifiers such as "app.onAvatar"; a value like "f();x"
     * fails, so only a plain function reference is spliced into the javascript: URL.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    final LoginThenJsTask parent;

    LoginResultListener(LoginThenJsTask parent) {
        this.parent = parent;
    }

    @Override
    public void onImageSelected(Bitmap bitmap) {
    }

    @Override
    public void onUploadResult(int errorCode, String errorMsg) {
        if (errorCode == 0) {
            // If the body is not JSON or lacks "res", url stays empty and the call still goes out
            // with an empty string.
            String url = "";
            try {
                JSONObject jsonObject = new JSONObject(errorMsg);
                url = jsonObject.getString("res");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (parent.jsFunction == null || !JS_FUNCTION_NAME.matcher(parent.jsFunction).matches()) {
                return;
            }
            // Arguments are passed as quoted JS string literals.
            parent.host.webview.loadUrl("javascript:" + parent.jsFunction + "("
                    + JSONObject.quote(String.valueOf(parent.jsArgument)) + ", " + JSONObject.quote(url) + ")");
        }
    }
}
