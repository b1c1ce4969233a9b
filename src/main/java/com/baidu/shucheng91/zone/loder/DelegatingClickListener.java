/*
 * Forwards view clicks to a ViewClickCallback, doing nothing when the callback is null, so callers
 * can pass an optional handler.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.View;

final class DelegatingClickListener implements View.OnClickListener {
    final ViewClickCallback viewCallback;

    DelegatingClickListener(ViewClickCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    @Override
    public void onClick(View view) {
        if (this.viewCallback != null) {
            this.viewCallback.onViewClicked(view);
        }
    }
}
