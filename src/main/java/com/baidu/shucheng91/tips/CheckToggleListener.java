/*
 * Flips the clicked view's selected state on every click, so a plain view can serve as the tip
 * dialog's checkbox.
 */
package com.baidu.shucheng91.tips;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {

    final BaseTip tip;

    CheckToggleListener(BaseTip tip) {
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
