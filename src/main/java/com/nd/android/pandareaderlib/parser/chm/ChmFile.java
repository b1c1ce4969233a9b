package com.nd.android.pandareaderlib.parser.chm;

import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.apache.tika.exception.TikaException;
import org.apache.tika.parser.microsoft.chm.ChmExtractor;
import org.apache.tika.parser.microsoft.chm.DirectoryListingEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * An opened CHM (compiled HTML help) file. Apache Tika's ChmExtractor reads the container
 * (ITSF/ITSP directory, LZX sections); pages are extracted on demand to
 * temp/chm/NAME/PATH in the app's folder. The last file opened stays open until release.
 */
public class ChmFile {
    private static ChmFile current;

    private final String path;
    private final ChmExtractor extractor;
    private final String outputDir;
    private String[] imageFormats;

    private ChmFile(String path, ChmExtractor extractor) {
        this.path = path;
        this.extractor = extractor;
        String name = new File(path).getName();
        this.outputDir = StoragePaths.getWritableFilePath("temp/chm/" + name + "_" + new File(path).length());
    }

    /** The CHM file at path, or null when it can't be read. */
    public static synchronized ChmFile open(String path) {
        if (current != null && current.path.equals(path)) {
            return current;
        }
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(path));
            try {
                current = new ChmFile(path, new ChmExtractor(in));
            } finally {
                in.close();
            }
        } catch (IOException | TikaException | RuntimeException e) {
            return null;
        }
        return current;
    }

    /** Drops the file last opened. */
    public static synchronized void release() {
        current = null;
    }

    /**
     * Path of the extracted table of contents (the first .hhc entry), or null when the file has
     * none.
     */
    public String getTocData() throws IOException {
        for (DirectoryListingEntry entry : entries()) {
            if (entry.getName().toLowerCase(Locale.ROOT).endsWith(".hhc")) {
                return extract(entry.getName());
            }
        }
        return null;
    }

    /** One entry for each file the filter accepts, titled with its file name, in listing order. */
    public ArrayList<CHMIndex> listIndexes(ChmEntryFilter filter) {
        ArrayList<CHMIndex> list = new ArrayList<CHMIndex>();
        for (DirectoryListingEntry entry : entries()) {
            String name = entry.getName();
            if (isFile(name) && filter.accept(name)) {
                CHMIndex index = new CHMIndex(new File(name).getName(), name);
                index.setPosition(list.size());
                list.add(index);
            }
        }
        return list;
    }

    /** Extracts the entry at entryPath and returns the extracted file's path. */
    public String extract(String entryPath) throws IOException {
        String name = entryPath.startsWith("/") ? entryPath : "/" + entryPath;
        int anchor = name.indexOf('#');
        if (anchor > 0) {
            name = name.substring(0, anchor);
        }
        File target = new File(outputDir + name);
        if (!target.getCanonicalPath().startsWith(new File(outputDir).getCanonicalPath() + File.separator)) {
            throw new IOException("entry " + name + " lies outside " + outputDir);
        }
        if (target.isFile()) {
            return target.getPath();
        }
        for (DirectoryListingEntry entry : entries()) {
            if (entry.getName().equalsIgnoreCase(name)) {
                byte[] data;
                try {
                    data = extractor.extractChmEntry(entry);
                } catch (TikaException | RuntimeException e) {
                    throw new IOException("can't extract " + name, e);
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                return target.getPath();
            }
        }
        throw new IOException("no entry " + name + " in " + path);
    }

    /**
     * The extracted file of a page, extracting it (and, once formats are set, the images of those
     * formats) when needed; null when it can't be extracted.
     */
    public String getFilePath(String entryPath) {
        try {
            String file = extract(entryPath);
            if (imageFormats != null) {
                extractFiles(imageFormats);
                imageFormats = null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Image formats (extensions) to extract along with the next page. */
    public void setImageFormats(String[] formats) {
        this.imageFormats = formats;
    }

    /** Extracts every file whose name ends with one of the extensions. */
    public void extractFiles(String[] extensions) throws IOException {
        for (DirectoryListingEntry entry : entries()) {
            String name = entry.getName().toLowerCase(Locale.ROOT);
            for (String extension : extensions) {
                if (isFile(name) && name.endsWith(extension.toLowerCase(Locale.ROOT))) {
                    extract(entry.getName());
                    break;
                }
            }
        }
    }

    private java.util.List<DirectoryListingEntry> entries() {
        return extractor.getChmDirList().getDirectoryListingEntryList();
    }

    private static boolean isFile(String name) {
        return name.startsWith("/") && !name.endsWith("/") && !name.startsWith("/#") && !name.startsWith("/$");
    }
}
