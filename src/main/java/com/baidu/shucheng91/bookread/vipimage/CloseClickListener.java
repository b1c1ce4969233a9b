/*
 * Click listener that closes its VipImage activity by calling finish on each click, whatever view
 * was clicked.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final VipImage vipImage;

    CloseClickListener(VipImage vipImage) {
        this.vipImage = vipImage;
    }

    @Override
    public void onClick(View view) {
        this.vipImage.finish();
    }
}
