/*
 * Receives every response sent by BenefitManager.requestBenefitList. Code 1 carries a benefit
 * list: the current dialog is closed without its dismiss listener, the list is shown, and flag 2
 * is stored. Every other code goes to the ShelfItemListener passed in, and a network error goes to
 * its onAction.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;

 class PrivilegeResponseListener implements LoadCallback {
	 final BenefitManager manager;

     final ShelfItemListener callback;

    PrivilegeResponseListener(BenefitManager benefitManager, ShelfItemListener callback2) {
        manager = benefitManager;
        callback = callback2;
    }

    @Override
    public void onPulled(int operate, Object result, LoadExtra flag) {
        BdwxResponse response = (BdwxResponse) result;
        handleResponse(operate, response, flag);
    }

    /**
     * 处理服务器返回的新手福利请求信息
     * 
     * @param operate 请求id
     * @param response 服务器返回数据
     * @param flag 请求附带的标志
     */
    public void handleResponse(int operate, BdwxResponse response, LoadExtra flag) {
        // A null response is dropped without calling the callback, so the flow's listener gets no
        // result.
        if (response == null) {
            return;
        }
        int code = response.getCode();
        Logger.info(response.toString());
        switch (code) {
        case 1:
            try {
                manager.clearDismissListener();
                // If the list fails to parse, nothing is shown and flag 2 is not stored, but the
                // earlier dialog has already been closed.
                ArrayList<GiftBean> list = GiftBean.parseList(response.getResult());
                manager.showBenefits(list);
                ShelfFlagHelper.setFlag(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        default:
            callback.onItemSelected(response);
        }
    }

    @Override
    public void onError(int operate, int code, LoadExtra flag) {
        callback.onAction();
        Logger.e("privilege network error:tag = " + operate + ",errorCode=" + code + ",flag" + flag);
    }
}
