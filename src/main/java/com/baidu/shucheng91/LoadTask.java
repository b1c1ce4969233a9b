package com.baidu.shucheng91;

import android.os.AsyncTask;

import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

/**
 * Prepares the app's folders on storage (books, downloads, temporary files) off the main thread.
 * The result is true when every folder exists afterwards. covers/ is left to MainActivity's start
 * (StorageSetup, after the shelf guide, which uploads the grade only while it is missing).
 */
class LoadTask extends AsyncTask<String, Integer, Boolean> {
    static final String[] FOLDERS = {"download", "temp"};
    final ApplicationInit app;

    LoadTask(ApplicationInit app) {
        this.app = app;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String root = StoragePaths.getOrCreateAppDir();
        if (root == null) {
            return false;
        }
        boolean ok = true;
        for (String name : FOLDERS) {
            File dir = new File(root, name);
            ok &= dir.isDirectory() || dir.mkdirs();
        }
        return ok;
    }
}
