package com.baidu.shucheng.ui.bookdetail;

/**
 * Handles the palette of the blurred default image the same way as the palette of a real cover.
 */
class CoverPaletteFallbackHandler implements android.support.v7.b.i {
    final CoverLoadCallback parent;

    CoverPaletteFallbackHandler(CoverLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void a(android.support.v7.b.d palette) {
        android.support.v7.b.j sw = palette.a();
        if (sw != null) {
            parent.activity.isDarkCover = sw.b()[2] < 0.5f;
            parent.activity.scrollListener.onScroll(parent.activity.listView, 0, 0, 0);
        }
    }
}
