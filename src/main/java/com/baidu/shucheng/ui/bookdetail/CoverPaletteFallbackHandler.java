/*
 * Palette listener for the fallback cover: when a vibrant swatch exists, a lightness under 0.5
 * marks the cover as dark, and a synthetic scroll event reapplies the title bar and status bar
 * styling.
 */
package com.baidu.shucheng.ui.bookdetail;

class CoverPaletteFallbackHandler implements android.support.v7.graphics.Palette.PaletteAsyncListener {
    final CoverLoadCallback parent;

    CoverPaletteFallbackHandler(CoverLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onGenerated(android.support.v7.graphics.Palette palette) {
        android.support.v7.graphics.Palette.Swatch sw = palette.getVibrantSwatch();
        if (sw != null) {
            parent.activity.isDarkCover = sw.getHsl()[2] < 0.5f;
            parent.activity.scrollListener.onScroll(parent.activity.listView, 0, 0, 0);
        }
    }
}
