/*
 * Forwards a click to the callback with the clicked view, and ignores the click when the callback
 * is null.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

final class RightButtonClickForwarder implements View.OnClickListener {
    final ViewActionCallback target;

    RightButtonClickForwarder(ViewActionCallback viewActionCallback) {
        this.target = viewActionCallback;
    }

    @Override
    public void onClick(View view) {
        if (this.target != null) {
            this.target.onViewAction(view);
        }
    }
}
