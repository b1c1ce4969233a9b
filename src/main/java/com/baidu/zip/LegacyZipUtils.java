/*
 * Copies one matching entry out of a zip archive to a file, and lists all entry names, using the
 * Apache zip classes so entry names are decoded with a chosen charset. extractEntry walks the
 * entries in archive order and copies only the first one that matches. listEntryNames always
 * decodes names as GBK. Both methods close the archive in a finally block, so it is released on
 * success and on failure.
 */
package com.baidu.zip;

import com.nd.android.pandareaderlib.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class LegacyZipUtils {

    /**
     * <p>Extracts the first zip entry whose name equals or ends with the given name.
     * 
     * @return false if reading or writing failed
     */
    public static boolean extractEntry(String zipPath, String fileName, String outputFile, String entryCharset) {
        ZipFile zIn = null;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            zIn = new ZipFile(zipPath, entryCharset);
            // Matching uses endsWith, so "a.txt" matches "doc/a.txt" but also "data.txt"; the
            // break after copying makes the first match in archive order win.
            for (Enumeration entries = zIn.getEntries(); entries.hasMoreElements(); ) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                if (zipEntry.getName() != null &&
                    (zipEntry.getName().equals(fileName) || zipEntry.getName().endsWith(fileName))) {

                    output = new BufferedOutputStream(new FileOutputStream(outputFile));
                    input = new BufferedInputStream(zIn.getInputStream(zipEntry));

                    final byte[] content_buffer = new byte[1024];
                    int bytesRead = 0;
                    while ((bytesRead = input.read(content_buffer)) != -1) {
                        output.write(content_buffer, 0, bytesRead);
                    }
                    break;
                }
            }

            // Also reached when no entry matched, in which case no output file is created.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The archive and both streams are closed here whether the copy finished, failed or
            // never started.
            CommonUtils.closeZipFile(zIn);
            CommonUtils.closeQuietly(input);
            CommonUtils.closeQuietly(output);
        }
    }
    
    public static ArrayList<String> listEntryNames(String zipPath) {
        ArrayList<String> list = new ArrayList<String>();
        ZipFile zIn = null;

        try {
            // The charset is fixed here, unlike extractEntry, which takes it as an argument.
            zIn = new ZipFile(zipPath, "GBK");
            Enumeration zipEntries = zIn.getEntries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
                list.add(zipEntry.getName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zIn != null) {
                try {
                    zIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }
}
