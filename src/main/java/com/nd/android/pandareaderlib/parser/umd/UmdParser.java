package com.nd.android.pandareaderlib.parser.umd;

import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a UMD file: after the signature come records ('#', id u16, flag u8, length u8, data) and
 * data blocks ('$', check u32, length u32, data), little endian, lengths counting their headers.
 * Record 1 gives the type (1 text, 2 comic), 2 the title, 3 the author; records 0x81 (block index),
 * 0x82 (cover), 0x83 (chapter offsets), 0x84 (chapter titles: length byte + UTF-16LE) and 0x87
 * (page offsets) are each followed by the data block that holds their value. Every other data
 * block is content: zlib-compressed UTF-16LE text (U+2029 ends a paragraph) or one comic image.
 */
public class UmdParser {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_COMIC = 2;

    /** Byte order mark written at the head of the text file; chapter offsets count it. */
    private static final byte[] BOM = {(byte) 0xff, (byte) 0xfe};

    private final UmdBookInfo info;
    private final List<byte[]> blocks = new ArrayList<byte[]>();
    private byte[] cover;

    public UmdParser() {
        this(new UmdBookInfo());
    }

    UmdParser(UmdBookInfo info) {
        this.info = info;
    }

    /**
     * Reads the book into info and, for a text book, writes its text as temp/NAME.txt (UTF-16LE).
     * Returns the type (1 text, 2 comic), or -1 when the file can't be read.
     */
    public static int parse(String path, UmdBookInfo info) {
        UmdParser parser = new UmdParser(info);
        try {
            parser.parse(path);
            if (info.type == TYPE_TEXT) {
                parser.writeText(textPath(path));
            }
        } catch (IOException e) {
            return -1;
        }
        return info.type;
    }

    /** Where the text of the book at path is written: temp/NAME.txt in the app's folder. */
    public static String textPath(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return StoragePaths.getWritableFilePath("temp/" + name + ".txt");
    }

    public void parse(String path) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
        try {
            if (Integer.reverseBytes(in.readInt()) != UmdFileReader.MAGIC) {
                throw new IOException("not a UMD file: " + path);
            }
            int pending = 0;
            int[] offsets = null;
            UmdChapterList chapters = null;
            for (int tag = in.read(); tag != -1; tag = in.read()) {
                if (tag == '#') {
                    int id = Short.reverseBytes(in.readShort()) & 0xffff;
                    in.readUnsignedByte();
                    byte[] data = read(in, in.readUnsignedByte() - 5);
                    pending = 0;
                    switch (id) {
                        case 0x01:
                            info.type = data.length > 0 ? data[0] : 0;
                            break;
                        case 0x02:
                            info.title = new String(data, StandardCharsets.UTF_16LE);
                            break;
                        case 0x03:
                            info.author = new String(data, StandardCharsets.UTF_16LE);
                            break;
                        case 0x81:
                        case 0x82:
                        case 0x83:
                        case 0x84:
                        case 0x87:
                            pending = id;
                            break;
                        default:
                            break;
                    }
                } else if (tag == '$') {
                    in.readInt();
                    byte[] data = read(in, Integer.reverseBytes(in.readInt()) - 9);
                    if (pending == 0x83) {
                        offsets = new int[data.length / 4];
                        for (int i = 0; i < offsets.length; i++) {
                            offsets[i] = (data[4 * i] & 0xff) | (data[4 * i + 1] & 0xff) << 8
                                    | (data[4 * i + 2] & 0xff) << 16 | (data[4 * i + 3] & 0xff) << 24;
                        }
                    } else if (pending == 0x84) {
                        chapters = new UmdChapterList();
                        for (int i = 0; i < data.length; ) {
                            int n = data[i] & 0xff;
                            if (i + 1 + n > data.length) {
                                throw new IOException("broken chapter titles");
                            }
                            chapters.add(new UmdChapterList.Chapter(new String(data, i + 1, n, StandardCharsets.UTF_16LE)));
                            i += 1 + n;
                        }
                    } else if (pending == 0x82) {
                        cover = data;
                    } else if (pending == 0) {
                        blocks.add(data);
                    }
                    pending = 0;
                } else {
                    throw new IOException("broken UMD file at " + path);
                }
            }
            if (info.type != TYPE_TEXT && info.type != TYPE_COMIC) {
                throw new IOException("unknown UMD type " + info.type);
            }
            info.chapterOffsets = offsets == null ? new int[0] : offsets;
            if (info.type == TYPE_TEXT) {
                for (int i = 0; i < info.chapterOffsets.length; i++) {
                    info.chapterOffsets[i] += BOM.length;
                }
            }
            info.setChapters(chapters == null ? new UmdChapterList() : chapters);
        } finally {
            in.close();
        }
    }

    private static byte[] read(DataInputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("broken UMD length " + length);
        }
        byte[] data = new byte[length];
        try {
            in.readFully(data);
        } catch (EOFException e) {
            throw new IOException("truncated UMD file", e);
        }
        return data;
    }

    /** Inflates the text blocks in order into path, paragraph ends turned into line feeds. */
    void writeText(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(BOM);
            Inflater inflater = new Inflater();
            byte[] buffer = new byte[32768];
            for (byte[] block : blocks) {
                inflater.reset();
                inflater.setInput(block);
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        throw new IOException("truncated text block");
                    }
                    text.write(buffer, 0, n);
                }
                byte[] bytes = text.toByteArray();
                for (int i = 0; i + 1 < bytes.length; i += 2) {
                    if (bytes[i] == 0x29 && bytes[i + 1] == 0x20) {
                        bytes[i] = '\n';
                        bytes[i + 1] = 0;
                    }
                }
                out.write(bytes);
            }
            inflater.end();
        } catch (DataFormatException e) {
            throw new IOException("broken text block", e);
        } finally {
            out.close();
        }
    }

    /** Writes the cover image to path; false when the book has none or it can't be written. */
    public boolean saveCover(String path) {
        if (cover == null || cover.length == 0) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(cover);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    UmdBookInfo getInfo() {
        return info;
    }

    List<byte[]> getBlocks() {
        return blocks;
    }
}
