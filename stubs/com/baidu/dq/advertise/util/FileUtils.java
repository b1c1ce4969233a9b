package com.baidu.dq.advertise.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the dq ad SDK's file helpers (outside code): where downloads go, and deleting a
 * file.
 */
public class FileUtils {

    /** The external storage root. */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's download folder for ad APKs, created if missing. */
    public static String getDownloadDirPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "Download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
