/*
 * Hands user info to a listener, reading it from the on-disk cache when the manager has none and a
 * user is logged in. The cache file path is cachePath plus the encoded uid. A parsed bean goes
 * into the manager only if that field is still empty, so a value set in the meantime wins. The
 * listener gets whatever was found, which may be null.
 */
package com.baidu.shucheng.ui.account;

import android.util.Log;

import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.file.RequestType;
import com.nd.android.pandareaderlib.util.Logger;
import cn.devinfo.sdk.core.DeviceInfo;

class UserInfoLoader implements Runnable {

    final AccountListenerAdapter callback;
    final AccountManager owner;

    UserInfoLoader(AccountManager accountManager, AccountListenerAdapter listenerAdapter) {
        this.owner = accountManager;
        this.callback = listenerAdapter;
    }

    public void run() {
        UserInfoBean ins = owner.userInfo;
        if (ins == null && UserSession.isLoggedIn()) {
            try {
                BdwxResponse response = owner.netHandler.loadFromFile(RequestType.QT, BdwxResponse.class, owner.cachePath + DeviceInfo.encode(UserSession.getUid()));
                if (response != null && response.getCode() == 0) {
                    ins = UserInfoBean.getIns(response.getResult());
                    if (owner.userInfo == null) {
                        owner.userInfo = ins;
                    }
                }
            } catch (Exception e) {
                Logger.log("xxxxxx", Log.getStackTraceString(e));
            }
        }
        if (this.callback != null) {
            this.callback.onUserInfoChange(ins);
        }
    }
}
