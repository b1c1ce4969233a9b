package com.baidu.shucheng91.payment;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks, in a bought entity's download folder, the sub-folders to walk and the unfinished
 * downloads (".temp" files) to delete, so the bought content is fetched again whole.
 */
class DownloadDirFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().endsWith(".temp");
    }
}
