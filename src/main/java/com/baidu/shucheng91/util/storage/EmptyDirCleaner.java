/*
 * Deletes a directory if it exists and has no entries. A directory that cannot be listed is left
 * in place.
 */
package com.baidu.shucheng91.util.storage;

import java.io.File;

final class EmptyDirCleaner implements Runnable {
    final File emptyDir;

    EmptyDirCleaner(File emptyDir) {
        this.emptyDir = emptyDir;
    }

    @Override
    public void run() {
        if (emptyDir != null && emptyDir.exists()) {
            File[] files = emptyDir.listFiles();
            if (files != null && files.length == 0) emptyDir.delete();
        }
    }
}
