/*
 * Opened when a Huawei push notification is tapped. It forwards the tap as a PUSH_PD broadcast
 * with push_type 1, carrying the text after arg= in its data URI, then closes itself at once.
 */
package com.nd.android.pandareader.push.huawei;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class HuaweiClickActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = new Intent();
            intent.setAction("com.nd.android.pandareader.action.PUSH_PD");
            intent.putExtra("push_type", 1);
            intent.putExtra("push_from", "huawei");
            intent.putExtra("push_custom_message", getPushArgs());
            sendBroadcast(intent);
        } finally {
            finish();
        }

    }

    private String getPushArgs() {
        Intent intent = getIntent();
        if (intent == null) {
            return "{}";
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return "{}";
        }
        String uriText = uri.toString();
        if (TextUtils.isEmpty(uriText)) {
            return "{}";
        }

        int pos = uriText.indexOf("arg=");
        if (pos < 0) {
            return "{}";
        }

        return uriText.substring(pos + "arg=".length());
    }
}
