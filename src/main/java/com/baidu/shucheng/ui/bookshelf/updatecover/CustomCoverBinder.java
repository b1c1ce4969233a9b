/*
 * Fills a recycled tile in the custom style: it shows the cover bitmap, the book title and the
 * cover name. The button is marked selected when the cover equals the current selection, and taps
 * on the image or the button both go to one CustomCoverClickListener.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.view.View;

class CustomCoverBinder implements CoverItemBinder {

    @Override
    public void bind(CoverItem item) {
        item.holder.image.setImageBitmap(item.cover.second);
        CustomCoverClickListener clickListener = new CustomCoverClickListener(this, item);
        item.holder.button.setVisibility(View.VISIBLE);
        item.holder.button.setSelected(item.cover.equals(item.defaultCover));
        item.holder.button.setOnClickListener(clickListener);
        item.holder.title.setVisibility(View.VISIBLE);
        item.holder.title.setText(item.path);
        item.holder.subtitle.setText(item.cover.first);
        item.holder.image.setOnClickListener(clickListener);
    }
}
