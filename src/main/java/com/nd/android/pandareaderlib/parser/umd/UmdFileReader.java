package com.nd.android.pandareaderlib.parser.umd;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Opens a UMD file and checks its signature (89 9B 9A DE). open throws when the file is missing
 * or is not a UMD file; close may always be called.
 */
public class UmdFileReader {
    static final int MAGIC = 0xde9a9b89;

    private final String path;
    private RandomAccessFile file;

    public UmdFileReader(String path) {
        this.path = path;
    }

    public void open() throws IOException {
        close();
        file = new RandomAccessFile(path, "r");
        if (file.length() < 4 || Integer.reverseBytes(file.readInt()) != MAGIC) {
            close();
            throw new IOException("not a UMD file: " + path);
        }
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                // nothing is held any more
            }
            file = null;
        }
    }
}
