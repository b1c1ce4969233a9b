/*
 * Static entry points for the update and patch flow. Each one hands its work to the UpdateManager2
 * singleton, and the requests pass the shared default callback. requestUpdate throttles repeated
 * requests with a delayed main-thread message and fetches an update only when the network is
 * available. handlePatchCommand reads the locally stored patch, may start an async request
 * depending on its command, and reports 1 or 2 to the bookshelf helper. applyPatchAsync runs the
 * reset-and-recheck task on a new thread, and resetUpdateTimes sets the stored alert and wifi
 * timestamps to zero.
 */
package com.baidu.shucheng.updatemgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.app.common.device.DeviceInfo;
import com.baidu.shucheng.ui.bookshelf.helper.BookshelfHelper;
import com.baidu.shucheng.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.download.UpdateFiles;
import com.baidu.shucheng.updatemgr.net.NetworkUtil;

public class UpdateManager {
    /**
     * The same callback instance is passed to every request from this class and from the reset
     * task.
     */
    static final UpdateCallback callback = new DefaultUpdateCallback();
    /**
     * This handler serves only as a timer; whether a 10010 message is pending is all that matters,
     * not how it is handled.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null or empty path falls back to the default download directory.
     */
    private static String nonEmptyOrDefault(String path) {
        return TextUtils.isEmpty(path) ? UpdateFiles.getDownloadDir() : path;
    }

    public static void requestUpdate(Context context, String path) {
        // A pending message marks a request made within the last second; such requests are skipped.
        if (mainHandler.hasMessages(10010)) {
            // Posting the message again restarts the one-second window, so taps 0.5 s apart keep
            // being skipped until a full second passes without one.
            mainHandler.removeMessages(10010);
            mainHandler.sendEmptyMessageDelayed(10010, 1000L);
        } else {
            mainHandler.sendEmptyMessageDelayed(10010, 1000L);
            UpdateManager2 manager = UpdateManager2.getInstance(context);
            // With no network, message 16 is sent and no fetch happens, but the throttle message
            // has already been posted.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                manager.sendHandlerMessage(false, 16);
                return;
            }
            String resolved = nonEmptyOrDefault(path);
            manager.fetchUpdate(10002, DeviceInfo.getChannel(context),
                    Integer.parseInt(DeviceInfo.getVersionCode(context)), resolved, callback);
        }
    }

    public static void handlePatchCommand(Context context, String path, BookshelfHelper bookshelfHelper) {
        String resolved = nonEmptyOrDefault(path);
        UpdateManager2 manager = UpdateManager2.getInstance(context);
        String channel = DeviceInfo.getChannel(context);
        int versionCode = Integer.parseInt(DeviceInfo.getVersionCode(context));
        Patch patch = manager.getLocalPatch(context);
        int result;
        // Result 2 means no request was started: no patch is stored, its version code fails the
        // isLessThan test against the installed one, or its command is unrecognised.
        if (patch == null || !UpdateFiles.isLessThan(versionCode, patch.getVersioncode())) {
            result = 2;
        } else if ("force".equalsIgnoreCase(patch.getCmd())) {
            manager.asyncRequest(10003, false, channel, versionCode, resolved, callback);
            result = 1;
        } else if ("optional".equalsIgnoreCase(patch.getCmd())) {
            // Optional patches are offered again only after five hours.
            if (System.currentTimeMillis() - manager.getLastAlertTime() > 18000000L) {
                // Only the optional branch passes the bookshelf helper on to the manager.
                UpdateManager2.getInstance(context).setBookshelfHelper(bookshelfHelper);
                manager.asyncRequest(10003, false, channel, versionCode, resolved, callback);
                result = 1;
            } else {
                result = 2;
            }
        } else if ("force_silence".equalsIgnoreCase(patch.getCmd())) {
            manager.asyncRequest(10003, false, channel, versionCode, resolved, callback);
            result = 1;
        } else {
            result = 2;
        }
        // The result is reported right away, before any async request started above has finished.
        if (bookshelfHelper != null) {
            bookshelfHelper.onResult(result);
        }
    }

    public static boolean isPatchAvailable(Context context) {
        UpdateManager2 manager = UpdateManager2.getInstance(context);
        int versionCode = Integer.parseInt(DeviceInfo.getVersionCode(context));
        Patch patch = manager.getLocalPatch(context);
        // Uses the same version test as handlePatchCommand but ignores the patch command.
        return patch != null && UpdateFiles.isLessThan(versionCode, patch.getVersioncode());
    }

    public static void applyPatchAsync(Context context, BookshelfHelper bookshelfHelper) {
        // Each call starts a new thread, so two quick calls run two independent reset-and-check
        // tasks.
        new Thread(new PatchResetTask(context, bookshelfHelper)).start();
    }

    public static void resetUpdateTimes(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("update_config", Context.MODE_PRIVATE).edit();
        editor.putLong("update_alert_time", 0L);
        editor.putLong("update_wifi_time", 0L);
        // commit writes synchronously, unlike the apply used by the reset task.
        editor.commit();
    }
}
