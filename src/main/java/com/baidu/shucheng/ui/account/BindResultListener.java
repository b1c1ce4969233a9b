/*
 * Applies the outcome of the request started by BindClickListener to the binding activity. Every
 * path hides the waiting indicator first. Code 0 deselects the state view for the listener's type,
 * marks its row unbound and shows a toast. A null response or any other code goes to
 * showBindError, and a load error shows a generic toast.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

class BindResultListener implements LoadCallback {

    final BindClickListener clickListener;

    BindResultListener(BindClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPulled(int REQUEST, Object result, LoadExtra extra) {
        handleResult(REQUEST, (BdwxResponse)result, extra);
    }

    public void handleResult(int REQUEST, BdwxResponse result, LoadExtra extra) {
        clickListener.activity.hideWaiting();
        // Stays -1 when the response is null, so showBindError then receives -1 rather than a
        // server code.
        int code = -1;
        if (result != null && (code = result.getCode()) == 0) {
            int bindState = 0;
            // Types 0, 1 and 2 map to the weixin, qq and weibo state views. Any other type
            // deselects nothing and passes 0 as bindState.
            if (clickListener.type == 0) {
                clickListener.activity.weixinState.setSelected(false);
                bindState = R.id.d1;
            } else if (clickListener.type == 1) {
                clickListener.activity.qqState.setSelected(false);
                bindState = R.id.dc;
            } else if (clickListener.type == 2) {
                clickListener.activity.weiboState.setSelected(false);
                bindState = R.id.d7;
            }

            clickListener.activity.setBindingItem(clickListener.view,false, bindState);
            ToastHelper.showShort(clickListener.activity.getString(R.string.e4));
        } else {
            clickListener.activity.showBindError(code);
        }
    }

    @Override
    public void onError(int REQUEST, int errorCode, LoadExtra extra) {
        clickListener.activity.hideWaiting();
        // No response code exists on a load error, so a fixed message replaces showBindError.
        ToastHelper.showShort(clickListener.activity.getString(R.string.zx));
    }

}
