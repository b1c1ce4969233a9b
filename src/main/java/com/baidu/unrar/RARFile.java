/*
 * Lists and extracts RAR entries through the native unrar library, which is loaded when the class
 * initializes. The instance, the archive path and the entry list are all static, so getInstance
 * returns the same object until a different path is requested. Listing is lazy, and the native
 * code reports each entry back through addFile.
 */
package com.baidu.unrar;

import com.nd.android.pandareaderlib.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class RARFile {

    static {
        CommonUtils.loadNativeLibrary("unrar");
    }

    private native boolean loadList(String rarFile, String charset);

    private native boolean extraFile(String rarFilePath, String fileName,
                                     String destFileName, String charset);

    // Called from native code for every entry found while listing the archive
    private boolean addFile(String fileName, long unpSize) {
        filelist.add(new RarEntry(fileName, unpSize));
        // Returns true while the list holds at most 1000 entries. The entry is added before the
        // check, so the 1001st entry is kept and yields false.
        return filelist.size() <= 1000;
    }


    private static RARFile rarFile = null;

    private static String rarFilePath;

    private static ArrayList<RarEntry> filelist = new ArrayList<RarEntry>();


    public static RARFile getInstance(String rarFilePath) throws FileNotFoundException {
        if (rarFile == null || RARFile.rarFilePath == null || !RARFile.rarFilePath.equals(rarFilePath)) {
            // If the constructor throws, rarFile stays null, so the next call retries even for the
            // same path.
            rarFile = null;
            rarFile = new RARFile(rarFilePath);
            filelist.clear();
        }
        return rarFile;
    }


    public RARFile(String filePath) throws FileNotFoundException {
        rarFilePath = filePath;
        if (!new File(rarFilePath).exists()) {
            throw new FileNotFoundException("Could not find " + rarFilePath);
        }
    }

    public ArrayList<String> getArchivedFiles() {
        // Loads only when the list is empty, so an archive with no entries is re-listed on every
        // call.
        if (filelist.size() < 1) {
            this.loadList(rarFilePath, "gbk");
        }

        ArrayList<String> retList = new ArrayList<String>();
        for (int i = 0; i < filelist.size(); i++) {
            RarEntry re = filelist.get(i);
            if (re != null) {
                retList.add(re.getFileName());
            }
        }
        return retList;
    }

    public boolean extractFile(String logicalFileName, String destFilePath) {
        return this.extraFile(rarFilePath, logicalFileName, destFilePath,
                "gbk");
    }


}
