/*
 * Reads a whole GIF in one pass, building every frame up front on one shared pixel canvas: each
 * image is drawn over it, copied into a bitmap, then disposed as its preceding graphic control
 * extension says. lzw supplies the palette indices, interlacedRow the row order and subBlocks the
 * joined data blocks; getFrame gives null until read has stored a frame.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes every frame of a GIF (87a/89a: colour tables, LZW image data, interlacing,
 * transparency and the frame disposal methods) into bitmaps of the logical screen size. Frames
 * are asked for by a running number, which wraps around the frame count.
 */
class GifFrameDecoder {
    int width;
    int height;
    private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();

    /**
     * Throws IOException on a bad signature, an unknown block, a frame with no palette, broken LZW
     * data or a stream with no image at all.
     */
    void read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] signature = new byte[6];
        in.readFully(signature);
        if (signature[0] != 'G' || signature[1] != 'I' || signature[2] != 'F') {
            throw new IOException("not a GIF");
        }
        width = u16(in);
        height = u16(in);
        int packed = in.readUnsignedByte();
        in.readUnsignedByte(); // background colour index
        in.readUnsignedByte(); // aspect ratio
        // The low three bits n give 2 << n entries: n = 7 gives 256 colours, n = 0 gives 2.
        int[] globalTable = (packed & 0x80) != 0 ? colorTable(in, 2 << (packed & 7)) : null;
        // Shared across frames, so a frame covering part of the screen keeps the earlier pixels
        // around it; pixels never drawn stay 0, fully transparent.
        int[] canvas = new int[width * height];
        int disposal = 0;
        int transparent = -1;
        // 0x3b is the GIF trailer; the end of the stream also stops the loop, keeping the frames
        // read so far.
        for (int block = in.read(); block != 0x3b; block = in.read()) {
            if (block == -1) {
                break;
            } else if (block == 0x21) {
                int label = in.readUnsignedByte();
                byte[] data = subBlocks(in);
                // Graphic control extension: bits 2-4 of byte 0 give the disposal method, bit 0
                // says byte 3 is a transparent index; other extensions are read and dropped.
                if (label == 0xf9 && data.length >= 4) {
                    disposal = (data[0] >> 2) & 7;
                    transparent = (data[0] & 1) != 0 ? data[3] & 0xff : -1;
                }
            } else if (block == 0x2c) {
                int left = u16(in);
                int top = u16(in);
                int w = u16(in);
                int h = u16(in);
                int flags = in.readUnsignedByte();
                int[] table = (flags & 0x80) != 0 ? colorTable(in, 2 << (flags & 7)) : globalTable;
                if (table == null) {
                    throw new IOException("GIF frame without colour table");
                }
                int minCodeSize = in.readUnsignedByte();
                int[] indices = lzw(subBlocks(in), minCodeSize, w * h);
                // Disposal 3 restores the canvas as it was before this frame, so it is copied
                // before drawing.
                int[] previous = disposal == 3 ? canvas.clone() : null;
                boolean interlaced = (flags & 0x40) != 0;
                for (int row = 0; row < h; row++) {
                    int y = top + (interlaced ? interlacedRow(row, h) : row);
                    for (int x = 0; x < w; x++) {
                        int index = indices[row * w + x];
                        // Transparent pixels keep what lies beneath; pixels outside the screen or
                        // past the table are skipped.
                        if (index != transparent && y < height && left + x < width && index < table.length) {
                            canvas[y * width + left + x] = table[index];
                        }
                    }
                }
                frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                // Disposal 2 clears only this frame's rectangle, clipped to the screen, back to
                // transparent.
                if (disposal == 2) {
                    for (int y = top; y < Math.min(height, top + h); y++) {
                        for (int x = left; x < Math.min(width, left + w); x++) {
                            canvas[y * width + x] = 0;
                        }
                    }
                } else if (disposal == 3) {
                    canvas = previous;
                }
                disposal = 0;
                transparent = -1;
            } else {
                throw new IOException("broken GIF block " + block);
            }
        }
        if (frames.isEmpty()) {
            throw new IOException("GIF without frames");
        }
    }

    Bitmap getFrame(int frame) {
        if (frames.isEmpty()) {
            return null;
        }
        // Keeps negative running numbers in range: with 5 frames both 7 and -7 give frame 2.
        return frames.get(Math.abs(frame % frames.size()));
    }

    /** Row of the image that the n-th stored row of an interlaced image is (passes 8, 8, 4, 2). */
    private static int interlacedRow(int n, int h) {
        int[] start = {0, 4, 2, 1};
        int[] step = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            // Each pass holds ceil((h - start) / step) rows; for h = 10 the passes hold rows {0,
            // 8}, {4}, {2, 6}, {1, 3, 5, 7, 9}, so stored row 3 is image row 2.
            int rows = (h - start[pass] + step[pass] - 1) / step[pass];
            if (n < rows) {
                return start[pass] + n * step[pass];
            }
            n -= rows;
        }
        return h - 1;
    }

    /**
     * Codes are packed least significant bit first; if the data runs out or the end code comes
     * early, the remaining indices stay 0.
     */
    private static int[] lzw(byte[] data, int minCodeSize, int count) throws IOException {
        if (minCodeSize < 1 || minCodeSize > 11) {
            throw new IOException("broken GIF code size");
        }
        int[] out = new int[count];
        // With minCodeSize 8: clear is 256, end 257, the first new entry 258, and codes start 9
        // bits wide.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int[] prefix = new int[4096];
        int[] suffix = new int[4096];
        int[] stack = new int[4097];
        int next = end + 1;
        int codeSize = minCodeSize + 1;
        int old = -1;
        int first = 0;
        int bits = 0;
        int buffer = 0;
        int pos = 0;
        int written = 0;
        while (written < count) {
            while (bits < codeSize) {
                if (pos >= data.length) {
                    return out;
                }
                buffer |= (data[pos++] & 0xff) << bits;
                bits += 8;
            }
            int code = buffer & ((1 << codeSize) - 1);
            buffer >>>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = end + 1;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            if (old == -1) {
                if (code >= clear) {
                    throw new IOException("broken GIF data");
                }
                out[written++] = code;
                old = code;
                first = code;
                continue;
            }
            int in = code;
            int top = 0;
            // A code equal to next names the entry being defined right now: the previous string
            // plus its own first symbol, so that symbol is pushed and decoding resumes from old.
            if (code >= next) {
                if (code > next) {
                    throw new IOException("broken GIF data");
                }
                stack[top++] = first;
                code = old;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = code;
            stack[top++] = code;
            while (top > 0 && written < count) {
                out[written++] = stack[--top];
            }
            // The new entry is the previous string plus this string's first symbol; the width
            // grows when next reaches 2^codeSize, up to 12 bits, after which no entries are added
            // until a clear.
            if (next < 4096) {
                prefix[next] = old;
                suffix[next] = first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            // in is the code as read, before the code == next case replaced it with old.
            old = in;
        }
        return out;
    }

    private static int[] colorTable(DataInputStream in, int size) throws IOException {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            table[i] = 0xff000000 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8 | in.readUnsignedByte();
        }
        return table;
    }

    private static byte[] subBlocks(DataInputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A zero length byte ends the chain; the payloads are joined without their length bytes.
        for (int n = in.readUnsignedByte(); n != 0; n = in.readUnsignedByte()) {
            byte[] block = new byte[n];
            in.readFully(block);
            out.write(block, 0, n);
        }
        return out.toByteArray();
    }

    private static int u16(DataInputStream in) throws IOException {
        // Little-endian, low byte first.
        return in.readUnsignedByte() | in.readUnsignedByte() << 8;
    }
}
