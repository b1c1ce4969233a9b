/*
 * Background job that copies a plugin library file into the plugin library directory under the
 * given name. It then sends H_INSTALL_DONE to the activity's handler, which sets the progress bar
 * to 100 and refreshes the install state.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.shucheng91.util.files.FileUtils;

import java.io.File;

class InstallPlugInTask implements Runnable {
        final PlugInDetailActivity activity;
        final File file;
        final String fileName;

        InstallPlugInTask(PlugInDetailActivity activity, File file, String fileName) {
            this.activity = activity;
            this.file = file;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            FileUtils.copyFile(file.getAbsolutePath(), PluginManager.libDir + fileName);
            activity.handler.sendEmptyMessage(PlugInHandler.H_INSTALL_DONE);
        }
    }
