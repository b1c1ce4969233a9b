/*
 * Extracts entries from an NDZ book archive into storage so the reader can use them. prepareBook
 * puts BookInfo.xml into a temp directory named from the book's base name plus its byte length. It
 * then can extract a content entry and a .txt entry from inside that extracted file. getCoverPath
 * extracts cover.jpg into a covers directory. Every extraction goes through convertFile, which
 * skips work when the target already exists.
 */
package com.baidu.shucheng91.bookread.ndz;

import com.baidu.zip.LegacyZipUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePathInfo;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

public class BookFileHelper {
    
    public static void prepareBook(String filePath, String contentFileName) { 
        String filenameOnly = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        // The length suffix gives a changed archive with the same name a new temp directory; e.g.
        // "a/book.ndz" of 5120 bytes gives "book5120".
        final String tempDirBaseName = filenameOnly + new File(filePath).length();

        // bookinfo
        StoragePathInfo tempPathInfo;
        boolean bookinfo = true;
        boolean bookCover = true;
        tempPathInfo = StoragePaths.probeStorageFile("/temp/NDZ/" + tempDirBaseName + "/BookInfo.xml", 0L);
        if (tempPathInfo.isExternalExists() || tempPathInfo.isDataExists()) {
            bookinfo = true;
        } else {
            bookinfo = false;
        }
        String outfilePath = StoragePaths.probeStorageFile("/temp/NDZ/" + tempDirBaseName + "/", 0L).getPath();
        String tempPath = StoragePaths.findExistingFilePath("/temp/");
        
        // Extraction is done only when BookInfo.xml is found in neither external nor data storage.
        if (!bookinfo) {
            File outFile = new File(outfilePath);
            if (!outFile.getParentFile().exists()) {
                outFile.mkdirs();
            } else {
                File[] files = outFile.getParentFile().listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
            
            convertFile(filePath, "BookInfo.xml", outfilePath + "/BookInfo.xml");
        }
        if (contentFileName != null) {
            int index = contentFileName.lastIndexOf(".");
            final String txtPath;
            // A name without a dot keeps its whole text as base, so both "ch1" and "ch1.zip" lead
            // to "ch1.txt".
            if (index == -1) {
                txtPath = contentFileName.substring(0, contentFileName.length());
            } else {
                txtPath = contentFileName.substring(0, index);
            }
            bookCover = convertFile(filePath, contentFileName, tempPath + contentFileName);
            // The .txt comes out of the content file just extracted, which is opened as an archive
            // itself. It runs only if that file exists or was extracted.
            if (bookCover) {
                String txtFile = txtPath + ".txt";
                convertFile(tempPath + contentFileName, txtFile, tempPath + txtFile);
            }
        }
    }
    
    /**
     * Returns true when the target already exists or extraction succeeds, passing "GBK" to the
     * extractor. On failure the partial output is deleted and false is returned.
     */
    private static boolean convertFile(String filepath, String entry, String outfilePath) {
        boolean outfileExists = true;
        File outFile;
        outFile = new File(outfilePath);
        if (!outFile.exists()) {
            outFile.getParentFile().mkdirs();
            if (!LegacyZipUtils.extractEntry(filepath, entry, outfilePath, "GBK")) {
                outFile.delete();
                outfileExists = false;
            }
        }
        return outfileExists;
    }
    
    /**
     * Synchronized so two callers don't extract the same cover at once. The path is returned even
     * when extraction fails, so callers must check that the file exists.
     */
    public synchronized static String getCoverPath(String filePath) {
        String filenameOnly = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        String coverPath = StoragePaths.getWritableFilePath("/covers/"+filenameOnly+".jpg");
        File outFile = new File(coverPath);
        if(outFile.exists()){
            return coverPath;
        }
        convertFile(filePath, "cover.jpg", coverPath);
        return coverPath;
    }
}
