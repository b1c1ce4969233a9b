/*
 * File filter that accepts existing regular files whose absolute path, lower-cased with the
 * default locale, BookshelfManager.isBookFile recognises as a book; null is rejected.
 */
package com.baidu.shucheng.ui.view.webview;

import com.baidu.shucheng91.bookshelf.BookshelfManager;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class BookFileFilter implements FileFilter {
    final WebViewJsBridge bridge;

    BookFileFilter(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname != null && pathname.exists() && pathname.isFile()
                && BookshelfManager.isBookFile(pathname
                .getAbsolutePath().toLowerCase(Locale.getDefault()));
    }
}
