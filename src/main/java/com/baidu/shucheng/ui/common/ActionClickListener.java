/*
 * Forwards a click on the view it is attached to into the back handling of the web view activity
 * it was built with.
 */
package com.baidu.shucheng.ui.common;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final CommWebViewActivity activity;

    ActionClickListener(CommWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
