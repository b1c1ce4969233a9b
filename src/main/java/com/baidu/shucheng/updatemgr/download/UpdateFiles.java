/*
 * Static helpers for update packages build file names from a URL or an MD5 hash and check a
 * downloaded file against its expected MD5. A file that matches is renamed to its hash plus .apk,
 * and the system package installer can then be started for it. moveVerifiedFile and hasValidFile
 * share verifyChecksum, and both delete a file whose hash does not match, so a later check finds
 * no file.
 */
package com.baidu.shucheng.updatemgr.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng91.util.Md5Utils;

import java.io.File;
import java.io.IOException;

public class UpdateFiles {
    public static String getDownloadDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + UpdateCachePath.cacheDir + File.separator;
    }

    public static String toApkName(String content) {
        return content + ".apk";
    }

    /**
     * Keeps the text after the last slash, so "a/b/c.apk" gives "c.apk". A string with no slash
     * comes back whole, since lastIndexOf gives -1 and substring starts at 0.
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * path is joined to the name with no separator, so it must already end with one. Any throwable
     * is swallowed and reported as false.
     */
    public static boolean moveVerifiedFile(String path, String fileName, String md5) {
        try {
            File file = new File(path + getFileName(fileName));
            if (file.exists()) {
                if (verifyChecksum(file, md5)) {
                    file.renameTo(new File(path + toApkName(md5)));
                    return true;
                }
                file.delete();
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    public static void launchInstaller(Context mContext, File apkFile) {
        Intent install = new Intent("android.intent.action.VIEW");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type routes the file to the installer, and
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        mContext.startActivity(install);
    }


    public static boolean isApkFile(File file) {
        String name = file.getName();
        // A name with no dot is compared whole, so a file named just "apk" also passes.
        String extension = name.substring(name.lastIndexOf(".") + 1);
        return "apk".equalsIgnoreCase(extension);
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    public static boolean hasValidFile(String path, String md5) {
        // Unlike moveVerifiedFile, this inserts a separator between the path and the name.
        File file = new File(path + File.separator + toApkName(md5));
        if (file.exists()) {
            if (verifyChecksum(file, md5)) {
                return true;
            }
            file.delete();
            return false;
        }
        return false;
    }

    public static boolean fileExistsIn(String path, String md5) {
        File file = new File(path + File.separator + toApkName(md5));
        return file.exists();
    }

    private static boolean verifyChecksum(File file, String sumValue) {
        boolean result = false;
        // A missing file, or a null or blank expected hash, counts as a mismatch.
        if (!file.exists() || !isNotEmpty(sumValue)) {
            return false;
        }
        String fileMD5;
        try {
            fileMD5 = Md5Utils.md5OfFile(file);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return result;
        }
        // The comparison ignores case, so upper- and lower-case hex digests match.
        return sumValue.equalsIgnoreCase(fileMD5);
    }


    public static boolean isNotEmpty(String string) {
        return string != null && !"".equals(string.trim());
    }

    public static boolean isForceUpdate(Patch patch) {
        return patch.getUpdateMethod() == 100;
    }

    public static boolean isLessThan(int mVersionCode, int versionCode) {
        return mVersionCode < versionCode;
    }

}
