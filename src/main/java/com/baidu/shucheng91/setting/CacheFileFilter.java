/*
 * Decides, entry by entry, what a cache-clearing pass may remove under one folder. accept first
 * refuses the book given as path or altPath and the NDE files beside it. It then picks one rule by
 * which of suffixes[0] to suffixes[4] fileType ends with, tried in that order so the first match
 * wins. The second rule reads the shared ClearCacheActivity.cacheNames map, which
 * ClearCacheRunnable fills before each pass and clears after it.
 */
package com.baidu.shucheng91.setting;

import android.text.TextUtils;

import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng91.bookshelf.BookFileScanner;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

final class CacheFileFilter implements FileFilter {
    final String path;
    final String altPath;
    final String fileType;
    final String[] suffixes;

    CacheFileFilter(String path, String altPath, String fileType, String[] suffixes) {
        this.path = path;
        this.altPath = altPath;
        this.fileType = fileType;
        this.suffixes = suffixes;
    }

    @Override
    public boolean accept(File pathname) {
        if (!TextUtils.isEmpty(path) && path.equals(pathname.getAbsolutePath())) {
            return false;
        }
        // java.io.File collapses doubled separators, so altPath is collapsed the same way before
        // comparing: /sdcard//b.txt then matches /sdcard/b.txt.
        if (!TextUtils.isEmpty(altPath) && altPath.replace("//", "/").equals(pathname.getAbsolutePath())) {
            return false;
        }
        // Only existing files are checked here, and only when a book is given; the book's folder
        // comes from path, or from altPath when path is empty.
        if (pathname.exists() && pathname.isFile() && (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(altPath))) {
            String parent = null;
            if (!TextUtils.isEmpty(path)) {
                parent = new File(path).getParent();
            } else if (!TextUtils.isEmpty(altPath)) {
                parent = new File(altPath.replace("//", "/")).getParent();
            }

            // keep NDE files next to the given book
            if (!TextUtils.isEmpty(parent) && parent.equals(pathname.getParent())
                    && (pathname.getName().equals("NDE") || (!TextUtils.isEmpty(path) && pathname.getAbsolutePath().startsWith(path.replace(".txt", ".NDE"))) || (!TextUtils.isEmpty(altPath) && pathname.getAbsolutePath().startsWith(altPath.replace("//", "/").replace(".txt", ".NDE"))))) {
                // Example: path /books/x.txt gives the prefix /books/x.NDE, so /books/x.NDE and
                // /books/x.NDE2 are refused, but only when they sit directly in /books.
                return false;
            }
        }

        if (fileType.endsWith(suffixes[0])) {
            // Refuses five named subfolders and any .apk or .so file; the extension is matched
            // without regard to case.
            if ((pathname.isDirectory() && (pathname.getAbsolutePath().endsWith("/colorscheme") || pathname.getAbsolutePath().endsWith("/magazineAd") || pathname.getAbsolutePath().endsWith("/backup") || pathname.getAbsolutePath().endsWith("/adv") || pathname.getAbsolutePath().endsWith("/activity")))
				|| (pathname.isFile() && pathname.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".apk"))
				|| (pathname.isFile() && pathname.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".so"))) {
                return false;
            } else {
                return true;
            }
        } else if (fileType.endsWith(suffixes[1])) {
            // In this branch default theme entries are refused; others pass unless cacheNames
            // holds their base name or full path, and a null map lets all of them pass.
            if (!Theme.isDefaultName(pathname.getAbsolutePath())) {
                String baseName = BookFileScanner.getBaseName(pathname.getName());
                if (ClearCacheActivity.cacheNames == null) {
                    return true;
                } else if (ClearCacheActivity.cacheNames.get(baseName) == null && ClearCacheActivity.cacheNames.get(pathname.getAbsolutePath()) == null) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (fileType.endsWith(suffixes[2])) {
            if (!pathname.getAbsolutePath().endsWith("/default.jpg")) {
                return true;
            } else {
                return false;
            }
        } else if (fileType.endsWith(suffixes[3])) {
            return true;
        } else if (fileType.endsWith(suffixes[4])) {
            // The test is on fileType, not on the entry, so every entry reaching this branch gets
            // the same answer.
            if (!fileType.endsWith(".cfg")) {
                return true;
            } else {
                return false;
            }
        } else {
            // A fileType that matches none of the suffixes lets nothing through.
            return false;
        }
    }
}
