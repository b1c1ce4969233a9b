/*
 * When clicked, opens the URL stored under button_url in the activity's launching intent in a new
 * web view page.
 */
package com.baidu.shucheng.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

class ButtonUrlClickListener implements View.OnClickListener {

    final CommWebViewActivity activity;

    ButtonUrlClickListener(CommWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = activity.getIntent().getStringExtra("button_url");
        // If the extra is missing or empty, the click does nothing.
        if (!TextUtils.isEmpty(url)) {
            CommWebViewActivity.start((Context) activity, url);
        }
    }
}
