/*
 * Caches a row's six child views so ShelfAdapter can rebind a recycled row without looking them up
 * again.
 */
package com.baidu.shucheng.ui.bookshelf.benefit;

import android.widget.ImageView;
import android.widget.TextView;

class ShelfViewHolder {

    TextView dateView;

    TextView titleView;

    TextView authorView;

    ImageView statusIcon;

    ImageView tagIcon;

    ImageView coverIcon;
}
