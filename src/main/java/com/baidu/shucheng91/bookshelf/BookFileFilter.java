package com.baidu.shucheng91.bookshelf;

import java.io.File;

/**
 * Decides which files appear on the shelf, by excluded names and included extensions.
 */
public class BookFileFilter {
	
	private String[] excludedNames;
    private String[] displayExtensions;

    /**
     * 文件过滤器构造函数
     *
     * @param excludes      排除列表,Excludes can not be displayed
     * @param included_exts 白名单,Extensions included, these extensions will be displayed
     */
    public BookFileFilter(String[] excludes, String[] included_exts) {
        this.excludedNames = excludes;
        this.displayExtensions = included_exts;
    }

    /**
     * 判断文件是否需要显示在书架上,Determine if the file needs to be displayed on the shelf
     *
     * @param file 待判定的图书文件,Books to be judged
     * @return NeedDisplay 显示，NoNeed 不显示,Return the determined value
     */
    public FileVisibility classify(File file) {
        FileVisibility result = FileVisibility.NoNeed;
        // Null or missing files fall through to NoNeed.
        if (null != file && file.exists()) {
            String name = file.getName();
            String lowerName = name.toLowerCase(java.util.Locale.ROOT);
            /**
             * 首先判定文件是否在排除名单内,First determine if the file is in the exclusion list
             */
            if (null != this.excludedNames && this.excludedNames.length > 0) {
                // Matched on the lowercased name, e.g. "ReadMe_V2.TXT" is excluded.
                if (lowerName.startsWith("readme_v") && lowerName.endsWith(".txt")) {
                    return FileVisibility.NoNeed;
                }

                for (int i = 0; i < this.excludedNames.length; i++) {
                    // Whole-name match ignoring case, no wildcards.
                    if (name.equalsIgnoreCase(this.excludedNames[i])) {
                        return FileVisibility.NoNeed;
                    }
                }
            }

            // Directories skip the extension check but can still be excluded by name.
            if (file.isDirectory()) {//目录一律显示,Directory is displayed
                result = FileVisibility.NeedDisplay;
            } else {
                // With no extensions given, every plain file is NoNeed.
                if (this.displayExtensions != null && this.displayExtensions.length > 0) {
                    for (String extension : displayExtensions) {
                        // Matched against the lowercased name, so extensions must be given in
                        // lowercase; "book.TXT" matches ".txt". A plain suffix test, so "txt"
                        // without a dot would also match "mytxt".
                        if (lowerName.endsWith(extension)) {
                            return FileVisibility.NeedDisplay;
                        }
                    }
                }
            }
        } else {
            //一律不显示,Not displayed
            result = FileVisibility.NoNeed;
        }
        return result;
    }
}
