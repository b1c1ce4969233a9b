/*
 * Provides entry points that start a download action from DownloadData or run a queue of toast
 * messages. The download path converts the data to a request, optionally names it "download", and
 * dispatches it through a DownloadNdAction bound to the activity.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;

import com.baidu.shucheng91.download.DownloadData;

import java.util.ArrayList;

public class NdActions {

    public static void startDownloadAction(final Activity activity, final DownloadData data) {
        // This fails early with a named exception instead of failing inside the overload at
        // data.toNdAction().
        if (data == null) {
            throw new NullPointerException("DownloadData is null");
        }
        startDownloadAction(activity, true, data);
    }

    public static void startDownloadAction(final Activity activity, boolean setName, final DownloadData data) {
        NdActionRequest request = data.toNdAction();
        // When setName is false, the request keeps whatever name toNdAction gave it.
        if (setName) {
            request.setName("download");
        }

        NdAction ndAction = new DownloadNdAction();

        ndAction.setActivity(activity);
        ndAction.dispatch(request);
    }

    public static void showToast(Activity activity, ArrayList<String> toastQueue){
        ShowToastNdAction.runToastQueue(activity, toastQueue);
    }
}
