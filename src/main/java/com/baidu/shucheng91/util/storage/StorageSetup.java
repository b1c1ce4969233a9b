/*
 * Sets up the app's storage tree at startup and provides file checks shared by the storage tasks.
 * initStorage picks a base path. prepareDirectories moves an old reader directory into place,
 * queues emptiness checks, and creates working folders. It then calls ensureDefaultFile, which
 * queues a MigrationTask when the target file is missing. The slower work runs on TaskExecutor,
 * some of it after 500 ms.
 */
package com.baidu.shucheng91.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.browser.filter.PathConstants;
import com.baidu.shucheng91.setting.Typeface.TypefaceManager;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

public class StorageSetup {

    /**
     * Returns true when no covers path was found, or when the path found does not exist.
     */
    public static boolean isCoverDirMissing() {
        String coverDir = StoragePaths.findExistingFilePath("covers");
        if (TextUtils.isEmpty(coverDir) || !new File(coverDir).exists()) {
            return true;
        }
        return false;
    }

    /**
     * Always returns true. When the app directory is the local one, a RefreshDirTask runs 500 ms
     * later to set up the internal data path as well.
     */
    public static boolean initStorage(boolean complete) {
        boolean localStorage = false;
        String storage = StoragePaths.getOrCreateAppDir();
        if (!TextUtils.isEmpty(storage)) {
            if (storage.equals(StoragePaths.getAppDirPath())) {
                localStorage = true;
                storage = StoragePaths.getAppDirPath();
            } else {
                storage = StoragePaths.getDataAppDirPath();
            }
            prepareDirectories(storage, complete);
            if (localStorage) {
                TaskExecutor.postDelayed(new RefreshDirTask(complete), 500L);
            }
        }
        return true;
    }

    /**
     * dirs[0] is the base itself, and the other entries are fixed subfolders created when missing.
     * Indexes 1 and 6 are different: they are only checked for emptiness and deleted if empty.
     */
    static void prepareDirectories(String param, boolean needMigration) {
        if (!TextUtils.isEmpty(param)) {
            File[] dirs = {
                new File(param),
                new File(param, ""),
                new File(param, "download"),
                new File(param, "temp"),
                new File(param, "covers"),
                new File(param, "Images"),
                new File(param, "")
            };
            try {
                File dir;
                dir = new File(param, "TXT");
                // An empty TXT directory is removed. A non-empty one, or a file with that name,
                // stays.
                if (dir.exists() && !dir.isFile()) {
                    String[] entries;
                    boolean empty;
                    entries = dir.list();
                    empty = entries == null || entries.length == 0;
                    if (empty)
                        dir.delete();
                }
                dir = new File(PathConstants.readerDir);
                if (dir.exists()) {
                    SharedPreferences sp;
                    // An old reader directory is moved to the base. History and bookmarks are then
                    // rebuilt once, guarded by the history_update preference.
                    dir.renameTo(dirs[0]);
                    sp = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
                    if (!sp.getBoolean("history_update", false)) {
                        FileUtils.rebuildHistoryAndBookmarks(ApplicationInit.appContext);
                        sp.edit().putBoolean("history_update", true).apply();
                    }
                } else if (!dirs[0].exists()) {
                    dirs[0].mkdir();
                }
                for (int i = 1; i < dirs.length; i++) {
                    if (i == 1 || i == 6) {
                        final File emptyDir = dirs[i];
                        TaskExecutor.execute(new EmptyDirCleaner(emptyDir));
                    } else if (!dirs[i].exists()) {
                        dirs[i].mkdirs();
                    }
                }
                // A leftover default.jpg file in Images is deleted on every run.
                dir = new File(param, "Images/default.jpg");
                if (dir.exists() && dir.isFile()) {
                    dir.delete();
                }
                ensureDefaultFile(param);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }


    /**
     * The target path is base/fontDirectory/<string gu>. The migration is scheduled after 500 ms,
     * and only when that file is absent.
     */
    public static void ensureDefaultFile(final String base) {
        String coverName = ApplicationInit.appContext.getString(R.string.gu) + "";
        final String targetPath = base + File.separator + TypefaceManager.fontDirectoryName + File.separator + coverName;
        if (!new File(targetPath).exists()) {
            TaskExecutor.postDelayed(new MigrationTask(base, targetPath), 500);
        }
    }

    /**
     * Returns true only for a non-empty path that names an existing regular file; a directory
     * gives false.
     */
    static boolean isExistingFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) return true;
        }
        return false;
    }
}
