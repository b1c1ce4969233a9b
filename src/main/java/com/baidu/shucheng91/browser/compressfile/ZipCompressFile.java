/*
 * Exposes a zip archive, opened with GBK entry-name decoding, as a CompressFile: it lists entry
 * names and copies chosen entries to files under temp or caller-given paths. Every lookup walks
 * the entries of the single ZipFile held in zipFile, and the copy methods either loop inline or
 * hand both streams to copyStream, which closes them. The static unzipFile drives the flow for a
 * downloaded archive: it opens it, picks the first supported entry, checks the target path, and
 * calls extractFirstEntry, which may encrypt the output and always removes the archive afterwards.
 * Once close() runs, zipFile is null and entry methods can no longer be used.
 */
package com.baidu.shucheng91.browser.compressfile;

import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.filter.ZipEntryFilter;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.cipher.FileCipher;
import com.nd.android.pandareaderlib.util.storage.StoragePathInfo;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipCompressFile extends CompressFile {

    /**
     * Stays null if the constructor failed to open the archive, and is reset to null by close();
     * hasZipFile and isOpen both report on this field.
     */
    private ZipFile zipFile = null;

    /**
     * A failure to open is logged and swallowed, so callers must check hasZipFile before using the
     * entry methods.
     */
    public ZipCompressFile(String path) {
        super(path);
        try {
            Logger.info("ZIPCompressFile Create zip file ");
            zipFile = new ZipFile(filePath, "gbk");
        } catch (Exception e) {
            Logger.error(e);
            Logger.info("Zip Compress file is : " + filePath);
        }
    }

    /**
     * Empty input returns "" with no storage call; otherwise "/temp/zip_cache" is joined with the
     * archive path after stripStorageRoot, and the result is resolved by getWritableFilePath.
     */
    public static String getCachePath(String zipFilePath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            Logger.info("input path is empty!");
            return "";
        }
        return StoragePaths
                .getWritableFilePath("/temp/zip_cache" + StoragePaths.stripStorageRoot(zipFilePath));
    }

    /**
     * With an empty zipFilePath, getCachePath returns "", so the value passed on is "/" +
     * fileName.
     */
    public static String getCacheFilePath(String zipFilePath, String fileName) {
        return StoragePaths.getWritableFilePath(getCachePath(zipFilePath) + "/" + fileName);
    }

    public boolean hasZipFile() {
        return zipFile != null;
    }

    // CompressFile's names for the three methods below.
    @Override
    public ArrayList<String> listEntries() {
        // Filtered list: only names accepted by listSupportedNames.
        return listSupportedNames();
    }

    @Override
    public ArrayList<String> listAllEntries() {
        return listAllNames();
    }

    @Override
    public String extractToCache(String name, boolean overwrite) {
        return extractFile(name, overwrite);
    }

    /**
     * Only this method locks the instance. It returns null when no entry name equals fileName
     * exactly, when hasParentSegment(fileName) is true, or when any step throws; both streams are
     * closed in finally on every path.
     */
    public synchronized String extractFile(String fileName, boolean override) {
        ZipEntry zipEntry;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String filePath = null;

            Enumeration<? extends ZipEntry> entries = getEntries();
            zipEntry = null;
            while (entries.hasMoreElements()) {
                {
                    ZipEntry entry = entries.nextElement();
                    String n = entry.getName();
                    if (n != null && n.equals(fileName)) {
                        zipEntry = entry;
                        break;
                    }
                }
            }
            if (zipEntry == null || hasParentSegment(fileName)) {
                return null;
            }

            // The stream is opened before the existing-file check, so on the early return below it
            // is still closed by the finally block.
            inputStream = zipFile.getInputStream(zipEntry);
            filePath = "/temp/" + fileName;
            // The stream's available() count is passed as the size argument to getPathForSize,
            // which chooses the final location for "/temp/" + fileName.
            filePath = StoragePaths.getPathForSize(filePath, inputStream.available());
            File cacheFile = new File(filePath);
            if (!cacheFile.exists()) {
                cacheFile.getParentFile().mkdirs();
            } else if (!override) {
                return filePath;
            }
            fileOutputStream = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, n);
            }
            return filePath;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(inputStream);
            com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(fileOutputStream);
        }
    }

    private Enumeration<? extends ZipEntry> getEntries() {
        return zipFile.getEntries();
    }

    /**
     * Names are compared against five resource arrays through isSupportedFormat and kept in
     * enumeration order. An archive with no matching names gives an empty list, while an exception
     * gives null, so callers calling get(0) see different failures in the two cases.
     */
    public ArrayList<String> listSupportedNames() {

        ArrayList<String> result = new ArrayList<String>();
        try {
            Enumeration<? extends ZipEntry> entries = getEntries();
            while (entries.hasMoreElements()) {

                {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (CommonUtils.isSupportedFormat(name, R.array.m) ||
                            CommonUtils.isSupportedFormat(name, R.array.u) ||
                            CommonUtils.isSupportedFormat(name, R.array.l) ||
                            CommonUtils.isSupportedFormat(name, R.array.t) ||
                            CommonUtils.isSupportedFormat(name, R.array.s)) {
                        result.add(name);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            result = null;
        }
        return result;
    }

    /**
     * Directory entries are included too, since no name is filtered out; null is returned on
     * exception.
     */
    public ArrayList<String> listAllNames() {

        ArrayList<String> result = new ArrayList<String>();
        try {
            Enumeration<? extends ZipEntry> entries = getEntries();
            while (entries.hasMoreElements()) {

                {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    result.add(name);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            result = null;
        }
        return result;
    }

    /**
     * Copies the first supported entry to targetFileName. If listSupportedNames is empty or null,
     * get(0) throws, the error is logged and null is returned, but the finally block still runs,
     * so the archive is removed on failure as well as on success.
     */
    public String extractFirstEntry(String targetFileName, boolean overridePermission) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            ZipEntry firstEntry = zipFile.getEntry(listSupportedNames().get(0));
            inputStream = zipFile.getInputStream(firstEntry);

            File targetFile = new File(targetFileName);

            if (!targetFile.exists()) {
                targetFile.getParentFile().mkdirs();
            }

            // When overridePermission is true, FileCipher.prepare runs on the target before it is
            // opened for writing.
            if (overridePermission) {
                FileCipher.prepare(targetFileName);
            }

            fileOutputStream = new FileOutputStream(targetFileName);


            byte[] buffer = new byte[1024];
            int n;
            int totalLength = 0;
            while ((n = inputStream.read(buffer)) != -1) {
                // FileCipher.encrypt gets the entry's declared size and the running offset of each
                // chunk. For reads of 1024, 1024 and 300 bytes the offsets passed are 0, 1024 and
                // 2048; it runs before write, so the bytes written are whatever it leaves in
                // buffer.
                if (overridePermission)
                    FileCipher.encrypt(firstEntry.getSize(), buffer, 0, n, totalLength);
                totalLength += n;
                fileOutputStream.write(buffer, 0, n);
            }

            return targetFileName;
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(fileOutputStream);
            com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(inputStream);

            // the source archive is removed once extraction has ended
            File file = new File(filePath);
            if (file.exists()) {
                // The archive is first renamed to its path plus the current millisecond count, and
                // the renamed file is deleted.
                File newFile = new File(filePath + System.currentTimeMillis());
                file.renameTo(newFile);
                newFile.delete();
            }
        }

        return null;
    }

    /**
     * The loop pulls index + 1 entries, so index 0 takes the first. If the archive has fewer
     * entries, null is returned before any file is touched.
     */
    public String extractEntryAt(String targetFileName, int index) {
        ZipEntry entry = null;

        try {

            Enumeration<? extends ZipEntry> entries = getEntries();
            for (int i = 0; i <= index; i++) {
                if (entries.hasMoreElements()) {
                    entry = entries.nextElement();
                } else {
                    return null;
                }
                if (i == index) {
                    break;
                }
            }

        } catch (Exception e) {
            Logger.error(e);
            return null;
        }

        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = zipFile.getInputStream(entry);
            String filePath = "/temp/" + targetFileName;
            // The entry's declared size is cast to int for the space probe, and nothing is written
            // when the probe reports too little space.
            StoragePathInfo pinfo = StoragePaths.probeStorageFile(filePath, (int) entry.getSize());
            String path = null;
            if (pinfo.isSpaceAvailable()) {
                path = pinfo.getPath();
            }
            if (path != null) {
                File file = new File(path);
                file.getParentFile().mkdirs();
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, n);
                }
                return path;
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(inputStream);
            com.nd.android.pandareaderlib.util.CommonUtils.closeQuietly(fos);
        }
    }

    /**
     * Unlike the list methods there is no try here: enumeration errors and exceptions thrown by
     * the filter reach the caller, and filter must be non-null.
     */
    public ArrayList<ZipEntry> filterEntries(ZipEntryFilter filter) {

        Enumeration<? extends ZipEntry> entries = getEntries();
        ArrayList<ZipEntry> list = new ArrayList<ZipEntry>();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (filter.accept(entry)) {
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * Matches names ignoring case under the default locale, and the first match wins. Returns
     * false when nothing matches. extractingPath must contain '/', because its text before the
     * last '/' is created as the directory, and with no '/' substring(0, -1) throws.
     */
    public boolean extractByName(String fileName, String extractingPath) throws IOException {

        Enumeration<? extends ZipEntry> entries = getEntries();
        InputStream inputStream = null;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getName().toLowerCase(Locale.getDefault()).equals(fileName.toLowerCase(Locale.getDefault()))) {
                inputStream = zipFile.getInputStream(entry);
                break;
            }
        }

        if (inputStream == null) {
            return false;
        } else {
            int pos = extractingPath.lastIndexOf('/');
            String dir = extractingPath.substring(0, pos);
            new File(dir).mkdirs();
            // copyStream closes both streams, including when the copy fails.
            copyStream(inputStream, new FileOutputStream(extractingPath));
            return true;
        }
    }

    /**
     * Quietly does nothing when no entry matches. When the space probe gives no path, the entry
     * stream is closed and an IOException is thrown, so the caller can tell a storage failure from
     * a missing entry.
     */
    public void extractByNameToCache(String fileName, String extractingPathInCache) throws IOException {

        Enumeration<? extends ZipEntry> entries = getEntries();
        InputStream inputStream = null;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getName().toLowerCase(Locale.getDefault())
                    .equals(fileName.toLowerCase(Locale.getDefault()))) {
                inputStream = zipFile.getInputStream(entry);
                break;
            }
        }

        if (inputStream != null) {
            String filePath = "/temp/" + extractingPathInCache;
            StoragePathInfo pinfo = StoragePaths.probeStorageFile(filePath, inputStream.available());
            String path = null;
            if (pinfo.isSpaceAvailable()) {
                path = pinfo.getPath();
            }
            if (path == null) {
                inputStream.close();
                throw new IOException("insufficient storage space");
            }
            int pos = path.lastIndexOf('/');
            String dir = path.substring(0, pos);
            new File(dir).mkdirs();
            copyStream(inputStream, new FileOutputStream(path));
        }
    }

    /**
     * Walks the same index + 1 entries as extractEntryAt, but writes to extractingPath as given;
     * if index is past the end, no stream is opened and the call returns without writing. The
     * fileName argument plays no part.
     */
    public void extractByIndex(String fileName, String extractingPath, int index)
            throws IOException {

        Enumeration<? extends ZipEntry> entries = getEntries();
        ZipEntry entry = null;
        InputStream inputStream = null;

        for (int i = 0; i <= index; i++) {
            if (entries.hasMoreElements()) {
                entry = entries.nextElement();
            } else {
                break;
            }
            if (i == index) {
                inputStream = zipFile.getInputStream(entry);
                break;
            }
        }

        if (inputStream != null) {
            int pos = extractingPath.lastIndexOf('/');
            String dir = extractingPath.substring(0, pos);
            new File(dir).mkdirs();
            copyStream(inputStream, new FileOutputStream(extractingPath));
        }
    }

    /**
     * Combines index lookup with the temp-space probe of extractByNameToCache. The same
     * insufficient-space IOException is thrown, and an index past the end quietly writes nothing.
     */
    public void extractByIndexToCache(String fileName, String extractingPathInCache, int index)
            throws IOException {

        Enumeration<? extends ZipEntry> entries = getEntries();
        ZipEntry entry = null;
        InputStream inputStream = null;

        for (int i = 0; i <= index; i++) {
            if (entries.hasMoreElements()) {
                entry = entries.nextElement();
            } else {
                break;
            }
            if (i == index) {
                inputStream = zipFile.getInputStream(entry);
                break;
            }
        }

        if (inputStream != null) {
            String filePath = "/temp/" + extractingPathInCache;
            StoragePathInfo pinfo = StoragePaths.probeStorageFile(filePath, inputStream.available());
            String path = null;
            if (pinfo.isSpaceAvailable()) {
                path = pinfo.getPath();
            }
            if (path == null) {
                inputStream.close();
                throw new IOException("insufficient storage space");
            }
            int pos = path.lastIndexOf('/');
            String dir = path.substring(0, pos);
            new File(dir).mkdirs();
            copyStream(inputStream, new FileOutputStream(path));
        }
    }

    /**
     * An empty targetDirectory makes the whole call a no-op. Each entry is resolved against the
     * directory and kept only if isInsideDirectory agrees. For example, with target "/sd/out", the
     * entry "../x" resolves to "/sd/x", which does not start with "/sd/out/", so it is logged and
     * skipped.
     */
    public void extractAll(String targetDirectory) throws IOException {
        if (!TextUtils.isEmpty(targetDirectory)) {
            Enumeration<? extends ZipEntry> entries = getEntries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                File file = new File(targetDirectory, name);
                if (!isInsideDirectory(targetDirectory, file)) {
                    Logger.info("skip zip entry outside target directory: " + name);
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are created for file entries because an archive need not list
                    // directory entries before the files inside them.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    copyStream(zipFile.getInputStream(entry), new FileOutputStream(file));
                }
            }
        }
    }

    /**
     * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
     * the comparison. The added separator stops "/sd/outer" from passing as inside "/sd/out", and
     * the directory itself counts as inside.
     */
    private static boolean isInsideDirectory(String directory, File file) throws IOException {
        String basePath = new File(directory).getCanonicalPath();
        String entryPath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return entryPath.equals(basePath) || entryPath.startsWith(prefix);
    }

    private void copyStream(InputStream inputStream, FileOutputStream fileOutputStream)
            throws IOException {
        // Nested finally blocks make sure the input is closed even when closing the output throws.
        byte[] buf = new byte[512];
        int num = -1;
        try {
            while ((num = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, num);
            }
        } finally {
            try {
                fileOutputStream.close();
            } finally {
                inputStream.close();
            }
        }
    }

    /**
     * Returns -90 for paths that do not end in ".zip", 0 on a successful copy, and -9 for every
     * other outcome.
     */
    public static ResultMessage unzipFile(String filePath, String unZipPath, String unZipNamePrex) {
        ResultMessage result = null;
        if (filePath.endsWith(".zip")) {
            ZipCompressFile zipCompress = null;
            try {
                zipCompress = new ZipCompressFile(filePath);
                String target = "";
                if (TextUtils.isEmpty(unZipPath)) {
                    // With no unZipPath, the output goes beside the archive: for "/a/b/book.zip"
                    // the target directory is "/a/b/".
                    target = filePath.substring(0, filePath.lastIndexOf(File.separator))
                            + File.separator;
                } else {
                    target = StoragePaths.getWritableFilePath(unZipPath)
                            + (unZipPath.endsWith(File.separator) ? "" : File.separator);
                }

                String name = "";
                if (TextUtils.isEmpty(unZipNamePrex)) {
                    name = zipCompress.listSupportedNames().get(0);
                } else {
                    // A prefix replaces the base name and keeps the extension, so "book.txt" with
                    // prefix "abc" becomes "abc.txt". A name with no '.' makes substring(-1)
                    // throw, which leads to the catch block below.
                    name = zipCompress.listSupportedNames().get(0);
                    name = unZipNamePrex + name.substring(name.lastIndexOf("."));
                }

                // This uses the same canonical check as extractAll, so an entry name that climbs
                // out of the target directory gives -9 before anything is written.
                if (!isInsideDirectory(target, new File(target + name))) {
                    return new ResultMessage(-9);
                }
                target = target + name;

                if (target.endsWith(".gif")) {
                    // GIF output ignores the computed target and goes next to the archive; replace
                    // changes every ".zip" in the path, not only the suffix.
                    target = filePath.replace(".zip", ".gif");
                }

                boolean IsprotectEncrypt = false;

                if (target.endsWith(".txt")
                        && target.indexOf(StoragePaths.getOrCreateAppDir() + "/download/") != -1
                        && target.indexOf("magazineOnline") == -1
                        && target.indexOf("magazineAd") == -1) { // downloaded txt files, except magazine ones, are protected
                    IsprotectEncrypt = true;
                }

                // extractFirstEntry returns null on any failure, and isEmpty treats that null as
                // failure.
                if (!TextUtils.isEmpty(zipCompress.extractFirstEntry(target, IsprotectEncrypt))) {
                    result = new ResultMessage(0);
                } else {
                    result = new ResultMessage(-9);
                }
            } catch (Exception e) {
                Logger.error(e);
                // When an exception is thrown here, the archive file is deleted before -9 is
                // returned.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                result = new ResultMessage(-9);
            } finally {
                // Runs on every path, so the archive opened in this method is always closed.
                CommonUtils.closeQuietly(zipCompress);
            }
        } else {
            result = new ResultMessage(-90);
        }

        return result;
    }

    /**
     * Returns the underlying entry stream, which the caller must close.
     */
    public InputStream openEntry(ZipEntry entry) throws IOException {
        return zipFile.getInputStream(entry);
    }

    public Enumeration<? extends ZipEntry> enumerateEntries() {
        return getEntries();
    }

    @Override
    public void close() throws IOException {
        // The null reset makes a second close a no-op, and isOpen and hasZipFile then report
        // false.
        if (zipFile != null) {
            zipFile.close();
            zipFile = null;
        }
    }

    public boolean isOpen() {
        return zipFile != null;
    }

}
