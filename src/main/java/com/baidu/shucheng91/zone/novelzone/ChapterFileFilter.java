/*
 * Accepts files whose name ends with the suffix, except the file whose absolute path equals
 * excludePath by exact string comparison.
 */
package com.baidu.shucheng91.zone.novelzone;

import java.io.File;
import java.io.FileFilter;

class ChapterFileFilter implements FileFilter {
	final ROChapterActivity activity;
	final String excludePath;
	final String suffix;
    ChapterFileFilter(ROChapterActivity activity, String suffix, String excludePath) {
    this.activity = activity;
    this.suffix = suffix;
    this.excludePath = excludePath;
}

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(this.suffix) && !file.getAbsolutePath().equals(this.excludePath);
    }
}
