/*
 * Click listener that stores the clicked view's tag as the pressed index of the ComposeLayerView2
 * it was built with; the tag must be an Integer, since it is cast and unboxed.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;

class ComposeTagClickListener
        implements android.view.View.OnClickListener {

    final ComposeLayerView2 layer;

    ComposeTagClickListener(ComposeLayerView2 composelayerview2) {
        super();
        this.layer = composelayerview2;
    }

    @Override
    public void onClick(View view) {
        layer.pressedIndex = (Integer) view.getTag();
    }
}
