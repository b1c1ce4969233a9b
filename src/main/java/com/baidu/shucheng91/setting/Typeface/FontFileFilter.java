package com.baidu.shucheng91.setting.Typeface;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts font files: names ending in ".ttf" in any case.
 */
class FontFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase(Locale.getDefault()).endsWith(".ttf");
    }
}
