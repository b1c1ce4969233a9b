/*
 * Accepts only regular files whose lowercased name matches one of the given format resources, so
 * directories never pass. The test itself is delegated to the viewer activity.
 */
package com.baidu.shucheng91.bookread.text;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class BookFileFilter implements FileFilter {
    final ViewerActivity activity;
    final int[] extensions;

    BookFileFilter(ViewerActivity activity, int[] extensions){
        this.activity = activity;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File f) {
        boolean ret = false;
        // Directories and other non-files fall through and leave ret false.
        if(f.isFile()){
            // Lowercasing uses the device's default locale before the name is compared with the
            // format lists.
            String name = f.getName().toLowerCase(Locale.getDefault());
            ret = this.activity.matchesAnyFormat(name, extensions);
        }
        return ret;
    }
}
