/*
 * Runnable that holds the data, target file and time given at construction and passes them to
 * FileUtils.writeFile when run.
 */
package com.baidu.shucheng91.common.file;

import java.io.File;

final class WriteFileTask implements Runnable {
    final byte[] data;
    final File file;
    final long time;

    WriteFileTask(byte[] data, File file, long time) {
        this.data = data;
        this.file = file;
        this.time = time;
    }

    @Override
    public void run() {
        FileUtils.writeFile(data, file, time);
    }
}
