/*
 * Dialog button handler that removes the shown book. It first drops any favorite entry for the id
 * read from the chapter tree, then deletes the file at the activity's path with the shelf's
 * bookmark and favorite stores, and finally closes the screen.
 */
package com.baidu.shucheng91.bookread.epub;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.favorite.FavoriteApi;

import java.io.File;
import java.util.Arrays;

class DeleteClickListener implements DialogInterface.OnClickListener {
    
    final EpubInfoActivity activity;
    
    DeleteClickListener(EpubInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // chapterTree is set only once the loader has opened the book; while it is null, only the
        // file is deleted.
        if (activity.chapterTree != null) {
            String bookId = activity.chapterTree.getLanguage();
            if (!TextUtils.isEmpty(bookId)) { // 收藏的格式书籍，删除的时候需要删除收藏信息
                FavoriteApi.deleteFavorites(Arrays.asList(bookId), null);
            }
        }
        File file = new File(activity.filePath);
        BookshelfManager manager = BookshelfManager.getInstance();
        BookFileScanner.deleteBook(null , null , file , manager.getBookMarkDao() , manager.getFavoriteStore());
        activity.finishWithResult();
    }
}
