/*
 * Builds and locates local book packages: it fetches a book's metadata from the server or takes a
 * given NdlFile, writes it as BookInfo.xml, adds a cover and zips both into a .ndl file under app
 * storage, or passes epub-type books to the epub packer. The synchronous loadBook drives this,
 * checking hasBook and the client's isRunning flag between steps, so a client that stops running
 * ends the work with null. The void loadBook overloads start a new thread instead.
 * getNdlFile(path) reads a package back by unzipping its BookInfo.xml, and both paths record
 * authors in the shared authorCache. Stored or reused packages are announced through a local
 * broadcast carrying the book id and path.
 */
package com.baidu.shucheng91.bookread.ndlcache;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.netprotocol.NdlFile;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.bookshelf.cover.BitmapCache;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.epub.EpubPackInfo;
import com.baidu.shucheng91.bookread.epub.EpubPacker;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.CoverCache;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.HttpMethod;
import com.baidu.shucheng91.util.NumberUtils;
import com.baidu.zip.LegacyZipUtils;
import com.baidu.zip.ZipCompressor;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringBufferUtils;
import com.nd.android.pandareaderlib.util.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.ObleTecCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

public class NdlBookCache {

    /**
     * Maps book id to author name. The synchronous loadBook fills it after building, and
     * getNdlFile(path) adds an entry only when the id has none yet.
     */
    private static HashMap<String, String> authorCache = new HashMap<String, String>();

    private static String getNdlSuffix() {
        return ".ndl";
    }

    private static String getEpubSuffix() {
        return ".epub";
    }

