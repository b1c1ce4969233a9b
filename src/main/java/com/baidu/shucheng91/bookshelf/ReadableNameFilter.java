/*
 * Accepts a name either when it has no dot and names an existing subdirectory, or when its name,
 * lower-cased with the default locale, ends with any entry of BookshelfManager.bookExtensions.
 */
package com.baidu.shucheng91.bookshelf;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class ReadableNameFilter implements FilenameFilter{
    @Override
    public boolean accept(final File file, final String name) {
        // A directory named "my.books" fails this test and is kept only if its name ends with a
        // book extension.
        final boolean isDirectory = !name.contains(".") && BookshelfManager.isSubDirectory(file, name);
        if (isDirectory) {
            return isDirectory;
        }
        for (final String extension : BookshelfManager.bookExtensions) {
            if (name.toLowerCase(Locale.getDefault()).endsWith(extension)) {
                return true;
            }
        }
        return isDirectory;
    }
}
