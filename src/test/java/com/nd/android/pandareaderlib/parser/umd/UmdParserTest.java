/*
 * Writes small UMD books with the nested UmdFiles builder and checks UmdParser and UmdDocument on
 * them. UmdParser reports the book type and chapters and writes a text book's chapters to a
 * separate UTF-16LE file, while UmdDocument serves comic pages. Truncated files, files without the
 * signature and a text book opened as a comic are refused. UmdFiles collects everything in one
 * buffer: the constructor writes the signature, text() or comic() adds records and blocks in
 * order, chapters() adds offsets and titles, and save() appends a closing record and writes the
 * file.
 */
package com.nd.android.pandareaderlib.parser.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;

@RunWith(RobolectricTestRunner.class)
public class UmdParserTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textBookGivesChaptersAndWritesItsText() throws Exception {
        // U+2029 is the paragraph separator; the written copy has it as "\n", which keeps the
        // character count the same.
        String one = "First\u2029line";
        String two = "Second chapter";
        File file = UmdFiles.text(tmp.newFile("novel.umd"), "Novel", new String[] {"One", "Two"}, new String[] {one, two});

        UmdBookInfo info = new UmdBookInfo();
        // parse both returns the type and fills the given info object.
        assertEquals(UmdParser.TYPE_TEXT, UmdParser.parse(file.getPath(), info));
        assertEquals("Novel", info.title);
        assertEquals(2, info.getChapterCount());
        assertEquals("Two", info.getChapters().get(1).getTitle());

