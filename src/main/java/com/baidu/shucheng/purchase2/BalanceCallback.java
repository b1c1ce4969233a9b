/*
 * Receives the balance response that OnlineChapterProvider.fetchBalance requests and passes it
 * back to that provider. onPulled casts the loaded object to BdwxResponse, and onError drops
 * failures without any action.
 */
package com.baidu.shucheng.purchase2;

import com.baidu.netprotocol.UserBalanceInfoBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

class BalanceCallback implements LoadCallback {

    final OnlineChapterProvider host;

    BalanceCallback(OnlineChapterProvider host) {
        this.host = host;
    }

    @Override
    public void onPulled(int id, Object object, LoadExtra extra) {
        onBalanceResponse(id, (BdwxResponse) object, extra);
    }

    @Override
    public void onError(int id, int err, LoadExtra extra) {
    }

    public void onBalanceResponse(int reqCode, BdwxResponse response, LoadExtra extra) {
        // Only a code of 0 is parsed, so a null response or any other code leaves the provider's
        // balance untouched.
        if (response != null && response.getCode() == 0) {
            UserBalanceInfoBean bean = UserBalanceInfoBean.getIns(response.getResult());
            host.applyBalance(bean);
        }
    }
}
