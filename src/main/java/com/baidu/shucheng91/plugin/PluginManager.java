/*
 * Tracks optional plugins by integer type: type 1 is a native library kept in the app's private
 * lib directory, type 3 is a separate APK package, and type 2 is matched against a saved setting.
 * A type-1 library is first downloaded to shared storage, then copied into libDir by installPlugin
 * and loaded with loadLibrary. checkPluginStatus and removeOutdatedPlugin compare a file's MD5
 * with the server's plugin record and delete stale copies. MD5s are memoised per absolute path in
 * a static cache that cacheFileMd5s can pre-fill.
 */
package com.baidu.shucheng91.plugin;

import android.text.TextUtils;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.PlugInBean;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.Md5Utils;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.util.HashMap;

public class PluginManager {
    /**
     * Absolute path of the app's internal files directory plus "/lib/", ending in a slash so
     * library file names can be appended directly; it is computed once at class initialisation, so
     * appContext must be set before first use.
     */
    public static final String libDir = ApplicationInit.appContext.getFilesDir().getAbsolutePath() + "/lib/";
    /**
     * Maps a file's absolute path to its MD5; nothing in this class removes entries, so a hash
     * stays attached to a path for the life of the process.
     */
    private static HashMap<String, String> md5Cache = new HashMap<>();

    public static boolean isPluginInstalled(PlugInBean.PlugInData plugInData) {
        boolean installed = false;
        File file;
        // Type 1 returns early, so only types 2 and 3 reach the shared return; any other type
        // reports false.
        switch (plugInData.getType()) {
            case 1:
                // System.mapLibraryName adds the platform prefix and suffix, e.g. "pdfparser"
                // becomes "libpdfparser.so" on Android.
                file = new File(libDir + System.mapLibraryName(plugInData.getPackageName()));
                if (file.exists() && file.isFile()) {
                    installed = true;
                }

                return installed;
            case 2:
                // A type-2 plugin counts as installed only when its name equals the plugin name
                // saved in settings.
                installed = plugInData.getName().equals(SettingPrefs.getSelectedPluginName());
                break;

            case 3:
                installed = CommonUtils.isPackageInstalled(ApplicationInit.appContext, plugInData.getPackageName());
                break;
        }
        return installed;
    }

    /**
     * Storage location of the downloaded parser library; installPlugin copies from it and
     * removeOutdatedPlugin compares paths against it.
     */
    public static String getPdfParserDownloadPath() {
        return StoragePaths.getPathForSize("/download/" + System.mapLibraryName("pdfparser"), 20971520L);
    }

    /**
     * Download location of the plugin APK that installPlugin type 3 passes to
     * CommonUtils.installApk and checkPluginStatus probes.
     */
    public static String getPluginApkPath() {
        return StoragePaths.getPathForSize("/download/听书插件.apk", 20971520L);
    }

    /**
     * Type 1 copies the downloaded parser library into libDir so loadLibrary can find it; type 3
     * starts installation of the downloaded APK; other types do nothing.
     */
    public static void installPlugin(int type, PluginCallback callback) {
        switch (type) {
            case 1:
                // The target name is fixed to "pdfparser" whatever the plugin data, matching the
                // download file name.
                String libPath = libDir + System.mapLibraryName("pdfparser");
                FileUtils.copyFile(getPdfParserDownloadPath(), libPath);
                return;
            case 3:
                CommonUtils.installApk(ApplicationInit.appContext, getPluginApkPath());
                return;
            default:
                return;
        }
    }

