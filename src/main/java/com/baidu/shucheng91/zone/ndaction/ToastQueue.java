/*
 * Plays a list of action strings as toasts one at a time. runNext parses the next entry, shows it
 * if its name is showtoast and skips it otherwise. Each popup's dismissal calls onFinished, which
 * moves on to the next entry. nextIndex only grows, so every entry is used once.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class ToastQueue implements ToastFinishListener {
    private final Map<String, String> completedActions = new HashMap<>();
    private final AtomicInteger nextIndex = new AtomicInteger(0);
    private final ArrayList<String> pendingRequests = new ArrayList<>();
    private Activity activity;

    public ToastQueue(Activity activity, ArrayList<String> requests) {
        this.activity = activity;
        if (requests != null) {
            // The list is copied, so later changes by the caller don't affect the queue.
            pendingRequests.addAll(requests);
        }
    }

    public void runNext() {
        if (hasNext()) {
            NdActionRequest request = NdActionRequest.parse(this.pendingRequests.get(nextIndex.getAndIncrement()));
            if (request != null && TextUtils.equals(request.getName(), "showtoast")) {
                ShowToastNdAction toastAction = new ShowToastNdAction();
                toastAction.setActivity(activity);
                toastAction.setCompletionListener(this);
                toastAction.dispatch(request);
                return;
            }
            // Unparsable or other entries are skipped by recursion, one frame per skipped entry in
            // a row.
            runNext();
        }
    }

    private boolean hasNext() {
        return nextIndex.get() < pendingRequests.size();
    }

    @Override
    public void onFinished(int type) {
        // Types 1 and 2 record the completed-task action in completedActions before moving on.
        if (type == 1 || type == 2) {
            completedActions.put("com.baidu.shucheng91.ACTION_TASK_COMPLETED", "com.baidu.shucheng91.ACTION_TASK_COMPLETED");
        }
        runNext();
    }
}
