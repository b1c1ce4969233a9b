/*
 * Filters entries for a browser listing. Anything under the app directory whose path contains one
 * of the excluded-path entries is rejected first. Any other entry passes if it is a directory or
 * its lowercased name ends with one of the configured extensions.
 */
package com.baidu.shucheng91.browser.filter;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareader.dudu.R;
import cn.sdk.core.util.DeviceInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class ExtensionDirectoryFilter implements FileFilter {

    private String[] extensions;
    /**
     * Resolved once per filter instance and matched by substring, so a path containing the app
     * directory anywhere, not only as a prefix, gets the exclusion check.
     */
    private String appDir = DeviceInfo.getAppDir(ApplicationInit.appContext);

    private String[] excludedPaths = ApplicationInit.appContext.getResources().getStringArray(
            R.array.ag);

    public ExtensionDirectoryFilter() {
        extensions = ApplicationInit.appContext.getResources().getStringArray(
                R.array.a_);
    }

    @Override
    public boolean accept(File file) {

        if (file.getAbsolutePath().contains(appDir)) {
            for (String path : excludedPaths) {
                if (file.getAbsolutePath().contains(path)) {
                    return false;
                }
            }
        }
        String filename = file.getName().toLowerCase(Locale.getDefault());

        // With an empty extension array nothing passes, not even a directory, because the
        // directory test sits inside the loop.
        if (extensions != null && extensions.length > 0) {
            for (int i = 0; i < extensions.length; ++i) {
                if (filename.endsWith(extensions[i].toLowerCase(Locale.getDefault()))
                        || file.isDirectory()) {
                    return true;
                }
            }
        }
        return false;
    }

}
