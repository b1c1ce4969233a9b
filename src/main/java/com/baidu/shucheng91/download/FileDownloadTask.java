/*
 * Downloads one URL into saveDir/fileName through a ".temp" file and renames it on success. With
 * isZip, it instead unpacks a single-entry archive, writing the entry under fileName with the
 * entry's extension. cancel clears a flag that the copy loop checks before each 1024-byte read,
 * which makes download return false. Because download can change fileName, getFilePath should be
 * read after download returns.
 */
package com.baidu.shucheng91.download;

import android.content.Context;

import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.util.net.UrlStreams;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePathInfo;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;

public class FileDownloadTask {

    private Context context;

    private String url;

    private String saveDir;

    private String fileName;

    /**
     * Cleared by cancel and at the end of an unzip; download returns false when this is false
     * after the copy.
     */
    private boolean running = true;

    public FileDownloadTask(Context context, String url, String saveDir, String fileName) {
        this.context = context;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        running = true;
    }

    public void cancel() {
        if (running) {
            running = false;
        }
    }

    /**
     * Deletes the ".temp" copy from external and internal storage, wherever StoragePaths reports
     * that it exists.
     */
    public void deleteTempFiles() {
        StoragePathInfo probeInfo = StoragePaths.probeStorageFile(saveDir
                + "/" + fileName + ".temp", 0L);
        if (probeInfo.isExternalExists() || probeInfo.isDataExists()) {
            if (probeInfo.isExternalExists()) {
                new File(probeInfo.getExternalPath()).delete();
            }
            if (probeInfo.isDataExists()) {
                new File(probeInfo.getDataPath()).delete();
            }
        }
    }

    public String getFilePath() {
        return saveDir + "/" + fileName;
    }

    /**
     * The save directory is created under both the app directory and the data app directory when
     * neither location has it.
     */
    public boolean download(boolean isZip) {
        StoragePathInfo pathInfo = StoragePaths.probeStorageFile(saveDir, 0L);
        if (!pathInfo.isExternalExists() && !pathInfo.isDataExists()) {
            new File(StoragePaths.getAppDirPath() + "/"
                    + saveDir).mkdir();

            new File(StoragePaths.getDataAppDirPath()
                    + "/" + saveDir).mkdir();
        }

        // An existing ".txt" sibling counts as done: for fileName "book.zip", an existing
        // "book.txt" makes download return true at once, and fileName becomes "book.txt".
        String name = fileName.replace(".zip", ".txt");
        pathInfo = StoragePaths.probeStorageFile(saveDir + "/" + name, 0L);
        if (pathInfo.isExternalExists() || pathInfo.isDataExists()) {
            Logger.debug("exit");
            fileName = name;
            return true;
        }

        File saveFile = null, resultFile = null;
        try {
            InputStream inputStream = UrlStreams.openEncodedStream(context, url);
            if (inputStream == null)
                return false;
            // Both paths come from StoragePaths.getPathForSize with inputStream.available() as the
            // size argument; available() can be smaller than the full body length.
            String saveName = StoragePaths.getPathForSize(saveDir + "/" + fileName + ".temp", inputStream.available());
            saveFile = new File(saveName);
            if (!saveFile.exists()) {
                saveFile.getParentFile().mkdirs();
            }
            saveName = StoragePaths.getPathForSize(saveDir + "/" + fileName, inputStream.available());
            resultFile = new File(saveName);
            FileOutputStream outputStream = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until end of stream or until cancel clears running; a
            // cancelled copy returns false after the streams are closed, and the temp file stays
            // in place.
            while (running) {
                final int numRead = inputStream.read(buffer);
                if (numRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, numRead);
            }

            outputStream.flush();
            inputStream.close();
            outputStream.close();

            if (!running) {
                return false;
            }

        } catch (Exception e) {
            Logger.error(e);
        }

        // Reached after a finished copy or after a logged exception; only whether the temp file
        // exists decides whether processing continues.
        if (saveFile == null || !saveFile.exists())
            return false;

        if (!isZip) {
            saveFile.renameTo(resultFile);
            return true;
        }

        try {
            ZipCompressFile file = new ZipCompressFile(
                    saveFile.getAbsolutePath());
            Enumeration<?> enumeration = file.enumerateEntries();

            ZipEntry entry = null;
            int count = 0;
            // Counts the entries and keeps the last one; only an archive with exactly one entry is
            // unpacked.
            while (enumeration.hasMoreElements()) {
                entry = (ZipEntry) enumeration.nextElement();
                count++;
            }

            if (count == 0 || count > 1) // 没有文件或文件数大于1，则使用原来的格式
            {
                saveFile.renameTo(resultFile);
                return true;
            }

            String extName = entry.getName();
            // Keeps fileName up to and including its last dot and appends the entry's extension:
            // "book.zip" with entry "ch1.txt" becomes "book.txt".
            fileName = fileName.substring(0, fileName.lastIndexOf('.') + 1) + extName.substring(extName.lastIndexOf('.') + 1);
            InputStream inputstream = file.openEntry(entry);
            String fileName2 = StoragePaths.getPathForSize(saveDir + "/" + fileName, inputstream.available());

            File newerFile = new File(fileName2);
            if (!newerFile.exists()) {
                newerFile.getParentFile().mkdirs();
            }
            FileOutputStream outputStream2 = new FileOutputStream(
                    newerFile);
            // Three fixed bytes are written before the entry content.
            outputStream2.write(0xef);
            outputStream2.write(0xbb);
            outputStream2.write(0xbf);
            byte[] buffer = new byte[512];

            while (true) {
                int len = inputstream.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream2.write(buffer, 0, len);
            }

            inputstream.close();
            outputStream2.close();
            inputstream.close();
            file.close();
            // The temp archive is deleted only after the entry has been fully copied; on an
            // exception, running is cleared and false is returned with the archive left in place.
            saveFile.delete();

        } catch (Exception e) {
            running = false;
            return false;
        }

        running = false;

        return true;
    }
}
