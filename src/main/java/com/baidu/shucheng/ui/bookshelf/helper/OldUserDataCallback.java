/*
 * Receives the old-user operation data response. On code 0 it stores the url and pic in
 * OperationHelper and starts loading the picture; on other codes it logs the server message.
 * Network errors are only logged.
 */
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
    public void onPulled(int tag, Object data, LoadExtra loadExtra) {
        // The cast relies on the request naming BdwxResponse as its result class, as
        // requestOldUserData does.
        handleResponse(tag, (BdwxResponse) data, loadExtra);
    }

    public void handleResponse(int tag, BdwxResponse rsp, LoadExtra loadExtra) {
        Logger.debug("getOldUserDialogData:" + rsp.toString());
        if (rsp.getCode() == 0) {
            helper.saveOldUserData(rsp);
            // Must run after saveOldUserData, because loadOldUserPic reads the picUrl and jumpUrl
            // that it sets.
            helper.loadOldUserPic();
        } else {
            if (!TextUtils.isEmpty(rsp.getMsg())) {
                Logger.e(rsp.getMsg());
            }
        }
    }

    @Override
    public void onError(int tag, int errorCode, LoadExtra loadExtra) {
        Logger.e(UrlBuilder.getAuthUrl() + "fail");
    }
}
