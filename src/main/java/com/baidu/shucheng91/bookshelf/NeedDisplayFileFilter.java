/*
 * Adapts BookFileFilter to java.io.FileFilter, accepting a file only when its classification is
 * NeedDisplay; getFileFilter wraps one shared instance.
 */
package com.baidu.shucheng91.bookshelf;

import java.io.File;
import java.io.FileFilter;

final class NeedDisplayFileFilter implements FileFilter{
    final BookFileFilter checker;

    NeedDisplayFileFilter(final BookFileFilter checker) {
        this.checker = checker;
    }

    @Override
    public boolean accept(final File file) {
        return FileVisibility.NeedDisplay == checker.classify(file);
    }
}
