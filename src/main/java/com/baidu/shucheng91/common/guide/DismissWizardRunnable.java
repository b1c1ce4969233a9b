/*
 * Dismisses the popup recorded in a GuideHolder. It does nothing when the record is null or stale,
 * or when the window reference is missing or already cleared.
 */
package com.baidu.shucheng91.common.guide;

import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

final class DismissWizardRunnable implements Runnable {

    final GuideHolder wizardRecord;

    DismissWizardRunnable(GuideHolder wizardRecord) {
        this.wizardRecord = wizardRecord;
    }

    @Override
    public void run() {
        if (wizardRecord == null || wizardRecord.isStale()) return;
        // Any exception thrown while dismissing is caught and ignored.
        try {
            WeakReference<PopupWindow> windowRef = wizardRecord.windowRef;
            if (windowRef == null) return;
            PopupWindow window = windowRef.get();
            if (window != null) window.dismiss();
        } catch (Exception ignore) {}
    }

}
