/*
 * Helpers for replacing the cover image stored inside a zipped book file. downloadCover checks
 * that downloads are allowed and queues a CoverSaveTask. That task calls fetchCoverUrl, which
 * resolves the book id, looks up the book's metadata and downloads its image URL to a local cache
 * path. It then calls packCover, which unzips the book into a temp folder, overwrites or adds the
 * cover, rezips over the original file and removes cached derived files and the bitmap.
 * getCoverType classifies cover names into the style numbers CoverStyleFactory accepts.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.bookshelf.BookshelfDimens;
import com.baidu.shucheng.ui.bookshelf.cover.BitmapCache;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.files.FileUtils;
import com.baidu.zip.ZipCompressor;
import com.baidu.zip.ZipUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.CommonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipOutputStream;

class CoverUtils {

    public static final String TAG = CoverUtils.class.getSimpleName();

    /**
     * Scratch root for unpacked books; each book gets a subfolder named after its file, which
     * packCover deletes afterwards.
     */
    private static final String TEMP_DIR = BookshelfDimens.storageDir + File.separator + "temp" + File.separator;

    /**
     * Yields 0 or 1 for the first name match, depending on isDefault; 4 or 3 for the next checks;
     * and 2 for everything else. These numbers match the cases in CoverStyleFactory.create.
     */
    static int getCoverType(String coverName, boolean isDefault) {
        int coverType;
        if (TextUtils.equals(coverName, "")) {
            if (isDefault) {
                coverType = 1;
            } else {
                coverType = 0;
            }
        } else if (TextUtils.equals(coverName, "")) {
            coverType = 4;
        } else if (coverName.startsWith("")) {
            coverType = 3;
        } else {
            coverType = 2;
        }
        return coverType;
    }

    static void downloadCover(File coverFile, CoverResultListener callback) {
        // Runs on the calling thread: it shows a short toast and reports failure before any
        // background work is queued.
        if (!DownloadManager.canDownload()) {
            ToastHelper.showShortResId(R.string.yq);
            callback.onFailure();
            return;
        }
        // The download and repack happen inside CoverSaveTask.run, on the thread TaskExecutor
        // provides.
        TaskExecutor.execute(new CoverSaveTask(coverFile, callback));
    }

    static String fetchCoverUrl(final String path) {
        String coverPath = null;
        // Resolves the book id from the file path and looks up its cached metadata; without
        // metadata the result stays null.
        final String bookId = BookshelfManager.getBookIdResolved(path);
        NdlFile ndlFile = NdlBookCache.getNdlFile("", bookId, null);
        if (ndlFile != null) {
            Log.d(TAG, "imgUrl" + ndlFile.getImgUrl());
            // downloadImage returns the local cache path of the fetched image, or null when
            // loading failed.
            coverPath = downloadImage(ndlFile.getImgUrl());
        }
        return coverPath;
    }

    /**
     * Returns true only when the unzip succeeded and the copy and rezip threw no IOException; the
     * book file is rewritten in place.
     */
    static boolean packCover(final String coverPath, final File albumFile) {
        // unzip file to tempPath
        final String unzipPath = TEMP_DIR + albumFile.getName();
        File unzipFile = new File(unzipPath);
        // The mkdirs result is ignored, so an existing folder with the same name is reused.
        unzipFile.mkdirs();
        boolean success;
        try {
            // If unzip reports false, nothing is written back and the method goes on to cleanup
            // and returns false.
            success = ZipUtils.unzip(albumFile, unzipFile);
            Log.d(TAG, "zipSuccess " + success);
            if (success) {
                // copy coverPath over the cover file inside tempPath
                moveCoverFile(coverPath, unzipFile);
                // pack to book file
                zipDirectory(albumFile, unzipFile);
                // Removes the cache files and the cached bitmap derived from this book path, so
                // they no longer reflect the old cover.
                deleteBookFiles(albumFile.getAbsolutePath());
                Log.d(TAG, "success");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the temp-folder deletion below.
            return false;
        }
        FileUtils.deleteRecursive(unzipFile);
        return success;
    }

    /**
     * Writes the downloaded image over the first cover-named file in the unpacked tree, or over
     * cover.jpg at its root, and then deletes the downloaded copy.
     */
    private static void moveCoverFile(String coverPath, File tempDir) throws IOException {
        String toPath = findCoverPath(tempDir);
        copyFile(coverPath, toPath);
        // Deleting the source turns the copy into a move; the delete result is ignored.
        new File(coverPath).delete();
    }

    /**
     * Opening the FileOutputStream truncates the book file at once; from then on the old contents
     * exist only in the temp folder. Each top-level entry of the folder is handed to
     * ZipCompressor.compress.
     */
    private static void zipDirectory(File albumFile, File tempPath) throws IOException {
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(albumFile)));
            File[] fileList = tempPath.listFiles();
            if (fileList != null) {
                for (File f : fileList) {
                    Log.d(TAG, "zipFile " + f.getAbsolutePath());
                    ZipCompressor.compress(f, zipOut);
                }
            }
        } finally {
            // Runs even when compress throws; the archive is only complete once the zip stream is
            // closed.
            CommonUtils.closeQuietly(zipOut);
        }
    }

    private static void deleteBookFiles(String path) {
        new File(BookFileScanner.getBookCachePath(path)).delete();
        new File(BookFileScanner.getBookExtraCachePath(path)).delete();
        BitmapCache.removeBitmap(path);
    }

    /**
     * Example: with no cover-named file under temp/book.zip/, the target becomes
     * temp/book.zip/cover.jpg, so the image is added rather than replaced.
     */
    private static String findCoverPath(File targetFile) {
        // find in unzip files
        String coverPath = findCoverFile(targetFile);

        // if not found, use path as default
        if (TextUtils.isEmpty(coverPath)) {
            coverPath = targetFile.getAbsolutePath() + File.separator + "cover.jpg";
        }

        return coverPath;
    }

    /**
     * Depth-first search in listFiles order that returns the first matching file's absolute path,
     * or null when nothing matches or the folder cannot be listed.
     */
    private static String findCoverFile(File targetFile) {
        String coverPath = null;
        File[] fileList = targetFile.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                Log.d(TAG, "file " + file.getAbsolutePath());
                if (file.isDirectory()) {
                    coverPath = findCoverFile(file);
                    if (!TextUtils.isEmpty(coverPath)) {
                        return coverPath;
                    }
                } else {
                    // Lowercasing lets COVER.JPG match. The test runs on the whole path, so a name
                    // such as backcover.png also counts.
                    String name = file.getAbsolutePath().toLowerCase();
                    if (name.endsWith("cover.jpg") ||
                            name.endsWith("cover.png") ||
                            name.endsWith("cover.jpeg") ||
                            name.endsWith("cover.bmp") ||
                            name.endsWith("cover.gif")) {
                        coverPath = file.getAbsolutePath();
                        return coverPath;
                    }
                }
            }
        }
        return coverPath;
    }

    private static String downloadImage(String imgUrl) {
        // The loader is built on the main looper; a null from loadDrawable is treated as a failed
        // download.
        DrawableLoader imageLoader = new DrawableLoader(Looper.getMainLooper());
        if (imageLoader.loadDrawable(-1, null, imgUrl, 0) == null) {
            return null;
        }
        // The returned path is where the loader cached the image for this URL.
        return imageLoader.getCachePath(null, imgUrl);
    }

    /**
     * Does nothing when the source is missing, so the cover inside the book stays unchanged.
     * Otherwise any existing target is deleted first, then the bytes are copied in 8192-byte
     * chunks.
     */
    private static void copyFile(String oldPath, String newPath) throws IOException {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            Log.d(TAG, "oldPath " + oldPath + " newPath" + newPath);
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                File newFile = new File(newPath);
                if (newFile.exists()) {
                    newFile.delete();
                }
                inStream = new FileInputStream(oldPath);
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024 * 8];
                int byteread;
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
            }
        } finally {
            CommonUtils.closeQuietly(inStream);
            CommonUtils.closeQuietly(fs);
        }
    }
}
