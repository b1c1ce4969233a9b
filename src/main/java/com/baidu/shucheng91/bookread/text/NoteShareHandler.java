/*
 * Handles main-thread messages for NoteShareActivity: what 1 closes the activity, what 2 opens the
 * soft keyboard for the note input, and every other code is ignored.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.util.CommonUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class NoteShareHandler extends Handler {
    /**
     * A weak reference lets the activity be collected while messages are still queued; once it is
     * gone, every message is dropped.
     */
    private Reference<NoteShareActivity> activityRef;

    public NoteShareHandler(NoteShareActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        NoteShareActivity activity = this.activityRef.get();
        if (activity != null) {
            switch (message.what) {
                case 1:
                    activity.finish();
                    return;
                case 2:
                    CommonUtils.showSoftInput(activity.noteInput);
                    return;
                default:
                    return;
            }
        }
    }
}
