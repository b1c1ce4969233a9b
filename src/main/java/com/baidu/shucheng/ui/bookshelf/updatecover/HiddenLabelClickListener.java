/*
 * After the cooldown check for the tapped view, reports the tile's cover to the hosting
 * CoverDataSource with type code 0. UpdateCoverActivity shows its edit panel for that code.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

class HiddenLabelClickListener implements View.OnClickListener {

    final HiddenLabelCoverBinder binder;

    final CoverItem item;

    HiddenLabelClickListener(HiddenLabelCoverBinder binder, CoverItem item) {
        this.binder = binder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
            return;
        }

        ((CoverDataSource) v.getContext()).addCover(item.cover, 0);
    }
}