    /**
     * Returns 0 when nothing is present, 1 when only a download exists, 2 when installed, and 3
     * when a type-1 file was found with a mismatching MD5 and was deleted. For type 1 data is the
     * library base name, for type 3 the package name; other types return 0.
     */
    public static int checkPluginStatus(int type, String data) {
        File file;
        final int STATUS_OUTDATED = 3;
        final int STATUS_INSTALLED = 2;
        final int STATUS_DOWNLOADED = 1;
        final int STATUS_NONE = 0;

        switch (type) {
            case 1:
                file = new File(libDir + System.mapLibraryName(data));
                // The installed copy is checked first; the download is examined only when libDir
                // lacks the file.
                if (!file.exists() || !file.isFile()) {
                    file = new File(getPdfParserDownloadPath());
                    if (!file.exists() || !file.isFile()) {
                        return STATUS_NONE;
                    }
                    // A download whose MD5 matches, or has no server value, stays and reports 1; a
                    // mismatch deletes it and falls through to 3.
                    if (!removeOutdatedPlugin(file)) {
                        return STATUS_DOWNLOADED;
                    }
                } else if (!removeOutdatedPlugin(file)) {
                    return STATUS_INSTALLED;
                }
                return STATUS_OUTDATED;

            case 3:
                // Type 3 never hashes anything: an installed package wins over a download, and the
                // APK is only checked for existence.
                if (!CommonUtils.isPackageInstalled(ApplicationInit.appContext, data)) {
                    file = new File(getPluginApkPath());
                    if (!file.exists() || !file.isFile()) {
                        return STATUS_NONE;
                    }
                    return STATUS_DOWNLOADED;
                }
                return STATUS_INSTALLED;

            default:
                return STATUS_NONE;
        }
    }

    /**
     * Loads the library from libDir by absolute path instead of the system search path, so it
     * works only after installPlugin has copied it there. Any Throwable, including
     * UnsatisfiedLinkError, is logged and becomes false; an empty or null name returns false
     * without trying.
     */
    public static boolean loadLibrary(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                System.load(libDir + System.mapLibraryName(name));
                return true;
            } catch (Throwable th) {
                Logger.e(th);
            }
        }
        return false;
    }

    // Deletes the plugin file (and the downloaded copy) when its MD5 differs from the server's.
    public static boolean removeOutdatedPlugin(File file) {
        // Returns true only when a server MD5 exists and differs from the local one.
        boolean removed = true;
        String localMd5;
        // The server record is fetched for plugin type 1 whatever file is passed, and the first
        // entry of its data list supplies the MD5.
        PlugInBean plugInDataOnly = NdDataHelper.getPlugInDataOnly(1);
        String serverMd5 = plugInDataOnly == null ? null
                : ((PlugInBean.PlugInData) plugInDataOnly.getDataList().get(0)).getMd5();
        // Hashing is skipped when the path is already cached, so repeated status checks hash each
        // file once per process.
        String cachedMd5 = md5Cache.get(file.getAbsolutePath());
        if (cachedMd5 == null) {
            localMd5 = Md5Utils.md5OfFile(file);
            md5Cache.put(file.getAbsolutePath(), localMd5);
        } else {
            localMd5 = cachedMd5;
        }
        // A null server MD5 keeps the file: without a reference hash nothing is treated as
        // outdated.
        if (serverMd5 == null || serverMd5.equals(localMd5)) {
            removed = false;
        } else {
            // Deletion errors are swallowed and the method still returns true.
            try {
                FileUtils.deleteRecursive(file);
                // When the stale file is the installed library, the downloaded copy is deleted
                // too, so a later installPlugin cannot copy it back.
                if (!file.getAbsolutePath().equals(getPdfParserDownloadPath())) {
                    File downloadFile = new File(getPdfParserDownloadPath());
                    if (downloadFile.exists()) {
                        FileUtils.deleteRecursive(downloadFile);
                    }
                }
            } catch (Exception e) {
            }
        }
        return removed;
    }

    /**
     * Pre-computes MD5s so later removeOutdatedPlugin calls hit the cache; existing entries for
     * the same paths are overwritten, and a null array throws NullPointerException.
     */
    public static void cacheFileMd5s(File[] files) {
        for (File file : files) {
            md5Cache.put(file.getAbsolutePath(), Md5Utils.md5OfFile(file));
        }
    }
}
