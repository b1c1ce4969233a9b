/*
 * Routes a click on the back view to the fragment's handleBackPressed and ignores its boolean
 * result.
 */
package com.baidu.shucheng.ui.account;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final WebLoginFragment fragment;

    BackClickListener(WebLoginFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.handleBackPressed();
    }
}
