/*
 * Click listener that cancels the owning task's dialog, and does nothing when that dialog is not
 * showing.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

class DialogCancelListener2 implements View.OnClickListener {
    final BatchOrderLoadTask owner;

    DialogCancelListener2(BatchOrderLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.dialog.isShowing())
            owner.dialog.cancel();
    }
}
