/*
 * Extracts every entry of a zip archive into a destination directory with java.util.zip. Before
 * anything is written, each entry's target path is resolved canonically, and the entry is refused
 * if it lands outside the destination. unzip delegates to extractEntries, which checks the path
 * and then creates a directory or file through the helpers before copying bytes. Any failed check
 * aborts the whole run with null. Entries extracted before that point stay on disk.
 */
package com.baidu.zip;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 字符集采用与libcore提供的ZipFile一致
 * 
 */
public class ZipUtils {

    /**
     * Extracts every entry of the zip file into the destination directory.
     * 
     * @return false if an entry could not be created
     */
    public static boolean unzip(File zipFile, File destination) throws IOException {
        // Returns false both for a rejected or uncreatable entry and for a null argument; I/O
        // errors while reading propagate instead.
        return extractEntries(zipFile, destination, null) != null;
    }

    /**
     * Returns the Files it created in entry order, or null on a null argument or any failed entry;
     * opening and reading errors are thrown after the archive is closed.
     */
    private static List<File> extractEntries(File zipFile, File destination, String entryFilter) throws IOException {
        if (zipFile == null || destination == null) {
            return null;
        }

        List<File> output = new ArrayList<File>();
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration zipEntries = zip.entries(); zipEntries.hasMoreElements(); ) {
                ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
                final String zipEntryName = zipEntry.getName();

                // The filter is tested against the archive's absolute path, case-insensitively,
                // not against the entry name, so for one archive it keeps either every entry or
                // none.
                if (!TextUtils.isEmpty(entryFilter)
                    && !zipFile.getAbsolutePath().toLowerCase().contains(entryFilter.toLowerCase())) {
                    continue;
                }

                // Built by plain concatenation, so an entry name with ".." segments can point
                // above the destination until the canonical check below resolves it.
                final String outPutFilePath = destination + File.separator + zipEntryName;
                final File outPut = new File(outPutFilePath);
                // E.g. destination /data/out with entry "../x" resolves to /data/x, which fails
                // the check and aborts the run.
                if (!isWithinDirectory(destination, outPut)) {
                    return null;
                }
                output.add(outPut);
                if (zipEntry.isDirectory()) {
                    if (!ensureDirectory(outPut)) {
                        return null;
                    }
                } else {
                    // Also creates any missing parent directories, so file entries need no
                    // preceding directory entry.
                    if (!createFileIfMissing(outPut)) {
                        return null;
                    }

                    BufferedInputStream is = null;
                    OutputStream dest = null;
                    try {
                        is = new BufferedInputStream(zip.getInputStream(zipEntry));

                        // FileOutputStream truncates an existing file, so an earlier file at this
                        // path is overwritten.
                        dest = new BufferedOutputStream(new FileOutputStream(outPut));
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            dest.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        CommonUtils.closeQuietly(is);
                        CommonUtils.closeQuietly(dest);
                    }
                }
            }

            return output;
        } finally {
            if (zip != null) {
                // Runs on the early null returns too, so the archive is closed on every exit path.
                zip.close();
            }
        }
    }

    private static boolean isWithinDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator stops a sibling such as /data/outside from passing as inside
        // /data/out.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // Equality accepts an entry that resolves to the destination itself, such as "./".
        return path.equals(base) || path.startsWith(prefix);
    }

    private static boolean ensureDirectory(File directory) {
        if (directory != null) {
            // An existing path counts only if it is a directory; otherwise mkdirs creates it and
            // any missing parents.
            return directory.exists() ? directory.isDirectory() : directory.mkdirs();
        } else {
            return false;
        }
    }

    private static boolean createFileIfMissing(File file) {
        if (file == null) {
            return false;
        }

        if (file.exists()) {
            // An existing path is accepted only as a regular file; an existing directory of that
            // name makes extraction fail.
            return file.isFile();
        } else if (ensureDirectory(file.getParentFile())) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                // A creation error is printed and reported as false rather than thrown.
                e.printStackTrace();
            }
        }

        return false;
    }
}
