/*
 * Continues the batch-buy flow once login finishes, reaching the chapter menu controller through
 * the click listener's outer field.
 */
package com.baidu.shucheng91.zone.loder;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;

class BatchBuyLoginCallback extends LoginCallback {

    final BatchBuyClickListener outer;

    BatchBuyLoginCallback(BatchBuyClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void logined() {
        // When isCmlSite is set, a successful login only clears the catalog tab selection and
        // starts no purchase.
        if (outer.outer.isCmlSite) {
            if (outer.outer.activity instanceof ROChapterActivity) {
                ((ROChapterActivity) outer.outer.activity).clearTabSelection();
            }
        } else {
            outer.outer.onBuyClick();
        }
    }

    @Override
    public void loginFail(boolean cancelLogin) {
        // A failed or cancelled login opens the login screen.
        LoginActivity.start(outer.outer.activity);
    }
}
