/*
 * Keeps a static, process-wide list of open web view activities, together with a separate count of
 * tracked entries. The activities are held weakly, so the list alone does not keep them alive.
 * push first drops any existing entry for the same activity, so pushing it again moves it to the
 * end.
 */
package com.baidu.shucheng.ui.common;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

class CommWebViewActivityStack {

    private static LinkedList<WeakReference<CommWebViewActivity>> activityStack = new LinkedList<>();
    private static int activityCount = 0;

    static void push(CommWebViewActivity activity) {
        remove(activity);
        // The count goes up before the new entry is appended. So the check below counts the
        // incoming page, and the sixth push is the first to reach the oldest entry.
        activityCount++;
        // once more than five pages are open, the oldest one is finished
        if (activityCount > 5) {
            WeakReference<CommWebViewActivity> first = activityStack.getFirst();
            if (first != null) {
                CommWebViewActivity existing = first.get();
                if (existing != null) {
                    existing.finishBySuper();
                }
            }
        }
        activityStack.add(new WeakReference<>(activity));
    }

    static void remove(CommWebViewActivity activity) {
        if (activityCount <= 0 || activity == null) {
            return;
        }

        // Walks from the newest entry back to the oldest, using the count as the index bound. Only
        // the first match found, the newest one, is removed.
        for (int i = activityCount - 1; i >= 0; i--) {
            CommWebViewActivity item = null;
            if (activityStack != null && !activityStack.isEmpty()) {
                WeakReference<CommWebViewActivity> ref = activityStack.get(i);
                if (ref != null) {
                    item = ref.get();
                }
            }

            if (item != null && item == activity) {
                if (activityStack != null) {
                    activityStack.remove(i);
                    activityCount--;
                }
                return;
            }
        }
    }
}
