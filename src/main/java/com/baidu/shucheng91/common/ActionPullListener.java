/*
 * Adapts a generic load callback for a push download service: pulled data is cast to NdActionData
 * and passed to an empty handler, while errors only log the request code.
 */
package com.baidu.shucheng91.common;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

class ActionPullListener implements LoadCallback {
    final PushAppDownloadService service;

    ActionPullListener(PushAppDownloadService service) {
        this.service = service;
    }

    public void handlePulled(int what, NdActionData actionData, LoadExtra e) {

    }

    /**
     * The cast throws ClassCastException if the loader delivers anything other than NdActionData.
     */
    public void onPulled(int what, Object data, LoadExtra e) {
        handlePulled(what, (NdActionData) data, e);
    }

    public void onError(int what, int taskId, LoadExtra e) {
        Logger.error(Integer.valueOf(what));
    }
}
