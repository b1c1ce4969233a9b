/*
 * Stand-in for the QQ SDK com.tencent.tauth (outside code, not served by any registry): the screen
 * the SDK starts for a share's result, standing for the QQ app. There is no QQ here: a share with a
 * title and a link is answered as done ({"ret":0}), one without them as a parameter error, as QQ
 * refuses it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class AuthActivity extends Activity {
    static final String KEY_RESPONSE = "key_response";
    static final String KEY_ERROR_CODE = "key_error_code";
    static final String KEY_ERROR_MSG = "key_error_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent answer = new Intent();
        if (TextUtils.isEmpty(request.getStringExtra("title")) || TextUtils.isEmpty(request.getStringExtra("targetUrl"))) {
            answer.putExtra(KEY_ERROR_CODE, -6);
            answer.putExtra(KEY_ERROR_MSG, "title and targetUrl are required");
        } else {
            answer.putExtra(KEY_RESPONSE, "{\"ret\":0}");
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
