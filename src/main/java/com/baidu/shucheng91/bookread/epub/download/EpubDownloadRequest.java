/*
 * Describes one EPUB download to the cache layer. The key and the temporary file come from the
 * book id and whether buyType is full, while getPath resolves the final shelf location that
 * EpubDownloadListener moves the finished file to.
 */
package com.baidu.shucheng91.bookread.epub.download;

import android.text.TextUtils;

import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.util.files.FileUtils;
import com.bririvel.wrapper.cache.CacheInfo;
import com.bririvel.wrapper.cache.CacheValidator;
import com.bririvel.wrapper.cache.DefaultCacheValidator;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

/**
 * EPUB下载请求
 */
public class EpubDownloadRequest implements CacheInfo {

    private String bookId;
    private String filePath;
    private String buyType ;
    private String bookName;
    private String source;

    public EpubDownloadRequest(String bookId , String buyType , String filePath , String bookName ,
                               String source) {
        this.bookId = bookId;
        this.buyType = buyType ;
        this.filePath = filePath ;
        this.bookName = bookName ;
        this.source = source ;
    }

    public String getBookId() {
        return bookId;
    }

    public String getPath(){
        // Resolved once and stored in the field: the given path, then the book's shelf path, then
        // a new unique epub path built from the book name.
        if (TextUtils.isEmpty(filePath)){
            filePath = BookshelfManager.getPathByBookId(bookId) ;
            if (TextUtils.isEmpty(filePath)){
                filePath = FileUtils.uniqueStoragePath(bookName , "epub") ;
            }
        }
        return filePath ;
    }

    boolean isFull(){
        return TextUtils.equals(buyType , "full") ;
    }

    @Override
    public String getKey() {
        return EpubDownloadManager.buildKey(bookId ,isFull()) ;
    }

    @Override
    public String getFilePath() {
        // 20L * 1024 * 1024 is 20,971,520 bytes; the file is named after the key, so full and part
        // downloads of one book, e.g. 42_true.epub and 42_false.epub, never share a file.
        String fileBasePath = StoragePaths.getPathForSize("/download/epub/" ,
                20L * 1024 * 1024) ;
        return fileBasePath + File.separator + getKey() + ".epub" ;
    }

    @Override
    public String getUrl() {
        return source;
    }

    @Override
    public CacheValidator getValidator() {
        return DefaultCacheValidator.INSTANCE;
    }

}
