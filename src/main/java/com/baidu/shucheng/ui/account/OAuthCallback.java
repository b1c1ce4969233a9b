/*
 * Handles the binding-info response for BindingActivity. Success needs code 0, a non-empty result
 * and a non-null ClientOAuthBean parsed from that result. On success the binding state is updated,
 * the content is shown and the cj view becomes visible. Every other outcome, network errors
 * included, shows the error state.
 */
package com.baidu.shucheng.ui.account;

import android.text.TextUtils;
import android.view.View;

import com.baidu.netprotocol.ClientOAuthBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

class OAuthCallback implements LoadCallback {

    final BindingActivity activity;

    OAuthCallback(BindingActivity activity) {
        this.activity = activity;
    }

    public void onPulled(int requestId, Object data, LoadExtra extra) {
        handleBindingResult(requestId, (BdwxResponse) data, extra);
    }

    public void handleBindingResult(int requestId, BdwxResponse data, LoadExtra extra) {
        String responseTxt = null;
        ClientOAuthBean clientOAuth = null;
        boolean success = false;
        if (data != null && data.getCode() == 0) {
            responseTxt = data.getResult();
            if (!TextUtils.isEmpty(responseTxt) && (clientOAuth = ClientOAuthBean.getIns(responseTxt)) != null) {
                success = true;
            }
        }
        // Hidden before the branch, so the dialog comes down whether the response succeeded or
        // not.
        this.activity.hideWaiting();
        if (success) {
            this.activity.updateBindingState(clientOAuth);
            this.activity.progressDialog.showContent();
            this.activity.findViewById(R.id.cj).setVisibility(View.VISIBLE);
            return;
        }
        this.activity.progressDialog.showError();
    }

    public void onError(int requestId, int errorCode, LoadExtra extra) {
        this.activity.hideWaiting();
        this.activity.progressDialog.showError();
    }
}
