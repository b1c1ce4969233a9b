/*
 * Fills a tile with the cover bitmap, its name and a selection button, and shows the book title
 * only while the cover is checked. Taps on the image or the button both go to one
 * LabelledCoverClickListener.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.view.View;

class LabelledCoverBinder implements CoverItemBinder {

    @Override
    public void bind(CoverItem item) {

        item.holder.image.setImageBitmap(item.cover.second);

        LabelledCoverClickListener clickListener = new LabelledCoverClickListener(this, item);

        item.holder.button.setVisibility(View.VISIBLE);
        item.holder.button.setSelected(item.cover.equals(item.defaultCover));
        item.holder.button.setOnClickListener(clickListener);

        // item.selected comes from the checked map, where a missing entry counts as checked; an
        // unchecked cover hides the title with GONE.
        if (item.selected) {
            item.holder.title.setVisibility(View.VISIBLE);
            item.holder.title.setText(item.path);
        } else {
            item.holder.title.setVisibility(View.GONE);
        }
        item.holder.subtitle.setText(item.cover.first);

        item.holder.image.setOnClickListener(clickListener);
    }
}
