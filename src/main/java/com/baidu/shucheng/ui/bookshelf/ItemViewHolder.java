/*
 * Plain data holder for one grid item view and its related state, with no behavior.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.view.View;
import android.view.ViewGroup;

class ItemViewHolder {

    public View itemView;
    public ViewGroup parent;
    public boolean checked;
    public Object tag;
}
