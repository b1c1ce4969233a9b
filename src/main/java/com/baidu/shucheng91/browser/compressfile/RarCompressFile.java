/*
 * Reads RAR archives through RARFile.getInstance, which every listing and extraction call looks up
 * by the archive path. listEntries keeps only entries whose names match one of three format
 * arrays, while listAllEntries returns the library's full list. extractTo writes one entry to a
 * file the caller names. extractToCache writes it under a /temp/ path that StoragePaths picks
 * after a free-space probe. Both extract methods are synchronized on the instance, and their
 * failures are logged and turned into false or null.
 */
package com.baidu.shucheng91.browser.compressfile;

import android.text.TextUtils;

import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.unrar.RARFile;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePathInfo;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 类功能：RAR压缩文件
 */
public class RarCompressFile extends CompressFile {

    public static String getExtractDir(String componentPath) {
        // Empty or null input gives "" with a warning.
        if (componentPath == null || componentPath.length() == 0) {
            Logger.warn("input path is empty!");
            return "";
        }

        String root = "/temp/rar_cache";
        // The storage root is stripped and the rest is placed under /temp/rar_cache, so each
        // archive gets its own mirrored folder before StoragePaths turns it into a writable path.
        componentPath = StoragePaths.stripStorageRoot(componentPath);
        String wholePath = root + componentPath;

        return StoragePaths.getWritableFilePath(wholePath);
    }

    public static String getExtractPath(String zipFile, String componentPath) {
        // With an empty archive path the directory part is "", so only "/" plus the entry name is
        // passed on.
        return StoragePaths.getWritableFilePath(getExtractDir(zipFile) + "/" + componentPath);
    }

    public RarCompressFile(String path) {
        super(path);
    }

    /**
     * 获取支持的格式
     */
    @Override
    public ArrayList<String> listEntries() {
        ArrayList<String> entries = null;
        try {
        	 // UnsatisfiedLinkError is caught too, so a failure to link the library's native code
        	 // ends in null rather than a crash.
        	 ArrayList<String> tempEntries = RARFile.getInstance(this.filePath).getArchivedFiles();
 	        // An empty archive gives null, not an empty list.
 	        if (tempEntries == null || tempEntries.size() <= 0) {
 	            return null;
 	        }
 	        entries = new ArrayList<String>();
 	        for (int i = 0; i < tempEntries.size(); ++i) {
 	                // Keeps an entry if its name matches any of three format arrays; the rest are
 	                // dropped.
 	                if ((CommonUtils.isSupportedFormat(tempEntries.get(i), R.array.m))
 	                        || (CommonUtils.isSupportedFormat(
 	                                tempEntries.get(i), R.array.u))
 	                        || (CommonUtils.isSupportedFormat(
 	                                tempEntries.get(i), R.array.l))) {
 	                    entries.add(tempEntries.get(i));
 	                }
 	        }
		} catch (FileNotFoundException e) {
			Logger.error(e);
		}  catch (UnsatisfiedLinkError e) {
            Logger.error(e);
		}
         
        return entries;
    }

    /**
     * 获取全部文件列表
     *
     * @return 全部文件列表
     */
    @Override
    public ArrayList<String> listAllEntries() {
        ArrayList<String> entries = null;
        try {
            // Returns the library's list unfiltered.
            entries = RARFile.getInstance(this.filePath).getArchivedFiles();
        } catch (FileNotFoundException e) {
            Logger.error(e);
        }
        return entries;
    }

    /**
     * 解压文件到指定地址
     *
     * @param name 指定的想要解压出来的文件
     * @param toDir 输出路径
     * @param overwrite 是否覆盖已有文件
     * @return 是否成功解压出来
     */
    public synchronized boolean extractTo(String name, String toDir, boolean overwrite) {
    	try {
            // An empty name or target returns false without touching the disk.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(toDir)) {
                File targetFile = new File(toDir);
                // An existing target counts as success when overwrite is false, and nothing is
                // extracted. With overwrite it is deleted first; when the target does not exist,
                // its parent folders are created instead.
                if (targetFile.exists()) {
                    if (!overwrite) {
                        return true;
                    }
                    targetFile.delete();
                } else {
                    targetFile.getParentFile().mkdirs();
                }
                RARFile.getInstance(filePath).extractFile(name, toDir);

                return true;
            }
    	} catch (Exception e) {
    	    Logger.error(e);
    	}
        return false;
    }

    /**
     * 解压文件到缓存
     *
     * @param name 指出想要解压出来的文件
     * @return 解压出来的文件地址
     */
    @Override
    public synchronized String extractToCache(String name, boolean overwrite) {
        try {
            // Rejects names with a ".." segment, so the result cannot resolve outside /temp/; such
            // names give null.
            if (hasParentSegment(name)) {
                Logger.warn("entry outside cache dir: " + name);
                return null;
            }
            String targetPath = null;
            RARFile mFile = RARFile.getInstance(filePath);
            // Backslashes become the platform separator, so an entry like a\b.txt is probed as
            // /temp/a/b.txt before StoragePaths picks the storage location.
            StoragePathInfo info = StoragePaths.probeStorageFile(
                    "/temp/" + name.replace("\\", File.separator), 10L);
            String absFile = null;
            // Without room the path stays null and the method returns null.
            if (info.isSpaceAvailable()) {
                absFile = info.getPath();
            } else {
                absFile = null;
            }

            if (absFile != null) {
                targetPath = absFile;
                File innerDir = new File(targetPath);
                if (!innerDir.getParentFile().exists()) {
                    innerDir.getParentFile().mkdirs();
                }
                mFile.extractFile(name, targetPath);

                // The returned path is the extracted file; every failure ends in null instead.
                return targetPath;
            }
        } catch (Exception e) {
        	Logger.error(e);
        }
        return null;
    }

	/**
	 * Nothing to release: each call looks up its RARFile by path rather than keeping one.
	 */
	@Override
	public void close() {
	}

}
