/*
 * Palette listener for a loaded cover; with no vibrant swatch nothing changes, and isDarkCover
 * keeps its previous value.
 */
package com.baidu.shucheng.ui.bookdetail;

class CoverPaletteHandler implements android.support.v7.graphics.Palette.PaletteAsyncListener {
    final CoverLoadCallback parent;

    CoverPaletteHandler(CoverLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onGenerated(android.support.v7.graphics.Palette palette) {
        android.support.v7.graphics.Palette.Swatch sw = palette.getVibrantSwatch();
        if (sw != null) {
            // lightness below half means a dark cover
            parent.activity.isDarkCover = sw.getHsl()[2] < 0.5f;
            // Calling onScroll with zeros reapplies the header styling at the current scroll
            // position using the new isDarkCover value.
            parent.activity.scrollListener.onScroll(parent.activity.listView, 0, 0, 0);
        }
    }
}
