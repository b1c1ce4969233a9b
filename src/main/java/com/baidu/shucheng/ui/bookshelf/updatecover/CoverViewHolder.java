/*
 * Caches the title, image, subtitle and button views of one cover cell, plus the grid adapter that
 * owns it, which is fixed at construction.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class CoverViewHolder {
    TextView title;
    ImageView image;
    TextView subtitle;
    ImageButton button;

    final CoverGridAdapter owner;

    CoverViewHolder(CoverGridAdapter owner) {
        this.owner = owner;
    }
}
