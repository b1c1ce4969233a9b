/*
 * Receives broadcasts from the push layer and dispatches on the integer "push_type" extra: 0
 * registers the device's push binding, 1 opens content described by a custom message, and 3
 * records a notification statistic. A custom message carries an API name and a URL; each supported
 * name logs a click and launches a different screen, while unknown or unreadable messages open the
 * main screen.
 */
package com.baidu.shucheng91.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.CustomPushMessage;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.util.StatHelper;

public class PushPandaReaderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // -1 is the default when the extra is absent, which lands in the ignored default
            // branch.
            int pushType = intent.getIntExtra("push_type", -1);
            String pushFrom = intent.getStringExtra("push_from");
            switch (pushType) {
                case 0:
                    // onReceive runs on the main thread; the main looper is passed on to
                    // registerPush for its DataLoader.
                    PushConfigManager.registerPush(context, Looper.getMainLooper());
                    return;
                case 1:
                    handleCustomMessage(context, intent.getStringExtra("push_custom_message"), pushFrom);
                    return;
                case 3:
                    StatHelper.logPushNotify(context, "", pushFrom);
                    return;
                default:
                    return;
            }
        }
    }

    private void handleCustomMessage(Context context, String message, String pushFrom) {
        String apiName;
        String url;
        // A null parse result leaves both the API name and the URL empty, which selects the
        // default homepage branch.
        CustomPushMessage ins = CustomPushMessage.getIns(message);
        if (ins == null) {
            apiName = "";
        } else {
            apiName = ins.getApiName();
        }
        if (ins == null) {
            url = "";
        } else {
            url = ins.getUrl();
        }
        Intent intent;
        // A null API name is mapped to an empty string because switching on a null String throws
        // NullPointerException.
        switch (apiName == null ? "" : apiName) {
            // Opens MainActivity with the URL as intent data, logging any numeric bookId found in
            // it.
            case "jump_customized_url":
                StatHelper.logPushClick(context, "viewBookDetail", url, extractBookId(url), pushFrom);
                intent = new Intent(context, MainActivity.class);
                // NEW_TASK is required because a receiver's context is not an Activity; CLEAR_TOP
                // reuses an existing MainActivity by finishing the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                break;
            case "jump_comm_webview":
                StatHelper.logPushClick(context, "page_view", url, null, pushFrom);
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Here the URL goes into the "open_url" extra after UrlUtils.buildUrl, not into
                // the intent data.
                intent.putExtra("open_url", UrlUtils.buildUrl(url));
                context.startActivity(intent);
                break;
            case "jump_comm_webview_outer_url":
                // Outer URLs are opened by whatever app handles ACTION_VIEW; an empty URL does
                // nothing and logs nothing.
                if (!TextUtils.isEmpty(url)) {
                    StatHelper.logPushClick(context, "page_view", url, null, pushFrom);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
                break;
            default:
                // Unknown API names, including the empty one from a failed parse, open the home
                // screen.
                StatHelper.logPushClick(context, "app_homepage", null, null, pushFrom);
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Returns the run of digits right after the first "bookId=" in url, or null when the marker is
     * missing or not followed by a digit. Example: "a?bookId=123&x=1" gives "123", "bookId=abc"
     * gives null, and "x&bookId=45" gives "45".
     */
    public static String extractBookId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int index = url.indexOf("bookId=");
        if (index >= 0) {
            // Keeps only the text after the marker; the loop then stops at the first non-digit.
            url = url.substring("bookId=".length() + index);
            for (index = 0; index < url.length(); index++) {
                if (!Character.isDigit(url.charAt(index))) {
                    if (index != 0) {
                        return url.substring(0, index);
                    }
                    return null;
                }
            }
            // Reached when every remaining character is a digit, or when nothing follows the
            // marker, in which case an empty string is returned rather than null.
            return url;
        }
        return null;
    }
}
