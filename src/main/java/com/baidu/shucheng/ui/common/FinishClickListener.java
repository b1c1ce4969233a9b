/*
 * A click handler that finishes the web view activity it was given, which closes that page.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final CommWebViewActivity activity;

    FinishClickListener(CommWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
