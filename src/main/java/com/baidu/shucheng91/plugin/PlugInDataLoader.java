/*
 * Background thread that fetches plugin details by id and hands the first data entry to the
 * activity, signalling ready or failed through the activity's handler. A weak reference keeps the
 * activity collectable while the request runs, and the result is dropped if the activity or its
 * handler is gone.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.PlugInBean;

import java.lang.ref.WeakReference;

class PlugInDataLoader extends Thread {

    private WeakReference<PlugInDetailActivity> activityRef;
    private final int plugInId;

    PlugInDataLoader(PlugInDetailActivity activity, int plugInId) {
        this.activityRef = new WeakReference<PlugInDetailActivity>(activity);
        this.plugInId = plugInId;
    }

    @Override
    public void run() {
        PlugInBean result = NdDataHelper.getPlugInDataOnly(plugInId);
        if (activityRef != null) {
            PlugInDetailActivity activity = activityRef.get();
            if (activity != null && activity.handler != null) {
                if (result != null) {
                    // plugInData is set before the ready message is sent, so onDataReady finds it.
                    activity.plugInData = (PlugInBean.PlugInData) result.getDataList().get(0);
                    activity.handler.sendEmptyMessage(PlugInHandler.H_DATA_READY);
                } else {
                    activity.handler.sendEmptyMessage(PlugInHandler.H_DATA_FAILED);
                }
            }
        }
    }
}
