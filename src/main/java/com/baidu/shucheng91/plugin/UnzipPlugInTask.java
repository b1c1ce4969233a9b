/*
 * Background job that installs a downloaded plugin zip. It unpacks the archive beside the
 * downloaded file, copies the first supported entry into the plugin library directory, and caches
 * MD5 values for both copies. The handler gets H_UNZIP_START first, then H_UNZIP_DONE and
 * H_MERGE_STATE_LIST with the result, whatever happens in between.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class UnzipPlugInTask implements Runnable {
        final PlugInDetailActivity activity;
        final DownloadData data;

        UnzipPlugInTask(PlugInDetailActivity activity, DownloadData data) {
            this.activity = activity;
            this.data = data;
        }

        @Override
        public void run() {
            // Starts as failure code -90, so null data or a missing file reports failure without
            // unzipping.
            ResultMessage mergeResult = new ResultMessage(-90);
            try {
                activity.handler.sendEmptyMessage(PlugInHandler.H_UNZIP_START);

                if (data != null) {
                    File file = new File(data.getTitle());
                    if (file.exists() && file.isFile()) {
                        ZipCompressFile zipCompressFile = new ZipCompressFile(data.getTitle());
                        // 解压缩目录
                        String unZipDir = data.getTitle().substring(0, data.getTitle().lastIndexOf(File.separator)) + File.separator;
                        // Only the first supported entry name is installed.
                        String unZipFileName = (String) zipCompressFile.listSupportedNames().get(0);
                        // Stops before unpacking when isWithinDir says the target path is not
                        // inside the library directory; the exception is caught below and reported
                        // as -90.
                        if (!DownloadData.isWithinDir(PluginManager.libDir, PluginManager.libDir + unZipFileName)) {
                            throw new SecurityException("zip entry outside the library directory: " + unZipFileName);
                        }
                        Logger.info("unZipInfo: " + unZipDir + unZipFileName);
                        // 解压缩
                        mergeResult = ZipCompressFile.unzipFile(data.getTitle(), null, null);
                        // 复制文件到库目录下
                        if (mergeResult.getResultCode() == 0) {
                            FileUtils.copyFile(unZipDir + unZipFileName, PluginManager.libDir + unZipFileName);
                            PluginManager.cacheFileMd5s(new File[]{
                                    new File(unZipDir + unZipFileName),
                                    new File(PluginManager.libDir + unZipFileName)
                            });
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
                // Any exception, including the directory check, replaces the result with -90.
                mergeResult = new ResultMessage(-90);
            }
            // Sent on failure too, so the waiting indicator always goes away.
            activity.handler.sendEmptyMessage(PlugInHandler.H_UNZIP_DONE);
            activity.handler.sendMessage(
                    activity.handler.obtainMessage(PlugInHandler.H_MERGE_STATE_LIST, mergeResult));
        }
    }
