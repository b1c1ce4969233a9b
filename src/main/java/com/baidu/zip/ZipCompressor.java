/*
 * Recursively writes a file or a whole directory tree into a ZipOutputStream that the caller
 * creates, finishes and closes. Each entry name is the path relative to the starting file, joined
 * with the platform separator. Only regular files become entries, so empty directories leave
 * nothing in the archive.
 */
package com.baidu.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

import org.apache.tools.zip.ZipEntry;

public class ZipCompressor {
    public static void compress(File file, ZipOutputStream zipOutputStream) throws IOException {
        compress(file, zipOutputStream, "");
    }

    public static void compress(String filePath, ZipOutputStream zipOutputStream) throws IOException {
        compress(new File(filePath), zipOutputStream, "");
    }
    
    public static void compress(File file, ZipOutputStream zipOutputStream, String basePath) throws IOException {
        // With a blank basePath the name is just the file name; e.g. "docs" then its child "a.txt"
        // gives "docs" and "docs/a.txt" on a "/" platform.
        String entryName = basePath + (basePath.trim().length() == 0 ? "" : File.separator) + file.getName();
        if (!file.isDirectory()) {
            int bytesRead = 0;
            final int MAX_BYTE = 8 * 1024;
            byte[] dataBuffer = new byte[MAX_BYTE];
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file), MAX_BYTE);
            try {
                zipOutputStream.putNextEntry(new ZipEntry(entryName));
                while ((bytesRead = bufferedInputStream.read(dataBuffer)) != -1) {
                    zipOutputStream.write(dataBuffer, 0, bytesRead);
                }
            } finally {
                // The input file is closed even if writing fails; in that case closeEntry below is
                // not reached and the exception propagates.
                bufferedInputStream.close();
            }
            zipOutputStream.flush();
            zipOutputStream.closeEntry();
        } else {
            final File[] files = file.listFiles();
            for (File subFile : files) {
                // Each child gets this directory's entry name as its base, which builds the nested
                // path.
                compress(subFile, zipOutputStream, entryName);
            }
        }
    }
}
