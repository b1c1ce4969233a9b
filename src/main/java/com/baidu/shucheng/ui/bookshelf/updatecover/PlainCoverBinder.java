/*
 * Fills a tile with the cover bitmap, the book title and the cover name, and marks the button
 * selected when the cover equals the current selection. Taps on the image or the button both go to
 * one PlainCoverClickListener.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.view.View;

class PlainCoverBinder implements CoverItemBinder {

    @Override
    public void bind(CoverItem item) {
        item.holder.image.setImageBitmap(item.cover.second);
        PlainCoverClickListener clickListener = new PlainCoverClickListener(this, item);
        item.holder.button.setVisibility(View.VISIBLE);
        item.holder.button.setSelected(item.cover.equals(item.defaultCover));
        item.holder.button.setOnClickListener(clickListener);
        item.holder.title.setVisibility(View.VISIBLE);
        item.holder.title.setText(item.path);
        item.holder.subtitle.setText(item.cover.first);
        item.holder.image.setOnClickListener(clickListener);
    }
}
