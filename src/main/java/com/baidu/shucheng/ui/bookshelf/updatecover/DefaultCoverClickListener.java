/*
 * On a tap that passes the cooldown, clears the grid selection with code 4, chooses the next
 * custom-cover file name, opens the gallery picker and logs the event. The name must be set before
 * the pick result arrives, because onActivityResult crops the image into that name.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.app.Activity;
import android.view.View;

import com.baidu.shucheng.image.ImageHelper;
import com.baidu.shucheng.ui.bookshelf.BookshelfOps;
import com.baidu.shucheng91.util.CommonUtils;

class DefaultCoverClickListener implements View.OnClickListener {

    final DefaultCoverBinder binder;

    final CoverItem item;

    DefaultCoverClickListener(DefaultCoverBinder binder, CoverItem item) {
        this.binder = binder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
            return;
        }
        CoverDataSource dataSource = (CoverDataSource) v.getContext();
        dataSource.addCover(item.cover, 4);
        binder.updateCustomCoverName(dataSource);
        ImageHelper.pickFromGallery((Activity) v.getContext());
        BookshelfOps.logUpdateCover();
    }
}
