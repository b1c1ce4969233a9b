/*
 * Maps font names to font files in the app's storage folder. scanFonts lists that folder, and for
 * each font file not yet recorded it calls loadFile. loadFile reads the TrueType name table into
 * the instance's names map, and scanFonts then files the path under getFullName. names holds only
 * the most recently loaded font, so getFullName must follow loadFile. fileNames is static and
 * survives across scans, which lets EpubHtmlParser call scanFonts on every parse without rereading
 * known files.
 */
package com.baidu.pandareader.engine.Epub.content;

import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class FontNameTable
{
    public static int ID_COPYRIGHT = 0;
    public static int ID_FAMILY = 1;
    public static int ID_SUBFAMILY = 2;
    public static int ID_UNIQUE = 3; // Unique font identifier
    public static int ID_FULL_NAME = 4; // Full font name that reflects all family and relevant subfamily descriptors
    public static int ID_VERSION = 5; // Version string
    public static int ID_POSTSCRIPT = 6; // PostScript name for the font;
    public static int ID_TRADEMARK = 7;
    public static int ID_MANUFACTURER = 8;
    public static int ID_DESIGNER = 9;
    public static int ID_DESCRIPTION = 10;
    public static int ID_VENDOR_URL = 11;
    public static int ID_DESIGNER_URL = 12;
    public static int ID_LICENSE = 13;
    public static int ID_LICENSE_URL = 14;

    public static String[] EMPTY_NAMES = new String[]{};
    /**
     * Maps each font name to its absolute path. scanFonts fills it, and getFontFiles returns it as
     * is.
     */
    private static HashMap<String, String> fileNames = new HashMap<String, String>();
    /**
     * Maps name IDs to strings for the last file passed to loadFile. It is cleared at every load.
     */
    private Map<Integer, String> names = new HashMap<Integer, String>();

    private static FontNameTable instance;

    private FontNameTable () {}

    /**
     * 扫描字体目录，记录字体名与文件路径
     */
    public void scanFonts()
    {
        File dir = new File(StoragePaths.getOrCreateAppDir() + "");
        if (!dir.exists()|| !dir.isDirectory())
            return ;
        File[] files = dir.listFiles();
        for (File f : files)
        {
            // A file already stored as a value is skipped, so repeated scans read only new files.
            if (fileNames.containsValue(f.getAbsolutePath()))
                continue;
            if (isFontFile(f.getName()))
            {
                try
                {
                    loadFile (f.getAbsolutePath ());
                    // If the font has neither a full nor a family name, the key is null, and a
                    // later nameless font replaces that entry.
                    fileNames.put(getFullName(), f.getAbsolutePath());
                }
                catch (IOException e)
                {
                    // A failed read leaves the file unrecorded, so the next scan tries it again.
                    e.printStackTrace();
                }
            }
        }
    }

    public static FontNameTable getInstance()
    {
        if (instance == null)
        {
            instance = new FontNameTable();
        }
        return instance;
    }

    /**
     * Prefers name ID 4, the full name, and falls back to ID 1, the family name. Returns null when
     * neither was read.
     */
    public String getFullName()
    {
        if (names.containsKey(ID_FULL_NAME))
        {
            return names.get(ID_FULL_NAME);
        }
        if (names.containsKey(ID_FAMILY))
        {
            return names.get(ID_FAMILY);
        }
        return null;
    }

    public HashMap<String, String> getFontFiles()
    {
        return fileNames;
    }

    public void loadFile(String path) throws IOException {
        names.clear();
        RandomAccessFile file = null;
        try
        {
            file = new RandomAccessFile(path, "");
            readNameTable(file);
        }
        finally
        {
            CommonUtils.closeQuietly(file);
        }
    }

    private boolean isFontFile(String fileName)
    {
        if (fileName == null)
            return false;
        return fileName.endsWith("")
                || fileName.endsWith("");
    }

    private void readNameTable(RandomAccessFile raf) throws IOException {
        boolean hasTable = false;
        // Font header: version 1.0 followed by the number of tables
        int FVersionNumber = raf.readShort();
        int FMinorVersion = raf.readShort();
        int FNumTables = raf.readShort();
        if (FVersionNumber != 1 || FMinorVersion != 0)
        {
            return;
        }
        // Skips the offset table's three remaining 16-bit search fields and lands on the first
        // 16-byte table record at byte 12.
        raf.seek(12);

        byte[] tagbytes = new byte[4];
        TableDirectoryEntry entry = new TableDirectoryEntry();
        for (int i = 0; i < FNumTables; i++)
        {
            raf.read(tagbytes);
            entry.tag = new String(tagbytes);
            entry.checksum = raf.readInt();
            entry.offset = raf.readInt();
            entry.length = raf.readInt();
            // The scan stops at the name record, leaving that record's offset in entry. Records
            // with other tags are passed over.
            if (!"name".equalsIgnoreCase(entry.tag))
            {
                if (entry.tag != null
                        && entry.tag.length() != 0)
                {
                    continue;
                }
                hasTable = false;
                break;
            }
            else
            {
                hasTable = true;
                break;
            }
        }
        if (!hasTable)
            return;
        // The name table begins with its format, its record count and the offset of its string
        // storage from the table start.
        raf.seek(entry.offset);
        NameTableHeader head = new NameTableHeader();
        head.format = raf.readShort();
        head.count = raf.readShort();
        head.stringOffset = raf.readShort();

        NameRecord record = new NameRecord();
        for (int i = 0; i < head.count; i++)
        {
            record.platformId = raf.readShort();
            record.encodingId = raf.readShort();
            record.languageId = raf.readShort();
            record.nameId = raf.readShort();
            record.length = raf.readShort();
            record.offset = raf.readShort();
            // The position after this 12-byte record is saved so the loop can return to the next
            // record after jumping to the string.
            long pos = raf.getFilePointer();

            byte[] bytes = new byte[record.length];
            // Example: a table at byte 1000, string storage offset 78 and record offset 20 put the
            // string at byte 1098.
            raf.seek(entry.offset + record.offset + head.stringOffset);
            raf.read(bytes);
            // Every record is decoded as UTF-16, whatever its platform and encoding IDs. A later
            // record with the same name ID replaces an earlier one.
            String string = new String(bytes, Charset.forName("utf-16"));

            names.put(record.nameId, string);
            raf.seek(pos);
        }
    }

    @Override
    public String toString()
    {
        return names.toString();
    }
}
