/*
 * After the cooldown check for the tapped view, reports the tile's cover to the hosting context,
 * which must implement CoverDataSource, with type code 2. UpdateCoverActivity shows its tip view
 * for that code.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

class CustomCoverClickListener implements View.OnClickListener {

    final CustomCoverBinder binder;

    final CoverItem item;

    CustomCoverClickListener(CustomCoverBinder binder, CoverItem item) {
        this.binder = binder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
            return;
        }

        ((CoverDataSource) v.getContext()).addCover(item.cover, 2);
    }
}
