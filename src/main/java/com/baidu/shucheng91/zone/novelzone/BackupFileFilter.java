/*
 * Accepts only files whose absolute path ends with the given key followed by ".xml.bck", which are
 * the catalog backups restoreOrDeleteBackup searches for.
 */
package com.baidu.shucheng91.zone.novelzone;

import java.io.File;
import java.io.FileFilter;

final class BackupFileFilter implements FileFilter {
    final String catalogDbKey;

    BackupFileFilter(String dbKey) {
        catalogDbKey = dbKey;
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.getAbsolutePath().endsWith(catalogDbKey + ".xml.bck");
    }
}
