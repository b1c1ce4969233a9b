/*
 * Filters entries for a keyword search. A file passes when its path contains no excluded entry,
 * its lowercased name ends with a supported extension, and the search text
 * BookFileScanner.extractSearchContent derives from that name contains the keyword. Directories
 * are accepted or rejected as a group by showDirectories, which
 * FileBrowserHelper.collectFilesWithRoot switches on before walking so that the search can
 * descend.
 */
package com.baidu.shucheng91.browser.filter;

import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class KeywordFileFilter implements FileFilter {

    private String keyword;
    private boolean showDirectories = true;

    private String[] extensions;
    private String[] excludedPaths;

    /**
     * @param content
     *            : the content to match
     */
    public KeywordFileFilter(String content) {
        // A null or empty keyword throws IllegalArgumentException, so every filter holds a
        // non-empty keyword.
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException(
                    "the 'content' is null or empty");
        } else {
            this.keyword = content;
        }
        extensions = ApplicationInit.appContext.getResources().getStringArray(
                R.array.a_);
        excludedPaths = ApplicationInit.appContext.getResources().getStringArray(
                R.array.ag);
    }

    public KeywordFileFilter(String keyword, boolean showDirectories) {
        this(keyword);
        this.showDirectories = showDirectories;
    }

    @Override
    public boolean accept(File file) {
        if (file == null || !file.exists()) {
            return false;
        }

        String filename = file.getName().toLowerCase(Locale.getDefault());

        if (!file.isDirectory()) {
            for (String path : excludedPaths) {
                if (file.getAbsolutePath().contains(path)) {
                    return false;
                }
            }
            // Extension entries are compared as stored, against the lowercased name, so an entry
            // containing uppercase letters never matches.
            for (String str : extensions) {
                if (filename.endsWith(str)) {
                    String content = BookFileScanner.extractSearchContent(filename);

                    if (!TextUtils.isEmpty(content)
                            && content.indexOf(keyword.toLowerCase(Locale.getDefault())) >= 0) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            // Directories skip both the exclusion list and the keyword test.
            return this.showDirectories;
        }
    }

    public void setShowDirectories(boolean showDirectories) {
        this.showDirectories = showDirectories;
    }

}