        byte[] text = Files.readAllBytes(new File(UmdParser.textPath(file.getPath())).toPath());
        // The written text starts with the UTF-16LE byte order mark FF FE.
        assertEquals(0xff, text[0] & 0xff);
        assertEquals(0xfe, text[1] & 0xff);
        // Offsets address the written file: chapter two starts right after chapter one's text.
        int second = (int) info.getChapterOffset(1);
        assertEquals(2 + one.length() * 2, second);
        assertEquals(two, new String(text, second, text.length - second, StandardCharsets.UTF_16LE));
        assertEquals("First\nline", new String(text, 2, second - 2, StandardCharsets.UTF_16LE));
    }

    @Test
    public void comicBookGivesOnePageAnImage() throws Exception {
        File file = UmdFiles.comic(tmp.newFile("comic.umd"), "Comic", new String[] {"Part"}, new int[] {0},
                new byte[][] {UmdFiles.png(), UmdFiles.png()});

        UmdDocument comic = UmdDocument.open(file.getPath());
        assertNotNull(comic);
        assertEquals(2, comic.getPageCount());
        assertEquals("Part", comic.getChapterList().get(0).getTitle());
        // Page indices start at 0, so with two pages 1 is the last that gives a drawable.
        assertNotNull(comic.getPageDrawable(RuntimeEnvironment.getApplication(), 1));
        assertNull(comic.getPageDrawable(RuntimeEnvironment.getApplication(), 2));
        assertEquals(UmdParser.TYPE_COMIC, UmdParser.parse(file.getPath(), new UmdBookInfo()));
    }

    @Test
    public void brokenFilesAreRefused() throws Exception {
        File file = UmdFiles.text(tmp.newFile("cut.umd"), "Cut", new String[] {"One"}, new String[] {"Some text"});
        RandomAccessFile cut = new RandomAccessFile(file, "rw");
        // save() ends the file with a 9-byte record ('#', 2-byte id, 0, length, 4 data bytes);
        // removing 7 bytes breaks that closing record, and parse then returns -1.
        cut.setLength(cut.length() - 7);
        cut.close();
        assertEquals(-1, UmdParser.parse(file.getPath(), new UmdBookInfo()));
        assertNull(UmdDocument.open(file.getPath()));

        File text = tmp.newFile("plain.umd");
        Files.write(text.toPath(), "not a umd".getBytes(StandardCharsets.US_ASCII));
        try {
            // Without the leading signature, open() throws IOException instead of returning a
            // reader.
            new UmdFileReader(text.getPath()).open();
            fail("a file without the UMD signature opened");
        } catch (IOException expected) {
            // refused
        }
        // A text book is no comic.
        File novel = UmdFiles.text(tmp.newFile("n.umd"), "N", new String[] {"One"}, new String[] {"x"});
        // UmdDocument opens only comic books and gives null for this text book.
        assertNull(UmdDocument.open(novel.getPath()));
    }

    /** Writes UMD files as the format lays them out. */
    public static final class UmdFiles {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        private UmdFiles() {
            int magic = 0xde9a9b89;
            // The signature goes out little-endian, like every multi-byte number this builder
            // writes.
            le(magic, 4);
        }

        public static File text(File file, String title, String[] names, String[] chapters) throws IOException {
            UmdFiles w = new UmdFiles();
            // The two books differ only in the first byte of record 1: 1 here and 2 in comic(),
            // and the tests expect TYPE_TEXT and TYPE_COMIC for them.
            w.record(1, new byte[] {1, 0, 0});
            w.record(2, title.getBytes(StandardCharsets.UTF_16LE));
            int[] offsets = new int[chapters.length];
            // Offsets count uncompressed UTF-16LE bytes from 0 and leave out the byte order mark,
            // although each chapter is stored deflated in its own block.
            int at = 0;
            for (int i = 0; i < chapters.length; i++) {
                offsets[i] = at;
                byte[] raw = chapters[i].getBytes(StandardCharsets.UTF_16LE);
                at += raw.length;
                w.block(deflate(raw));
            }
            w.chapters(names, offsets);
            return w.save(file);
        }

        public static File comic(File file, String title, String[] names, int[] offsets, byte[][] pages) throws IOException {
            UmdFiles w = new UmdFiles();
            w.record(1, new byte[] {2, 0, 0});
            w.record(2, title.getBytes(StandardCharsets.UTF_16LE));
            for (byte[] page : pages) {
                // Comic pages go in as raw PNG blocks, one per page and not deflated.
                w.block(page);
            }
            w.chapters(names, offsets);
            return w.save(file);
        }

        public static byte[] png() {
            Bitmap bitmap = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            return bytes.toByteArray();
        }

        /**
         * Record 0x83 is followed by a block of 4-byte little-endian chapter offsets, and record
         * 0x84 by a block of titles.
         */
        private void chapters(String[] names, int[] offsets) {
            record(0x83, new byte[4]);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (int offset : offsets) {
                for (int i = 0; i < 4; i++) {
                    o.write(offset >>> (8 * i));
                }
            }
            block(o.toByteArray());
            record(0x84, new byte[4]);
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            for (String name : names) {
                byte[] b = name.getBytes(StandardCharsets.UTF_16LE);
                // The title's byte length goes out as one byte (ByteArrayOutputStream.write keeps
                // the low 8 bits), so a title must stay under 256 bytes.
                t.write(b.length);
                t.write(b, 0, b.length);
            }
            block(t.toByteArray());
        }

        private void record(int id, byte[] data) {
            out.write('#');
            le(id, 2);
            out.write(0);
            // The length counts the record's 5 header bytes as well as its data, and it is a
            // single byte, so data may be at most 250 bytes; the "Novel" title (10 bytes) gives
            // 15.
            out.write(5 + data.length);
            out.write(data, 0, data.length);
        }

        private void block(byte[] data) {
            out.write('$');
            le(0x1234, 4);
            // The length counts the block's 9 header bytes ('$' and two 4-byte fields) as well as
            // its data.
            le(9 + data.length, 4);
            out.write(data, 0, data.length);
        }

        private void le(int value, int bytes) {
            for (int i = 0; i < bytes; i++) {
                // Low byte first; write keeps only the low 8 bits of each shifted value.
                out.write(value >>> (8 * i));
            }
        }

        private File save(File file) throws IOException {
            // The closing record must come last; the truncation test relies on its 9-byte size.
            record(0x0c, new byte[4]);
            FileOutputStream f = new FileOutputStream(file);
            f.write(out.toByteArray());
            f.close();
            return file;
        }

        private static byte[] deflate(byte[] raw) {
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            // The 64 spare bytes leave room for the short inputs here to compress in one deflate
            // call.
            byte[] buffer = new byte[raw.length + 64];
            int n = deflater.deflate(buffer);
            // end() releases the Deflater's native memory at once, without waiting for garbage
            // collection.
            deflater.end();
            return Arrays.copyOf(buffer, n);
        }
    }
}
