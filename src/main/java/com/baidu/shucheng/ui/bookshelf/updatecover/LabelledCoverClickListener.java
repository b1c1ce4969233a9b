/*
 * After the cooldown check for the tapped view, reports the tile's cover to the hosting
 * CoverDataSource with type code 3. UpdateCoverActivity shows its delete panel for that code and
 * refreshes the toggle text.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

class LabelledCoverClickListener implements View.OnClickListener {

    final LabelledCoverBinder binder;

    final CoverItem item;

    LabelledCoverClickListener(LabelledCoverBinder binder, CoverItem item) {
        this.binder = binder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
            return;
        }

        ((CoverDataSource) v.getContext()).addCover(item.cover, 3);
    }
}
