/*
 * Dialog button handler that shows a waiting indicator and starts an asynchronous third-party
 * account request built for its type. The result goes to a BindResultListener, which reads this
 * listener's activity, type and view to update the matching binding row.
 */
package com.baidu.shucheng.ui.account;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.RequestType;

class BindClickListener implements DialogInterface.OnClickListener {

    final BindingActivity activity;
    final int type;
    final View view;

    BindClickListener(BindingActivity activity, int type, View view) {
        this.activity = activity;
        this.type = type;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showWaiting(false, 0);
        activity.dataLoader.loadAsync(RequestType.ACT, 7001,
                UrlBuilder.getThirdPartyLoginUrl(type), BdwxResponse.class, null, null,
                new BindResultListener(this), true
        );
    }

}
