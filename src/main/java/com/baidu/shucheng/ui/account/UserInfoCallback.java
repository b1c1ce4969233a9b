/*
 * Stores user info from a network response into AccountManager.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

class UserInfoCallback implements LoadCallback {

    final AccountManager owner;

    UserInfoCallback(AccountManager accountManager) {
        this.owner = accountManager;
    }

    public void onPulled(int requestId, Object result, LoadExtra loadExtra) {
        handleUserInfo(requestId, (BdwxResponse) result, loadExtra);
    }

    public void handleUserInfo(int requestId, BdwxResponse result, LoadExtra loadExtra) {
        // Only code 0 parses and stores; a null result or any other code leaves the stored info
        // unchanged.
        if (result != null && result.getCode() == 0) {
            UserInfoBean userInfo = UserInfoBean.getIns(result.getResult());
            owner.setUserInfo(userInfo);
        }
    }

    /**
     * A network error clears the stored info by passing null.
     */
    public void onError(int requestId, int errorCode, LoadExtra loadExtra) {
        owner.setUserInfo(null);
    }
}
