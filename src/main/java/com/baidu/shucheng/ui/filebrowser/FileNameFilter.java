/*
 * Accepts files for the browser list: a missing file or a path containing any R.array.ag entry is
 * rejected, directories pass when showDirectories is set, and other files pass only when their
 * name ends with one of the extensions, ignoring case.
 */
package com.baidu.shucheng.ui.filebrowser;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class FileNameFilter implements FileFilter {
    private boolean showDirectories = true;
    private String[] extensions;
    private String[] excludedPaths;

    public FileNameFilter(String[] extensions) {
        this.extensions = extensions;
        // The exclusion list is read once, here, from application resources.
        this.excludedPaths = ApplicationInit.appContext.getResources().getStringArray(R.array.ag);
    }

    public FileNameFilter(String[] extensions, boolean showDirectories) {
        this(extensions);
        this.showDirectories = showDirectories;
    }

    @Override
    public boolean accept(File file) {
        if ((file == null) || (!file.exists())) {
            return false;
        }

        // A substring match on the absolute path, so an entry naming a directory also excludes
        // everything below it.
        for (int index = 0; index < this.excludedPaths.length; ++index) {
            if (file.getAbsolutePath().contains(this.excludedPaths[index])) {
                return false;
            }
        }

        if (file.isDirectory()) {
            return this.showDirectories;
        }

        String name = file.getName().toLowerCase(Locale.getDefault());

        // A null or empty extension list accepts no files; with {".txt"}, Book.TXT passes because
        // both sides are lowercased.
        if ((this.extensions != null) && (this.extensions.length > 0)) {
            for (int index = 0; index < this.extensions.length; ++index) {
                if (name.endsWith(this.extensions[index].toLowerCase(Locale.getDefault()))) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    public void setShowDirectories(boolean showDirectories) {
        this.showDirectories = showDirectories;
    }
}
