/*
 * Turns download-cache callbacks for one EPUB request into local broadcasts whose action comes
 * from EpubDownloadManager.buildInfoKey for the book, each carrying a state code and whether the
 * request is for the full file. setRequest has to run before the cache reports anything, because
 * every callback reads the request. On success the temporary file is moved to the shelf path
 * without letting a partial file replace a full book, and the BookStore record for the key is
 * dropped.
 */
package com.baidu.shucheng91.bookread.epub.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.duowan.mobile.netroid.s;
import com.bririvel.wrapper.cache.CacheListener;
import com.baidu.shucheng91.bookread.epub.EpubBook;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;

import java.io.File;

public class EpubDownloadListener extends CacheListener {

    protected EpubDownloadRequest request ;
    private final Context context ;

    protected EpubDownloadListener(Context context){
        // Holds the application context rather than the one passed in, so the listener does not
        // keep an activity alive.
        this.context = context.getApplicationContext() ;
    }

    public void setRequest(EpubDownloadRequest request) {
        this.request = request;
    }

    @Override
    public void onStart(String key) {
        // State codes sent by this class: 0 on start, 1 with progress, 3 on success with the path,
        // 4 on finish, 5 on error.
        Intent intent = new Intent(EpubDownloadManager.buildInfoKey(request.getBookId())) ;
        intent.putExtra("epub_download_info_state" , 0) ;
        intent.putExtra("epub_is_full_file" , request.isFull()) ;
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onFinish(String key) {
        Intent intent = new Intent(EpubDownloadManager.buildInfoKey(request.getBookId())) ;
        intent.putExtra("epub_download_info_state" , 4) ;
        intent.putExtra("epub_is_full_file" , request.isFull()) ;
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onError(String key, s error) {
        error.printStackTrace();
        Intent intent = new Intent(EpubDownloadManager.buildInfoKey(request.getBookId())) ;
        intent.putExtra("epub_download_info_state" , 5) ;
        intent.putExtra("epub_is_full_file" , request.isFull()) ;
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onSuccess(String key) {
        String filePath = resolveTargetPath() ;
        // A partial download that was discarded still passes this check, because the existing full
        // book sits at the returned path.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {

            Intent intent = new Intent(EpubDownloadManager.buildInfoKey(request.getBookId())) ;
            intent.putExtra("epub_download_info_state" , 3) ;
            intent.putExtra("epub_download_info_path" , filePath) ;
            intent.putExtra("epub_is_full_file" , request.isFull()) ;
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            BookStore.removeRecord(context, key);
        } else {
            // An empty or missing path goes through onError, so receivers get state 5 instead of
            // 3.
            onError(key, new s("cannot create file " + filePath));
        }
    }

    @Override
    public void onProgress(String key, long total, long savedSize) {
        // Progress is in thousandths and is computed in long so large byte counts do not overflow
        // before dividing; 512 of 2048 bytes gives 250.
        int progress = (int) (1000L * savedSize / total) ;
        Intent intent = new Intent(EpubDownloadManager.buildInfoKey(request.getBookId())) ;
        intent.putExtra("epub_download_info_progress" ,progress) ;
        intent.putExtra("epub_download_info_state" , 1) ;
        intent.putExtra("epub_is_full_file" , request.isFull()) ;
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 将下载的文件移到书籍路径；已有整本文件时不被半本文件覆盖
     */
    private String resolveTargetPath() {
        String downloadfilePath = request.getFilePath() ;
        String bookFilePath = request.getPath() ;

        File bookFile = new File(bookFilePath) ;
        if (bookFile.exists()){
            // A full download always replaces the book file; a partial one is deleted when the
            // existing file identifies as full, and replaces it otherwise.
            if (request.isFull()){
                moveFile(downloadfilePath , bookFilePath) ;
            }else {
                String bookType = EpubBook.getBook(bookFilePath).getIdentifier() ;
                if (TextUtils.equals(bookType ,"full")){
                    new File(downloadfilePath).delete() ;
                }else {
                    moveFile(downloadfilePath , bookFilePath) ;
                }
            }
        }else {
            moveFile(downloadfilePath , bookFilePath);
        }
        // Returned whether or not the download was moved, so onSuccess checks the file itself.
        return bookFilePath;
    }

    private void moveFile(String srcFilePath, String destFilePath){
        File destFile = new File(destFilePath) ;
        // Deleting first means the rename never meets an existing target; neither result is
        // checked, so a failed move shows up as a missing file in onSuccess.
        if (destFile.exists()){
            destFile.delete() ;
        }
        new File(srcFilePath).renameTo(destFile) ;
    }
}
