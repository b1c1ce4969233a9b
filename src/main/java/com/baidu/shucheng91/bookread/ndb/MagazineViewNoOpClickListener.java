/*
 * Click listener that ignores every click; it only holds the activity reference.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.View;

class MagazineViewNoOpClickListener implements android.view.View.OnClickListener {

    final MagazineViewActivity activity;

    MagazineViewNoOpClickListener(MagazineViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
