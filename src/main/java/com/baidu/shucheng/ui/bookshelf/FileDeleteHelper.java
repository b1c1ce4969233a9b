/*
 * Confirms and performs bookshelf file deletion. showDeleteFilesDialog builds the dialog, and its
 * confirm listener calls deleteFiles: lists of up to 10 files are deleted on the calling thread,
 * and larger lists go to a background task bracketed by handler messages 118 and 119. The static
 * checked flag, set by the dialog's checkbox, is passed to every per-file delete. A second flow
 * offers to flatten an empty folder into its parent.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileDeleteHelper {

    /**
     * Reset to false only when a dialog containing files outside storage opens; other dialogs keep
     * the previous value.
     */
    static boolean checked;
    private static BookshelfManager bookshelfManager = BookshelfManager.getInstance();

    public static void showDeleteFileDialog(Context context, File file,
                                            FileOperationCallback callback) {
        if (file != null) {
            List<File> list = new ArrayList<>(1);
            list.add(file);
            showDeleteFilesDialog(context, list, callback);
        }
    }

    public static void showDeleteFilesDialog(Context context, List<File> files,
                                             FileOperationCallback callback) {
        if (files == null || files.isEmpty()) {
            return;
        }
        View content;
        boolean hasExternal = hasExternalFiles(files);
        if (hasExternal) {
            checked = false;
            content = View.inflate(context, R.layout.ax, null);
            ImageButton checkButton = (ImageButton) content.findViewById(R.id.io);
            checkButton.setOnClickListener(new CheckToggleListener(checkButton));
        } else {
            content = View.inflate(context, R.layout.aw, null);
        }

        new DialogBuilder(context)
                .setTitle(R.string.ha)
                .setView(content)
                .setPositiveButton(R.string.fj, new DeleteConfirmListener(files, callback))
                .setNegativeButton(R.string.e3, new DialogCancelListener(callback))
                .create()
                .show();
    }

    private static boolean hasExternalFiles(List<File> files) {
        boolean result = false;
        for (File f : files) {
            // Plain string prefix test: with storageDir "/sdcard/books", "/sdcard/books2/a.txt"
            // counts as inside.
            if (!f.getAbsolutePath().startsWith(BookshelfDimens.storageDir)) {
                result = true;
                break;
            }
        }
        return result;
    }

    static void deleteFiles(List<File> files, FileOperationCallback callback) {
        // The copy keeps later changes to the caller's list out of the deletion; 10 files run
        // inline with onComplete called at once, while 11 go to the background.
        List<File> fileList = new ArrayList<>(files);
        if (fileList.size() <= 10) {
            deleteFilesRecursive(fileList);
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            deleteFilesInBackground(fileList, callback);
        }
    }

    /**
     * Directories are descended but never deleted here; only regular files reach deleteFile, so
     * emptied folders remain.
     */
    static void deleteFilesRecursive(List<File> files) {
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    deleteFilesRecursive(new ArrayList<>(Arrays.asList(subFiles)));
                }
            } else {
                deleteFile(files.get(i));
            }
        }
    }

    private static void deleteFile(File file) {
        if (file != null) {
            // Passes the manager's pending list, bookmark DAO and favorite store, plus the
            // dialog's checked flag.
            BookFileScanner.deleteFile(null, null,
                    bookshelfManager.getPendingFiles(),
                    file,
                    bookshelfManager.getBookMarkDao(),
                    bookshelfManager.getFavoriteStore(),
                    checked);
        }
    }

    /**
     * With no handler, nothing happens: no file is deleted and the callback is never called.
     */
    private static void deleteFilesInBackground(List<File> files, FileOperationCallback callback) {
        Handler handler = bookshelfManager.getHandler();
        if (handler != null) {
            handler.sendEmptyMessage(118);
            TaskExecutor.execute(new FileCleanupTask(files, handler, callback));
        }
    }

    /**
     * Returns true when the dialog was shown, meaning a directory in which no entry passes
     * bookNameFilter.
     */
    public static boolean confirmDeleteEmptyDir(Context context, File file) {
        boolean shouldShow = isEmptyDir(file);
        if (shouldShow) {
            showEmptyDirDialog(context, file);
        }
        return shouldShow;
    }

    private static boolean isEmptyDir(File file) {
        boolean result = false;
        if (file.isDirectory()) {
            String[] children = file.list(com.baidu.shucheng91.bookshelf.BookshelfManager.bookNameFilter);
            // A null listing, which means the directory could not be read, also counts as empty.
            if (children == null || children.length == 0) {
                result = true;
            }
        }
        return result;
    }

    private static void showEmptyDirDialog(Context context, File file) {
        new DialogBuilder(context)
                .setTitle(R.string.ha)
                .setMessage(R.string.h3)
                .setPositiveButton(R.string.fj, new DeleteFileListener(file))
                .setNegativeButton(R.string.e3, new DialogDismissListener())
                .create()
                .show();
    }

    /**
     * Each entry keeps its name in the parent; the folder is deleted after the moves because
     * File.delete removes only empty directories, then message 114 goes to the handler.
     */
    static void flattenDirectory(File file) {
        File[] files = file.listFiles();
        String parentPath = file.getParentFile().getAbsolutePath();
        if (files != null) {
            for (File f : files) {
                f.renameTo(new File(parentPath + File.separator + f.getName()));
            }
        }
        file.delete();
        Handler handler = bookshelfManager.getHandler();
        handler.sendEmptyMessage(114);
    }

}
