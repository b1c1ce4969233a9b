package com.baidu.shucheng91.bookshelf;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class ReadableNameFilter implements FilenameFilter{
    @Override
    public boolean accept(final File file, final String s) {
        // Names without a dot are accepted when they are directories. Other names need a listed
        // extension suffix, compared after lower-casing in the default locale.
        final boolean b = !s.contains(".") && BookshelfManager.isSubDirectory(file, s);
        if (b) {
            return b;
        }
        for (final String str : BookshelfManager.bookExtensions) {
            if (s.toLowerCase(Locale.getDefault()).endsWith(str)) {
                return true;
            }
        }
        return b;
    }
}
