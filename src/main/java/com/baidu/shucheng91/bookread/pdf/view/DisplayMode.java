package com.baidu.shucheng91.bookread.pdf.view;

/**
 * How PdfViewActivity lays out its pages; pages fit the screen one at a time.
 */
enum DisplayMode {
    DEFAULT
}
