/*
 * Tests whether a file starts with the 13-byte "pandaepub2017" marker. It returns 13, the marker
 * length, on a match, and -1 for a mismatch, a missing file or a read error.
 */
package com.baidu.pandareader.engine.util;

import com.nd.android.pandareaderlib.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class EpubHeaderChecker {
    public static int checkEpubHeader(String bookPaht) {
        RandomAccessFile file = null;
        try {
            File f = new File(bookPaht);
            file = new RandomAccessFile(f, "r");
            byte[] magic = new byte["pandaepub2017".length()];
            // A file shorter than 13 bytes leaves trailing zero bytes in magic, so it cannot
            // match.
            file.read(magic);
            if (!"pandaepub2017".equals(new String(magic))) {
                return -1;
            } else {
                return "pandaepub2017".length();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(file);
        }
        return -1;
    }
}
