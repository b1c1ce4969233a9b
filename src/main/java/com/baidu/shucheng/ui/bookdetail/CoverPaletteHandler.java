package com.baidu.shucheng.ui.bookdetail;

class CoverPaletteHandler implements android.support.v7.b.i {
    final CoverLoadCallback parent;

    CoverPaletteHandler(CoverLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void a(android.support.v7.b.d palette) {
        android.support.v7.b.j sw = palette.a();
        // Nothing changes when no swatch is found. The scroll call reapplies the title bar and
        // status bar styling with the new flag.
        if (sw != null) {
            // lightness below half means a dark cover
            parent.activity.isDarkCover = sw.b()[2] < 0.5f;
            parent.activity.scrollListener.onScroll(parent.activity.listView, 0, 0, 0);
        }
    }
}
