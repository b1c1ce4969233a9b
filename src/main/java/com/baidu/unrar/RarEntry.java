package com.baidu.unrar;

/**
 * One file of a RAR archive as the native lister reports it to RARFile.addFile.
 */
public class RarEntry {
    private final String fileName;
    private final long unpSize;

    public RarEntry(String fileName, long unpSize) {
        this.fileName = fileName;
        this.unpSize = unpSize;
    }

    public String getFileName() {
        return fileName;
    }
}
