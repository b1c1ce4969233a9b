/*
 * Accepts an existing file or directory unless its absolute path contains one of the excluded-path
 * entries. A directory then always passes, and a file passes only when its name ends with the
 * single extension given to the constructor, compared case-insensitively. A null or missing path
 * is rejected.
 */
package com.baidu.shucheng91.browser.filter;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class ExtensionFileFilter implements FileFilter {

    private String extension;
    private String[] excludedPaths;

    public ExtensionFileFilter(String extansion) {
        this.extension = extansion;
        excludedPaths = ApplicationInit.appContext.getResources()
                .getStringArray(R.array.ag);
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname == null || !pathname.exists()) {
            return false;
        }
        // Unlike ExtensionDirectoryFilter, this exclusion applies to every path, not only to paths
        // under the app directory.
        for (String path : excludedPaths) {
            if (pathname.getAbsolutePath().contains(path)) {
                return false;
            }
        }
        String filename = pathname.getName().toLowerCase(Locale.getDefault());
        if (pathname.isDirectory() || filename.endsWith(extension.toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

}