    /**
     * Turns a book name into a single path segment. Both slash kinds become underscores, and the
     * names "." and ".." become "_" and "__" so they cannot refer to the current or parent
     * directory; e.g. "a/b\c" gives "a_b_c". Null passes through unchanged.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }

        String fileName = name.replace('/', '_').replace('\\', '_');
        if (".".equals(fileName) || "..".equals(fileName)) {
            fileName = fileName.replace('.', '_');
        }

        return fileName;
    }

    /**
     * Case-insensitive suffix test: the path is lowercased with the default locale before matching
     * ".ndl". An empty or null path gives false.
     */
    public static boolean isNdlFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toLowerCase(Locale.getDefault()).endsWith(getNdlSuffix());
    }

    public static boolean isEpubFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toLowerCase(Locale.getDefault()).endsWith(getEpubSuffix());
    }

    /**
     * Returns true at once when a non-empty cover file already exists. Otherwise it extracts the
     * "cover.jpg" entry of the archive at filename to coverPath, naming GBK as the charset, and
     * returns that call's result. The class-level lock is the same monitor getEpub takes while
     * packing.
     */
    public static synchronized boolean ensureCover(String filename, String coverPath) {
        File coverFile = new File(coverPath);
        if(coverFile.exists() && coverFile.length() > 0L) {
            return true;
        }

        return LegacyZipUtils.extractEntry(filename, "cover.jpg", coverPath, "GBK");
    }

    /**
     * Delegates to the asynchronous loadBook with no prefetched NdlFile.
     */
    public static void startLoadBook(String bookName, String bookId, int resType, String readUrl, boolean needAdd, DownloadCallbackBase client, String readType) {
        NdlBookCache.loadBook(bookName, bookId, resType, readUrl, needAdd, client, readType, null);
    }

    /**
     * Starts a new thread running a LoadRunnable that holds every argument, plus a LoadHandler
     * created on the main looper for client. The method returns at once without waiting for the
     * load.
     */
    public static void loadBook(String bookName, String bookId, int resType, String readUrl, boolean needAdd, final DownloadCallbackBase client, String readType, final NdlFile ndlFile) {
        final LoadHandler executor = new LoadHandler(Looper.getMainLooper(), client);
        Thread asyncData = new Thread(new LoadRunnable(bookId, executor, needAdd, bookName, resType, readUrl, client, readType, ndlFile));
        asyncData.start();
    }

    /**
     * Chains through the NdlFile overload to the asynchronous loadBook with both readType and
     * ndlFile null.
     */
    public static void loadBookSimple(String bookName, String bookId, int resType, String readUrl, boolean needAdd, final DownloadCallbackBase client) {
        NdlBookCache.loadBook(bookName, bookId, resType, readUrl, needAdd, client, (NdlFile)null);
    }

    public static void loadBook(String bookName, String bookId, int resType, String readUrl, boolean needAdd, final DownloadCallbackBase client, final NdlFile ndlFile) {
        NdlBookCache.loadBook(bookName, bookId, resType, readUrl, needAdd, client, (String)null, ndlFile);
    }

    /**
     * Uses the given ndlFile when it is non-null. Otherwise it requests the favorite URL for
     * bookId and builds an NdlFile from the response result, returning null when the response is
     * missing, its code is non-zero or any step throws. In both cases readUrl and resType are then
     * set on the object, so a passed-in instance is changed in place.
     */
    public static NdlFile getNdlFile(String resType, String bookId, String readUrl, NdlFile ndlFile) {
        NdlFile result;
        if(ndlFile == null) {
            try {
                String requestUrl = UrlBuilder.getFavoriteUrl(bookId);
                BdwxResponse response = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 0x1B59, requestUrl, BdwxResponse.class);
                if(response == null) {
                    return null;
                }

                if(response.getCode() != 0) {
                    return null;
                }

                result = NdlFile.getIns(response.getResult());
            }
            catch(Exception e) {
                Logger.e(e);
                return null;
            }
        }
        else {
            result = ndlFile;
        }

        if(result == null) {
            return null;
        }

        // A failure while setting these two fields is only logged, and the object is still
        // returned.
        try {
            result.setReadUrl(readUrl);
            result.setResType(resType);
        }
        catch(Exception e) {
            Logger.e(e);
        }

        return result;
    }

    public static NdlFile getNdlFile(String resType, String bookId, String readUrl) {
        return NdlBookCache.getNdlFile(resType, bookId, readUrl, null);
    }

    /**
     * Serializes the metadata as a UTF-8 XML document with root "data" and one child element per
     * field, which getNdlFile(path) reads back by tag name. updatetime is written only when
     * non-empty, and readUrl stays an empty element when the URL is empty. On a serializer error,
     * whatever text was written so far is returned.
     */
    private static String makeBookInfo(NdlFile ndlFile) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
            serializer.startTag("", "data");
            serializer.startTag("", "bookname");
            serializer.text(ndlFile.getBookName());
            serializer.endTag("", "bookname");
            serializer.startTag("", "author");
            serializer.text(ndlFile.getAuthor());
            serializer.endTag("", "author");
            serializer.startTag("", "bookId");
            serializer.text(ndlFile.getBookId());
            serializer.endTag("", "bookId");
            serializer.startTag("", "resType");
            serializer.text(ndlFile.getResType());
            serializer.endTag("", "resType");
            serializer.startTag("", "imgUrl");
            serializer.text(ndlFile.getImgUrl());
            serializer.endTag("", "imgUrl");
            serializer.startTag("", "readUrl");
            String readUrl = ndlFile.getReadUrl();
            if(!TextUtils.isEmpty(readUrl)) {
                int commaIndex = readUrl.lastIndexOf(",");
                if(commaIndex > -1) {
                    // Every occurrence of the span from the last comma up to, but not including,
                    // the final character is removed. For example, "u,5]" has its comma at index
                    // 1, so ",5" is dropped and "u]" is written.
                    serializer.text(readUrl.replace(readUrl.substring(commaIndex, readUrl.length() - 1), ""));
                }
                else {
                    serializer.text(readUrl);
                }
            }

            serializer.endTag("", "readUrl");
            serializer.startTag("", "introduction");
            serializer.text(ndlFile.getIntroduction());
            serializer.endTag("", "introduction");
            if(!TextUtils.isEmpty(ndlFile.getUpdatetime())) {
                serializer.startTag("", "updatetime");
                serializer.text(ndlFile.getUpdatetime());
                serializer.endTag("", "updatetime");
            }

            serializer.startTag("", "chapternum");
            serializer.text(String.valueOf(ndlFile.getChapternum()));
            serializer.endTag("", "chapternum");
            serializer.endTag("", "data");
            serializer.endDocument();
        }
        catch(Exception e) {
            Logger.warn(e);
        }

        return writer.toString();
    }

    /**
     * Looks for an existing .ndl package with this id by searching the whole app directory tree.
     */
    public static boolean hasBook(String id, int type) {
        String appDir = StoragePaths.getOrCreateAppDir();
        String suffix = getNdlSuffix();
        return NdlBookCache.hasBook(appDir, id, "" + type, suffix);
    }

    public static NdlFile loadBook(String bookName, String bookId, int resType, String readUrl, final DownloadCallbackBase client, String readType) {
        return NdlBookCache.loadBook(bookName, bookId, resType, readUrl, client, readType, null);
    }

    /**
     * Synchronous build. It returns null when the name or id is empty, resType is -1, the book
     * already exists and readType is empty, the client has stopped, or fetching fails. A non-empty
     * readType skips the existence check and deletes stored copies before rebuilding. Epub books
     * go to getEpub; the others are written as a zip of BookInfo.xml and cover.jpg named
     * "<name>.ndl".
     */
    public static NdlFile loadBook(String bookName, String bookId, int resType, String readUrl, final DownloadCallbackBase client, String readType, final NdlFile ndlFile) {
        if(TextUtils.isEmpty(bookName) || TextUtils.isEmpty(bookId)) {
            return null;
        }

        if(resType == -1) {
            return null;
        }

        // Without readType, an already stored book is not rebuilt, and the caller gets null rather
        // than the existing file.
        if(TextUtils.isEmpty(readType) && NdlBookCache.hasBook(bookId, resType)) {
            return null;
        }

        // This cancellation check is repeated before each costly step: once the client reports it
        // is not running, the method stops and returns null.
        if(client != null && !client.isRunning()) {
            return null;
        }

        // When the compat check recognizes readUrl, the metadata comes from the compat helper;
        // otherwise it comes from the server or from the given ndlFile.
        NdlFile result = ObleTecCompat.isCMLReadUrl(readUrl) ? ObleTecCompat.getNdlFile(bookId, "" + resType, readUrl) : NdlBookCache.getNdlFile("" + resType, bookId, readUrl, ndlFile);
        if(result == null) {
            return null;
        }

        // A caller that passes this exact literal gets the fetched book name instead.
        if("temp_book_name_xxx".equals(bookName)) {
            bookName = result.getBookName();
        }

        bookName = NdlBookCache.toFileName(bookName);

        // Epub books leave here, so the temp-folder cleanup in the finally block below never runs
        // for them.
        if(result.isEpubType()) {
            return NdlBookCache.getEpub(result);
        }

        if(client != null && !client.isRunning()) {
            return null;
        }

        final String suffix = NdlBookCache.getNdlSuffix();
        // The temp folders and the first package name use the fetched name, while bookName,
        // possibly from the caller, drives the existing-file lookup. infoName keeps the fetched
        // name for the cleanup in finally, even if fileName later gains a counter.
        String fileName = NdlBookCache.toFileName(result.getBookName());
        final String infoName = fileName;
        String coverName = null;
        try {
            String bookInfo = NdlBookCache.makeBookInfo(result);
            if(client != null && !client.isRunning()) {
                return null;
            }

            // Written to /temp/<name>/BookInfo.xml. A write failure is only logged, and the
            // infoFile.exists() test below then decides whether packaging goes on.
            String infoPath = StoragePaths.getPathForSize("/temp/" + fileName + "/BookInfo.xml", 20971520L);
            File infoFile = new File(infoPath);
            FileOutputStream infoStream = null;
            try {
                if(!infoFile.exists()) {
                    infoFile.getParentFile().mkdirs();
                }

                infoStream = new FileOutputStream(infoFile);
                infoStream.write(bookInfo.getBytes());
                infoStream.flush();
            }
            catch(Exception e) {
                Logger.e(e);
            }
            finally {
                CommonUtils.closeQuietly(infoStream);
            }

            if(client != null && !client.isRunning()) {
                return null;
            }

            // If BookInfo.xml could not be written, packaging is skipped, but result is still
            // returned and its author cached.
            if(infoFile.exists()) {
                String relativePath = "/" + bookName + suffix;
                String existingPath = StoragePaths.findExistingFilePath(relativePath);
                // A non-empty readType forces replacement, and so does an existing file outside
                // the app directory (compared case-insensitively by prefix). In those cases each
                // copy found is deleted and the lookup repeated, stopping when none is found or a
                // delete fails.
                boolean force = !TextUtils.isEmpty(readType);
                if((!TextUtils.isEmpty(existingPath) && !existingPath.toLowerCase(Locale.getDefault()).startsWith(StoragePaths.getOrCreateAppDir().toLowerCase(Locale.getDefault()))) || force) {
                    while(!TextUtils.isEmpty(existingPath)) {
                        if(!new File(existingPath).delete()) {
                            break;
                        }
                        existingPath = StoragePaths.findExistingFilePath(relativePath);
                    }
                }
                else if(!TextUtils.isEmpty(existingPath)) {
                    // A same-named package inside the app directory is opened so its stored id and
                    // resType can be compared.
                    NdlFile existing = NdlBookCache.getNdlFile(existingPath);
                    if(existing != null) {
                        // A matching id (ignoring case) and an equal numeric resType mean the book
                        // is already packaged: the existing path is set on result, announced, and
                        // returned without building. A non-numeric stored resType makes parseInt
                        // throw, and the outer catch then returns null.
                        if(bookId.equalsIgnoreCase(existing.getBookId()) && !TextUtils.isEmpty(existing.getResType()) && resType == Integer.parseInt(existing.getResType())) {
                            // The same book is already stored, reuse it
                            if(result != null) {
                                result.setAbsolutePath(existingPath);
                                NdlBookCache.notifyAddedToShelf(result.getBookId(), existingPath);
                            }

                            return result;
                        }

                        // Another book uses this name: append a counter until the name is free
                        int index = 0;
                        // For example, with bookName "Book", "Book.ndl" exists, so fileName
                        // becomes "Book1" and the candidate is the existing path with "Book"
                        // replaced by "Book1". If that also exists, "Book2" follows, and so on
                        // until the name is free. relativePath tracks the chosen name for the
                        // write below.
                        for(String candidate = existingPath; new File(candidate).exists(); candidate = existingPath.replace(bookName, fileName)) {
                            ++index;
                            fileName = bookName + String.valueOf(index);
                            relativePath = "/" + fileName + suffix;
                        }

                        bookName = fileName;
                    }
                }

                // The cover folder name is the file name with its whitespace removed.
                coverName = CommonUtils.removeWhitespace(fileName);
                String coverPath = StoragePaths.getPathForSize("/temp/" + coverName + "/cover.jpg", 20971520L);
                File coverFile = new File(coverPath);
                if(client != null && !client.isRunning()) {
                    return null;
                }

                // A missing or empty cover is downloaded from imgUrl. When there is no URL or the
                // download's result code is non-zero, the default cover bitmap is written instead.
                // An existing non-empty cover is kept as it is.
                if((!coverFile.exists() || coverFile.length() == 0L)
                        && (TextUtils.isEmpty(result.getImgUrl())
                        || DownloadManager.getInstance(HttpMethod.get).requestWithRetry(result.getImgUrl(), coverPath, true, -1).getResultCode() != 0)) {
                    NdlBookCache.saveBitmapToLocal(coverFile);
                }

                // Packaging happens only with a non-empty readUrl; otherwise result is returned
                // without an absolute path.
                String targetPath = StoragePaths.getPathForSize(relativePath, 20971520L);
                if(!TextUtils.isEmpty(readUrl)) {
                    try {
                        // The zip is built as "<target>.tmp" and renamed only after the
                        // cancellation check, so a cancelled run deletes the partial file and
                        // never leaves a half-written package at the target name.
                        File tempFile = new File(targetPath + ".tmp");
                        ZipOutputStream zipStream = null;
                        try {
                            zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
                            ZipCompressor.compress(infoFile, zipStream);
                            if(coverFile.exists()) {
                                ZipCompressor.compress(coverFile, zipStream);
                            }
                        }
                        finally {
                            CommonUtils.closeQuietly(zipStream);
                        }

                        if(client != null && !client.isRunning()) {
                            tempFile.delete();
                            return null;
                        }

                        // The client is told the work is done before the rename and the broadcast.
                        if(client != null) {
                            client.notifyDone();
                        }

                        tempFile.renameTo(new File(targetPath));
                        if(result != null) {
                            result.setAbsolutePath(targetPath);
                            NdlBookCache.notifyAddedToShelf(result.getBookId(), targetPath);
                        }

                        // Drops any cached bitmap for this path so the new cover is shown. The
                        // temp cover is then moved to the location BookFileScanner gives for this
                        // package, but only when no cover file is there yet.
                        String coverTargetPath = BookFileScanner.getCoverPath(targetPath);
                        File coverTargetFile = new File(coverTargetPath);
                        BitmapCache.removeBitmap(targetPath);
                        if(coverTargetFile != null && !coverTargetFile.exists()) {
                            coverFile.renameTo(coverTargetFile);
                        }
                    }
                    catch(Exception e) {
                        // Any packaging error turns the result into null.
                        Logger.e(e);
                        result = null;
                    }
                }
            }

            // Records the author for this book id, replacing any earlier entry.
            authorCache.put(bookId, result.getAuthor());
        }
        catch(Exception e) {
            Logger.warn(e);
            result = null;
        }
        finally {
            // Remove the temporary working directories
            for(String tempName : new String[] {infoName, coverName}) {
                String tempPath = StoragePaths.findExistingFilePath("/temp/" + tempName);
                Logger.warn(tempPath);
                if(!TextUtils.isEmpty(tempPath)) {
                    File tempDir = new File(tempPath);
                    if(tempDir.isDirectory()) {
                        for(String name : tempDir.list()) {
                            new File(tempDir.getAbsolutePath() + "/" + name).delete();
                        }
                    }

                    tempDir.delete();
                }
            }
        }

        return result;
    }

    /**
     * Reuses the path the bookshelf already has for this book id; otherwise it packs a new epub
     * while holding the class lock, the same monitor as ensureCover. An empty pack path, a cover
     * that cannot be fetched, or any exception yields null. When a path is found, it is set on the
     * NdlFile and announced.
     */
    public static NdlFile getEpub(NdlFile ndlFile) {
        try {
            String path = NdlBookCache.getBookPath(ndlFile.getBookId());
            if(TextUtils.isEmpty(path)) {
                EpubPackInfo packInfo = NdlBookCache.makeEpubInfo(ndlFile);
                synchronized(NdlBookCache.class) {
                    path = EpubPacker.packEpub(packInfo);
                }

                ndlFile = TextUtils.isEmpty(path) ? null : ndlFile;
            }

            if(ndlFile != null) {
                ndlFile.setAbsolutePath(path);
                NdlBookCache.notifyAddedToShelf(ndlFile.getBookId(), path);
            }

            return ndlFile;
        }
        catch(Exception e) {
            Logger.e(e);
        }

        return null;
    }

    private static String getBookPath(String id) {
        return BookshelfManager.getPathByBookId(id);
    }

    /**
     * The output name is the sanitized book name. The cover must resolve to a local path first; if
     * it does not, the IllegalStateException aborts packing and getEpub returns null.
     */
    private static EpubPackInfo makeEpubInfo(NdlFile source) {
        EpubPackInfo packInfo = new EpubPackInfo();
        packInfo.setOutputPath(NdlBookCache.toFileName(source.getBookName()));
        packInfo.setBookId(source.getBookId());
        String coverPath = NdlBookCache.getCoverPath(source.getImgUrl());
        if(TextUtils.isEmpty(coverPath)) {
            throw new IllegalStateException("cover download error");
        }

        packInfo.setCoverPath(coverPath);
        packInfo.setDownloadPartUrl(source.getEpub_part_url());
        packInfo.setDescription(source.getIntroduction());
        packInfo.setAuthor(source.getAuthor());
        return packInfo;
    }

    /**
     * Loads the image through DrawableLoader and, when that produces a drawable, returns the
     * loader's cache path for the URL; otherwise it returns null.
     */
    private static String getCoverPath(String imgUrl) {
        DrawableLoader loader = new DrawableLoader(Looper.getMainLooper());
        return loader.loadDrawable(-1, null, imgUrl, 0) != null ? loader.getCachePath(null, imgUrl) : null;
    }

    /**
     * Sends an in-process local broadcast carrying the book id and the absolute path of the stored
     * book.
     */
    private static void notifyAddedToShelf(String bookId, String absolutePath) {
        Intent intent = new Intent("com.nd.android.pandareader.actionAddedBookshelf");
        intent.putExtra("bookId", bookId);
        intent.putExtra("absolutePath", absolutePath);
        LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(intent);
    }

    /**
     * Writes the default cover bitmap as PNG at quality 100, even though the caller's file is
     * named cover.jpg. IO errors are only printed.
     */
    private static void saveBitmapToLocal(File file) {
        try {

            Bitmap bitmap = CoverCache.newInstance().getDefaultBitmap();
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            } finally {
                if(stream != null) {
                    stream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks dirPath recursively, depth first, and returns true on the first match. For each file
     * with the suffix, it first asks BookshelfManager for the id, and that match ignores resType.
     * Only when that id is empty does it read the id from the file itself: the epub language field
     * for the .epub suffix, or the id and resType in BookInfo.xml otherwise. An exception is
     * logged and ends the search at that directory level with false.
     */
    private static boolean hasBook(String dirPath, String bookId, String resType, String suffix) {
        try {
            File[] files = new File(dirPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        if (hasBook(file.getAbsolutePath(), bookId, resType, suffix)) {
                            return true;
                        }
                    } else if (endsWith(file.getName(), suffix)) {
                        String storedId = BookshelfManager.getBookIdResolved(file.getAbsolutePath());
                        if (!TextUtils.isEmpty(storedId)) {
                            if (storedId.equals(bookId)) {
                                return true;
                            }
                        } else if (NdlBookCache.getEpubSuffix().equals(suffix)) {
                            String epubId = EpubBook.getBook(file.getAbsolutePath()).getLanguage();
                            if (epubId != null && bookId.equals(epubId)) {
                                return true;
                            }
                        } else {
                            NdlFile ndlFile = NdlBookCache.getNdlFile(file.getAbsolutePath());
                            if (ndlFile != null && bookId.equals(ndlFile.getBookId()) && resType.equals(ndlFile.getResType())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.e(e);
        }

        return false;
    }

    /**
     * Lowercases the name with the default locale before the test, so the suffix argument must
     * already be lowercase to match. Empty names give false.
     */
    private static boolean endsWith(String fileName, String addedStyle) {
        boolean ends = false;
        if (TextUtils.isEmpty(fileName) || !fileName.toLowerCase(Locale.getDefault()).endsWith(addedStyle) ) {
            return ends;
        }

        ends = true;
        return ends;
    }

    /**
     * Extracts the package's BookInfo.xml to one shared path, /temp/BookInfo.xml, overwriting the
     * previous copy. It then parses it as DOM and copies each field by tag name, with chapternum
     * going through NumberUtils.parseInt. A blank path, a failed extraction or any Throwable gives
     * null.
     */
    public static NdlFile getNdlFile(String path) {
        NdlFile ndlFile = null;
        Logger.e("zip 1 " + path + " " + System.currentTimeMillis());
        if (!StringUtils.isBlank(path)) {
            String infoPath = StoragePaths.getPathForSize("/temp/BookInfo.xml", 20971520L);
            File desFile = new File(infoPath);
            if (!desFile.exists()) {
                desFile.getParentFile().mkdirs();
            }

            try {
                Document document;
                Element root;
                if (LegacyZipUtils.extractEntry(path, "BookInfo.xml", infoPath, "GBK")
                        && (document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(desFile)) != null
                        && (root = document.getDocumentElement()) != null) {
                    ndlFile = new NdlFile();
                    ndlFile.setBookName(StringBufferUtils.getElementText(root, "bookname"));
                    ndlFile.setAuthor(StringBufferUtils.getElementText(root, "author"));
                    ndlFile.setBookId(StringBufferUtils.getElementText(root, "bookId"));
                    ndlFile.setResType(StringBufferUtils.getElementText(root, "resType"));
                    ndlFile.setImgUrl(StringBufferUtils.getElementText(root, "imgUrl"));
                    ndlFile.setReadUrl(StringBufferUtils.getElementText(root, "readUrl"));
                    ndlFile.setIntroduction(StringBufferUtils.getElementText(root, "introduction"));
                    ndlFile.setUpdatetime(StringBufferUtils.getElementText(root, "updatetime"));
                    ndlFile.setChapternum(NumberUtils.parseInt(StringBufferUtils.getElementText(root, "chapternum")));
                } else {
                    ndlFile = null;
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        // Fills authorCache only when the id has no entry yet, so an author stored by loadBook is
        // not replaced.
        if (ndlFile != null && authorCache.get(ndlFile.getBookId()) == null) {
            authorCache.put(ndlFile.getBookId(), ndlFile.getAuthor());
        }

        return ndlFile;
    }

    /** Returns the start of the current day in seconds. */
    public static long getTodayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        // Fields 11, 13, 12 and 14 are Calendar.HOUR_OF_DAY, SECOND, MINUTE and MILLISECOND.
        // Clearing them gives local midnight in the default time zone, and dividing by 1000
        // truncates to epoch seconds.
        calendar.set(11, 0);
        calendar.set(13, 0);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis() / 1000L;
    }
}
