package com.baidu.shucheng.ui.bookshelf.helper;

import android.text.TextUtils;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

//老用户运营数据加载回调
class OldUserDataCallback implements LoadCallback {
    final OperationHelper helper;

    OldUserDataCallback(OperationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPulled(int i, Object o, LoadExtra loadExtra) {
        // The loaded object must be a BdwxResponse, or this cast throws ClassCastException.
        handleResponse(i, (BdwxResponse) o, loadExtra);
    }

    public void handleResponse(int i, BdwxResponse rsp, LoadExtra loadExtra) {
        Logger.debug("getOldUserDialogData:" + rsp.toString());
        if (rsp.getCode() == 0) {
            // Save comes first, because loadOldUserPic reads the url and pic that saveOldUserData
            // sets.
            helper.saveOldUserData(rsp);
            helper.loadOldUserPic();
        } else {
            // A non-zero code shows no dialog; the message is logged only when non-empty.
            if (!TextUtils.isEmpty(rsp.getMsg())) {
                Logger.e(rsp.getMsg());
            }
        }
    }

    @Override
    public void onError(int i, int i1, LoadExtra loadExtra) {
        // Load failure is only logged, never retried.
        Logger.e(UrlBuilder.getAuthUrl() + "fail");
    }
}
