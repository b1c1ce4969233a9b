/*
 * Sets the helper's darkBackground flag from the blurred cover's palette, for applyScrollOffset's
 * status bar choice.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

class PaletteCallback implements android.support.v7.graphics.Palette.PaletteAsyncListener {
    final BookshelfHeaderHelper helper;

    PaletteCallback(BookshelfHeaderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onGenerated(android.support.v7.graphics.Palette palette) {
        android.support.v7.graphics.Palette.Swatch swatch = palette.getVibrantSwatch();
        if (swatch != null) {
            // HSL lightness below 0.5 counts as dark. Without a vibrant swatch, the previous flag
            // stays.
            helper.darkBackground = swatch.getHsl()[2] < 0.5f;
        }
    }
}
