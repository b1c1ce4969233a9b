/*
 * Main-thread handler for ViewerActivity: message 1 finishes book setup, message 2 starts the
 * background book load, and every other code is passed to dispatchEvent with its obj and data.
 * Messages are dropped once the activity is collected or finishing.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class ViewerHandler extends Handler {
    private final Reference<ViewerActivity> activityRef;

    public ViewerHandler(ViewerActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        ViewerActivity activity = this.activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            switch (message.what) {
                // If onBookReady throws, the waiting view is hidden, a long toast names the book's
                // realPath, and the activity finishes instead of showing a broken book.
                case 1:
                    try {
                        activity.onBookReady();
                        activity.hideWaiting();
                        return;
                    } catch (Exception e) {
                        Logger.error(e);
                        activity.hideWaiting();
                        Toast.makeText(ApplicationInit.appContext, String.format(activity.getString(R.string.rb), activity.realPath), Toast.LENGTH_LONG).show();
                        activity.finish();
                        return;
                    }
                case 2:
                    // Loading runs on a separate thread so the main thread is not blocked.
                    new ViewerLoadThread(activity).start();
                    return;
                default:
                    activity.dispatchEvent(message.what, message.obj, message.getData());
                    return;
            }
        }
    }
}
