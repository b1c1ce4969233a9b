package com.baidu.shucheng.ui.bookshelf.helper;

class PaletteCallback implements android.support.v7.b.i {
    final BookshelfHeaderHelper helper;

    PaletteCallback(BookshelfHeaderHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(android.support.v7.b.d palette) {
        android.support.v7.b.j swatch = palette.a();
        if (swatch != null) {
            // darkBackground is left unchanged when no swatch is returned. applyScrollOffset reads
            // it to choose the status bar mode.
            helper.darkBackground = swatch.b()[2] < 0.5f;
        }
    }
}
