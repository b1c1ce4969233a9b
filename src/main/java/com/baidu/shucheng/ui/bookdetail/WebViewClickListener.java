/*
 * Opens a web page when a view is clicked. It uses the activity and url held by its
 * StubImageCallback owner, with the url passed through UrlBuilder.withAuthParams.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.content.Context;
import android.view.View;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.util.CommonUtils;

class WebViewClickListener implements android.view.View.OnClickListener {
    WebViewClickListener(StubImageCallback stubImageCallback) {
        owner = stubImageCallback;
    }

    @Override
    public void onClick(View view) {
        // The cooldown is keyed by the view's hashCode, so each view has its own 500 window.
        if (!CommonUtils.isCooldownElapsed(view.hashCode(), 500)) {
            return;
        } else {
            // The owner's activity is cast to Context to start the page.
            CommWebViewActivity.start((Context) owner.activity, UrlBuilder.withAuthParams(owner.url));
            return;
        }
    }

    final StubImageCallback owner;
}
