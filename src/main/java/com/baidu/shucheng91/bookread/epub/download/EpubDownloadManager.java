/*
 * Coordinates EPUB downloads keyed by book id plus a full/part flag. It decides from the shelf
 * file's identifier and from CacheManager handles whether a download is needed, then queues an
 * EpubDownloadRequest with an EpubDownloadListener and records it in BookStore. prefetchEpub goes
 * through a purchase-info query whose BuyInfoListener calls back into download for the full file.
 * clearCache cancels and unrecords both keys of a book.
 */
package com.baidu.shucheng91.bookread.epub.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.epub.EpubBuyManager;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.util.files.FileUtils;
import com.bririvel.wrapper.cache.CacheManager;
import com.brivirix.compat.obletec.chapter.GeneralChapterLoaderCompat;

/**
 * EPUB下载辅助类
 */
public class EpubDownloadManager {



    /**
     * Also the broadcast action EpubDownloadListener reports on, e.g.
     * "panda_epub_download_info_42" for book 42.
     */
    public static String buildInfoKey(String bookId){
        return "panda_epub_download_info_" + bookId ;
    }

    /**
     * Separates the two variants of one book, e.g. "42_true" for full and "42_false" for part.
     */
    static String buildKey(String bookId , boolean isFull){
        return bookId + "_" + isFull ;
    }

    /**
     * Accepts keys from buildKey whose flag is true: "42_true" passes, while "42_false" and an
     * empty value do not.
     */
    public static boolean isTrueValue(String value){
        return !TextUtils.isEmpty(value) && value.endsWith("true") ;
    }

    /**
     * 是否存在半本的文件信息。存在半本文件
     */
    public static boolean hasPartInfo(String bookId){
        return CacheManager.getHandle(buildKey(bookId , false)) != null ;
    }

    /**
     * 是否存在整本的文件信息
     */
    public static boolean hasFullInfo(String bookId){
        return CacheManager.getHandle(buildKey(bookId , true)) != null ;
    }

    /**
     * 是否需要下载半本文件
     * @return true为需要下载
     */
    public static boolean needsPartDownload(String bookId) {
        boolean needsDownload = false ;
        // An existing part cache handle means no download. Otherwise a shelf file asks for one
        // only when it is neither full nor part, and a book with no shelf path always needs one.
        if (!hasPartInfo(bookId)) {
            String bookPath = BookshelfManager.getPathByBookId(bookId) ;
            if (!TextUtils.isEmpty(bookPath)) {
                needsDownload = isNotFullOrType(bookPath , "part") ;
            }else {
                needsDownload = true ;
            }
        }
        return needsDownload;
    }


    /**
     * 若整本文件尚未下载，查询购买信息，已购买则下载整本文件
     */
    public static void prefetchEpub(Context context, String bookId) {
        // Stops when isBookShelfOff reports true for the book or a full cache handle already
        // exists.
        if (GeneralChapterLoaderCompat.isBookShelfOff(bookId) || hasFullInfo(bookId)) {
            return;
        }
        String bookPath = BookshelfManager.getPathByBookId(bookId) ;
        // With type full, isNotFullOrType is false only when the shelf file is already full, so
        // such a file ends the prefetch.
        if (!TextUtils.isEmpty(bookPath) && !isNotFullOrType(bookPath , "full")) {
            return;
        }

        Context applicationContext = context.getApplicationContext();
        EpubBuyManager.getBuyInfo(bookId, null , new BuyInfoListener(applicationContext, bookId) , true) ;
    }


    public static int download(Context context, String bookId, String bookName , String epubUrl , String type) {
        return downloadWithListener(context , bookId , bookName , epubUrl , type ,new EpubDownloadListener(context)) ;
    }

    public static int downloadWithListener(Context context, String bookId, String bookName, String epubUrl , String type,
                               EpubDownloadListener listener) {
        String filePath = BookshelfManager.getPathByBookId(bookId) ;

        if (!TextUtils.isEmpty(filePath)){
            // Returns 3 without queuing when the shelf file is already full or already of the
            // requested type.
            if (!isNotFullOrType(filePath , type)){
                return 3 ;
            }
            if (TextUtils.isEmpty(bookName)){
                bookName = FileUtils.getNameWithoutExtension(filePath) ;
            }
        }
        EpubDownloadRequest request = new EpubDownloadRequest(bookId , type , filePath, bookName, epubUrl);
        // The listener gets the request before queuing, because each of its callbacks reads it.
        listener.setRequest(request);
        int result = CacheManager.addRequest(request, listener);
        // Recorded under the request key; the listener removes this record on success, and
        // clearCache removes it as well.
        BookStore.recordDownload(context, request.getKey(), request.getBookId(), bookName, request.getUrl());
        return result;
    }


    /**
     * 查看文件类型不为full也不为type
     * @param filePath 文件路径
     * @param type EPUB类型
     * @return true不为full也不为type
     */
    private static boolean isNotFullOrType(String filePath ,String type){
        // Example: identifier part with type full gives true; identifier full gives false for any
        // type.
        String bookType = EpubBook.getBook(filePath).getIdentifier() ;
        boolean full = TextUtils.equals(bookType ,"full") ;
        boolean isType = TextUtils.equals(bookType , type) ;
        return !full && !isType ;
    }


    public static void clearCache(Context context, String bookId){
        // Both variants are cleared, since either may be recorded or queued.
        removeCacheEntry(context , buildKey(bookId ,true));
        removeCacheEntry(context , buildKey(bookId ,false));
    }

    private static void removeCacheEntry(Context context , String key){
        BookStore.removeRecord(context , key) ;
        CacheManager.cancelRequest(key);
    }


}
