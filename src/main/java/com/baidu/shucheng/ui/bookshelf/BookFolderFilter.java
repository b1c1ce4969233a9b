/*
 * Accepts only directories, rejecting any whose name equals, ignoring case, an entry of a
 * string-array resource read once per filter; ShelfHelper uses it to count shelf folders.
 */
package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.FileFilter;

final class BookFolderFilter implements FileFilter {
    String[] excludedNames = ApplicationInit.appContext.getResources().getStringArray(R.array.a);

    @Override
    public boolean accept(File pathname) {
        String filename = pathname.getName();
        String lower = filename.toLowerCase();
        // Checked on the lowercased name before the directory test, so even a directory named
        // README_V2.TXT is rejected.
        if (lower.startsWith("readme_v") && lower.endsWith(".txt")) {
            return false;
        }

        if (!pathname.isDirectory()) {
            return false;
        }

        String[] exclusions = this.excludedNames;
        for (String name : exclusions) {
            if (filename.equalsIgnoreCase(name)) {
                return false;
            }
        }

        return true;
    }
}
