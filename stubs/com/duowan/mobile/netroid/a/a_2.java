/*
 * Stand-in for Netroid (com.duowan.mobile.netroid). a.a_2: the disk cache of responses; this
 * stand-in keeps its folder and size limit (file downloads write to their own paths).
 */
package com.duowan.mobile.netroid.a;

import java.io.File;

public class a_2 {
    final File root;
    final int maxBytes;

    public a_2(File root, int maxBytes) {
        this.root = root;
        this.maxBytes = maxBytes;
    }

    public File getRoot() {
        return this.root;
    }

    /** Creates the cache folder. */
    public void initialize() {
        if (!this.root.exists()) {
            this.root.mkdirs();
        }
    }
}
