/*
 * Scans every entry name in the owner's book file and writes each image the owner reports as
 * needed to a path built from the owner's image prefix plus the entry name. Entries with a ".."
 * segment are skipped, so no output path steps up out of the prefix through such a segment. Any
 * exception ends the scan and is logged.
 */
package com.baidu.shucheng91.bookread.epub;

import android.text.TextUtils;

import com.baidu.zip.LegacyZipUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

class ImageExtractRunnable implements Runnable {

    final EpubBook2 owner;
    
    public ImageExtractRunnable(EpubBook2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(owner.epubPath)) {
            try {
                ArrayList<String> fileList = LegacyZipUtils.listEntryNames(owner.epubPath);
                
                int len = fileList.size();
                
                // This images/ folder under the output dir is passed to isImageNeeded for each
                // entry.
                String imageDir = owner.joinPath(owner.bookInfo.getOutputDir(), "images/");
                
                for (int i = 0; i < len; i++) {
                    String entry = fileList.get(i);
                    if (!owner.isImageNeeded(entry, imageDir) || hasParentSegment(entry)) {
                        continue;
                    }
                    String output = owner.getImagePrefix(owner.epubPath) + entry;
                    if (!owner.writeImage(owner.epubPath, entry, output)) {

                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }

        }
    }

    /**
     * Splits on both / and \, so "a\..\b" is caught as well, while "..." or "x.." do not match.
     */
    private static boolean hasParentSegment(String entry) {
        for (String part : entry.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }
    
}
