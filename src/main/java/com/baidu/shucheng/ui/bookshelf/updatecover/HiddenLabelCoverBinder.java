/*
 * Fills a tile like the plain style, but makes the title INVISIBLE rather than GONE, so it keeps
 * its space while showing no text. The button is marked selected when the cover equals the current
 * selection, and taps on the image or the button both go to one HiddenLabelClickListener.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.view.View;

class HiddenLabelCoverBinder implements CoverItemBinder {

    @Override
    public void bind(CoverItem item) {
        item.holder.image.setImageBitmap(item.cover.second);
        HiddenLabelClickListener clickListener = new HiddenLabelClickListener(this, item);
        item.holder.button.setVisibility(View.VISIBLE);
        item.holder.button.setSelected(item.cover.equals(item.defaultCover));
        item.holder.button.setOnClickListener(clickListener);
        item.holder.title.setVisibility(View.INVISIBLE);
        item.holder.subtitle.setText(item.cover.first);
        item.holder.image.setOnClickListener(clickListener);
    }
}
