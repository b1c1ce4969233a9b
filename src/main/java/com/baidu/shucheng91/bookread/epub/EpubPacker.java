/*
 * Builds a minimal EPUB-style zip for a book that has no file on the shelf yet. It holds a
 * META-INF container pointing at OEBPS/content.opf, an OEBPS info XML with the book id, download
 * URL and package type "little", and an optional cover image. Each entry is first written to a
 * scratch file under tempDir, compressed into the zip and then deleted. packEpub is synchronized,
 * so calls never overlap on the fixed scratch file names.
 */
package com.baidu.shucheng91.bookread.epub;

import android.text.TextUtils;

import com.baidu.shucheng.ui.bookshelf.BookshelfDimens;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.util.files.FileUtils;
import com.baidu.zip.ZipCompressor;
import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.zip.ZipOutputStream;

public class EpubPacker {

    /**
     * Shared scratch folder; FileWriter does not create directories, so it must already exist.
     */
    private static final String tempDir = BookshelfDimens.storageDir + "/temp/";

    public static synchronized String packEpub(EpubPackInfo packInfo) {
        // An existing shelf path for the id skips packing, so repeated calls return the same file.
        String epubPath = BookshelfManager.getPathByBookId(packInfo.getBookId());
        if (TextUtils.isEmpty(epubPath)) {
            ZipOutputStream zos = null;
            try {
                epubPath = buildEpubPath(packInfo.getOutputPath());
                zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(epubPath)));
                writeContainerEntry(zos);
                writeInfoEntry(zos, packInfo);
                writeCoverEntry(zos, packInfo);
                // Closing inside the try flushes the zip so write errors surface as IOException
                // here; closeQuietly in finally covers the error path.
                zos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The partly written zip is removed, and null tells the caller that no book was
                // produced.
                deleteQuietly(epubPath);
                return null;
            } finally {
                CommonUtils.closeQuietly(zos);
            }
        }
        return epubPath;
    }

    private static String buildEpubPath(final String outputPath) {
        return FileUtils.uniqueStoragePath(outputPath, "epub");
    }

    private static void deleteQuietly(final String filePath) {
        try {
            new File(filePath).delete();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private static void writeContainerEntry(final ZipOutputStream zos) throws IOException {
        File containerFile = new File(tempDir + "container.xml");
        writeContainerXml(containerFile);
        // Placed under META-INF, where the EPUB container format expects container.xml.
        ZipCompressor.compress(containerFile, zos, "META-INF");
        containerFile.delete();
    }

    private static void writeContainerXml(final File file) throws IOException {
        FileWriter fileWriter = new FileWriter(file);
        try {
        fileWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "    <container version=\"1.0\"\n" +
                "               xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n" +
                "        <rootfiles>\n" +
                "             <rootfile full-path=\"OEBPS/content.opf\"\n" +
                "                       media-type=\"application/oebps-package+xml\"/>\n" +
                "        </rootfiles>\n" +
                "    </container>");
        } finally {
            // Closed in finally so the handle is released before the file is zipped, even if
            // writing fails.
            fileWriter.close();
        }
    }

    private static void writeInfoEntry(final ZipOutputStream zos, final EpubPackInfo packInfo) throws IOException {
        File infoFile = new File(tempDir + "pandaepubinfo.xml");
        writeInfoXml(infoFile, packInfo);
        ZipCompressor.compress(infoFile, zos, "OEBPS");
        infoFile.delete();
    }

    private static void writeInfoXml(final File file, final EpubPackInfo packInfo) throws IOException {
        FileWriter fileWriter = new FileWriter(file);
        try {
        fileWriter.write("<?xml version=\"1.0\" encoding=\"utf8\"?>\n");
        fileWriter.write("<main>\n");
        fileWriter.write("    <bookid>" + packInfo.getBookId() + "</bookid>\n");
        // Percent-encoding keeps characters such as & and < in the URL from breaking the XML.
        fileWriter.write("    <downloadparturl>" + URLEncoder.encode(packInfo.getDownloadPartUrl(), "utf-8") + "</downloadparturl>\n");
        fileWriter.write("    <packagetype>little</packagetype>\n");
        if (!TextUtils.isEmpty(packInfo.getDescription())) {
            // a literal "]]>" would end the CDATA section early
            fileWriter.write("    <bookdesc><![CDATA[" + packInfo.getDescription().replace("]]>", "]]]]><![CDATA[>") + "]]></bookdesc>\n");
        }
        if (!TextUtils.isEmpty(packInfo.getAuthor())) {
            // htmlEncode escapes markup characters so the author name stays valid element text.
            fileWriter.write("    <author>" + TextUtils.htmlEncode(packInfo.getAuthor()) + "</author>\n");
        }
        fileWriter.write("</main>\n");
        } finally {
            fileWriter.close();
        }
    }

    private static void writeCoverEntry(final ZipOutputStream zos, final EpubPackInfo packInfo) throws IOException {
        if (!TextUtils.isEmpty(packInfo.getCoverPath())) {
            // The cover is always stored under the scratch name cover.jpg and added through the
            // two-argument compress, with no folder argument, unlike the other entries.
            String copiedCoverPath = tempDir + File.separator + "cover.jpg";
            copyFile(packInfo.getCoverPath(), copiedCoverPath);
            ZipCompressor.compress(copiedCoverPath, zos);
            new File(copiedCoverPath).delete();
        }
    }

    /**
     * Copies in 8 KB blocks. A missing source returns without creating dest, and any error is
     * printed and swallowed, with both streams closed quietly.
     */
    private static void copyFile(final String orig, final String dest) {
        InputStream in = null;
        OutputStream out = null;

        try {
            if (!new File(orig).exists()) {
                return;
            }

            in = new FileInputStream(orig);
            out = new FileOutputStream(dest);

            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(in);
            CommonUtils.closeQuietly(out);
        }
    }

}
