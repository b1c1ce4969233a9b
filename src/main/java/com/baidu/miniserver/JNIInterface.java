/*
 * Static bridge to a native HTTP file server plus the asset setup it needs. startServer reads the
 * device's Wi-Fi IPv4 address, makes sure the temp directory and its asset copies exist, then
 * calls the native httpStart; the started flag makes later calls return true without restarting.
 * stopServer hands HttpStopRunnable to TaskExecutor, which calls httpStop and clears started under
 * the same class lock. initTmpDirs creates directories under the app storage directory and copies
 * the bundled tmp assets into them.
 */
package com.baidu.miniserver;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JNIInterface {
    private static String hostAddress;
    private static int serverMode = 0;
    private static String tmpDir = null;
    static boolean started;

    public static String getHostAddress() {
        return hostAddress;
    }

    /**
     * Returns true when the server is already running or httpStart returns 0, and false for any
     * other native result, in which case started stays false so a later call tries again.
     */
    public static synchronized boolean startServer(String baseDir, String clientName, int port) {
        if (started) {
            return true;
        }
        WifiInfo wifiInfo = ((WifiManager) ApplicationInit.appContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // getIpAddress packs the first octet into the low byte, so each shift takes the next
        // octet: 0x0101A8C0 becomes 192.168.1.1. hostAddress is stored even when httpStart then
        // fails.
        int ip = wifiInfo.getIpAddress();
        hostAddress = ((ip & 255) + "." + ((ip >> 8) & 255) + "." + ((ip >> 16) & 255) + "." + ((ip >> 24) & 255));
        serverMode = 1;
        // Asset setup runs here only once per process, since tmpDir stays set after initTmpDirs
        // even if creating the directory failed.
        if (tmpDir == null) {
            initTmpDirs();
        }
        // The mode reaches native code as a decimal string, here "1".
        if (httpStart(baseDir, clientName, hostAddress, String.format("%d", serverMode), port) == 0) {
            started = true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when it created the directory; an existing path or a failed mkdirs both
     * give false, and the callers here ignore the result.
     */
    private static boolean makeDirectory(String filePath) {
        File file = new File(filePath);
        if (file.exists() || !file.mkdirs()) {
            return false;
        }
        return true;
    }

    /**
     * Copies the tmp asset folder one level deep: names without a dot are treated as folders whose
     * children go under tmpDir, names with a dot are copied as files into strPath. Any exception
     * ends the copy silently and keeps what was already written.
     */
    public static void copyAssetDir(String strPath) {
        AssetManager am = ApplicationInit.appContext.getAssets();
        try {
            String[] files = am.list("tmp");
            int count = am.list("tmp").length;
            for (int i = 0; i < count; i++) {
                if (files[i].indexOf(".") == -1) {
                    makeDirectory(tmpDir + File.separator + files[i]);
                    String path = "tmp" + File.separator + files[i];
                    String[] innerFiles = am.list(path);
                    if (innerFiles.length > 0) {
                        for (int j = 0; j < innerFiles.length; j++) {
                            copyAssetFile(path + File.separator + innerFiles[j], tmpDir + File.separator + files[i] + File.separator + innerFiles[j]);
                        }
                    }
                } else {
                    copyAssetFile("tmp" + File.separator + files[i], strPath + File.separator + files[i]);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * An existing target is never overwritten, so a file copied earlier keeps its old content.
     * When the copy throws, the possibly partial target is deleted so a later call retries; every
     * path returns true.
     */
    public static boolean copyAssetFile(String strAssetName, String strTargetName) {
        File fp = new File(strTargetName);
        if (fp != null && fp.exists()) {
            return true;
        }
        InputStream inputStream = null;
        try {
            inputStream = ApplicationInit.appContext.getAssets().open(strAssetName);
            writeStream(strTargetName, new BufferedInputStream(inputStream));
            return true;
        } catch (Exception e) {
            fp.delete();
            return true;
        } finally {
            CommonUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Copies in 2048-byte chunks until read returns -1. The finally block closes the input first,
     * then flushes and closes the output, with the close in its own finally so it happens even if
     * flush throws.
     */
    private static void writeStream(String strFileName, BufferedInputStream bufferedInputStream) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(strFileName));
            byte[] buffer = new byte[2048];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    return;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } finally {
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.flush();
                } finally {
                    bufferedOutputStream.close();
                }
            }
        }
    }

    /**
     * Each mkdirs failure is only logged, and the asset copy still runs afterwards.
     */
    public static void initTmpDirs() {
        File f;
        String basePath = StoragePaths.getOrCreateAppDir();
        tmpDir = new String(basePath + File.separator + "tmp");
        try {
            f = new File(tmpDir);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            f = new File(basePath + "/\u5b57\u4f53");
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Must run after tmpDir is assigned, because copyAssetDir writes folder entries under
        // tmpDir.
        copyAssetDir(basePath + File.separator + "tmp");
    }

    /**
     * Returns at once; started turns false only when HttpStopRunnable later runs.
     */
    public static void stopServer(boolean exit) {
        TaskExecutor.execute(new HttpStopRunnable(exit));
    }

    private static native int httpStart(String baseDir, String clientName, String host, String mode, int port);

    public static native void httpStop(boolean exit);

    public static native int httpIsUploadfile();

    public static native int getListeningPort();
}
