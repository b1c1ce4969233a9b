/*
 * Shows a response's toast list on an activity taken from ActivityStackManager, posted by
 * DataLoader after a successful SuperByteNdData.
 */
package com.baidu.shucheng91.common.file;

import com.baidu.netprotocol.netreader.FormInfo;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.zone.ndaction.NdActions;

class ToastRunnable implements Runnable {
    final DataLoader owner;
    private FormInfo formInfo;

    public ToastRunnable(DataLoader owner, FormInfo formInfo) {
        this.owner = owner;
        this.formInfo = formInfo;
    }

    @Override
    public void run() {
        // Does nothing for a null formInfo or when popActivity returns no activity.
        if (formInfo != null) {
            BaseActivity activity = ActivityStackManager.getInstance().popActivity();
            if (activity != null) {
                NdActions.showToast(activity, formInfo.toastList);
            }
        }
    }
}
