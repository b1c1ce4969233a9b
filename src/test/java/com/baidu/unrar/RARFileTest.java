/*
 * Tests RARFile's listing and extraction against small archives that RarFiles builds in memory and
 * writes into the temporary folder. RarFiles.write lays down the signature bytes, a header block,
 * then for each entry a header block followed by its raw bytes, and a closing header block;
 * header() gives every block a 2-byte CRC and a size field, and le() writes the little-endian
 * fields. Each test hands only a path to RARFile.getInstance and checks the entry names and the
 * extracted bytes. Truncating a valid archive shows how a broken file is reported.
 */
package com.baidu.unrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

/** RARFile through its native library (the stand-in built from stubs/unrar, on java.library.path). */
@RunWith(RobolectricTestRunner.class)
public class RARFileTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsAndExtractsEntries() throws Exception {
        String chinese = "漫画\\第一页.jpg";
        // Names and contents are paired by index, so the Chinese entry holds the bytes 1, 2, 3 and
        // "a.txt" holds the five ASCII bytes of "hello".
        File rar = RarFiles.write(tmp.newFile("book.rar"), new String[] {"a.txt", chinese},
                new byte[][] {"hello".getBytes(StandardCharsets.US_ASCII), new byte[] {1, 2, 3}});

        RARFile file = RARFile.getInstance(rar.getPath());
        // Names stored in the archive's local charset are read as GBK.
        assertEquals(Arrays.asList("a.txt", chinese), file.getArchivedFiles());

        File out = new File(tmp.getRoot(), "out.jpg");
        // The entry is looked up by the same name the listing returned, including its backslash.
        assertTrue(file.extractFile(chinese, out.getPath()));
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, Files.readAllBytes(out.toPath())));
        // A name absent from the archive yields false rather than an exception.
        assertFalse(file.extractFile("missing.txt", new File(tmp.getRoot(), "m").getPath()));
    }

    /** A native library that is nowhere to be found is reported as not loaded. */
    @Test
    public void aMissingNativeLibraryIsReportedNotLoaded() {
        assertFalse(com.nd.android.pandareaderlib.util.CommonUtils.loadNativeLibrary("nosuchlibrary"));
    }

    @Test
    public void brokenArchiveListsNothing() throws Exception {
        // A valid one-entry archive is built first so that truncating it cuts a real structure.
        File rar = RarFiles.write(tmp.newFile("bad.rar"), new String[] {"a.txt"}, new byte[][] {"x".getBytes()});
        byte[] bytes = Files.readAllBytes(rar.toPath());
        File broken = tmp.newFile("broken.rar");
        // Twelve bytes keep the 7 signature bytes and only 5 of the 13-byte first header, so no
        // header can be read whole.
        Files.write(broken.toPath(), Arrays.copyOf(bytes, 12));

        RARFile file = RARFile.getInstance(broken.getPath());
        // A cut archive gives an empty list instead of throwing.
        assertTrue(file.getArchivedFiles().isEmpty());
        assertFalse(file.extractFile("a.txt", new File(tmp.getRoot(), "a").getPath()));
    }

    /** Writes RAR 1.5-4 archives with stored (uncompressed) files, names in GBK. */
    public static final class RarFiles {
        /**
         * Builds the whole archive in a ByteArrayOutputStream and writes it to the file in one
         * call; contents must have at least as many elements as names, or the loop fails with an
         * index error.
         */
        public static File write(File file, String[] names, byte[][] contents) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
            // This first header has a six-byte body of zeros, so header() gives it a size of 7 + 6
            // = 13 bytes.
            header(out, 0x73, 0, new byte[6]);
            for (int i = 0; i < names.length; i++) {
                // Names are stored as GBK bytes, which is what RARFile is expected to decode.
                byte[] name = names[i].getBytes(Charset.forName("GBK"));
                CRC32 crc = new CRC32();
                crc.update(contents[i]);
                ByteArrayOutputStream h = new ByteArrayOutputStream();
                // The content length is written twice, followed by the CRC32 of the content.
                le(h, contents[i].length, 4);
                le(h, contents[i].length, 4);
                h.write(0);
                le(h, (int) crc.getValue(), 4);
                le(h, 0x00210000, 4);
                h.write(20);
                h.write(0x30);
                // The name length is a 2-byte field, so a name can be at most 65535 GBK bytes.
                le(h, name.length, 2);
                le(h, 0x20, 4);
                h.write(name, 0, name.length);
                // The body ahead of the name is 25 bytes, so for "a.txt" the size field reads 7 +
                // 25 + 5 = 37; the content written next is not counted in that size.
                header(out, 0x74, 0x8000, h.toByteArray());
                out.write(contents[i]);
            }
            // The closing header has an empty body and so is exactly 7 bytes long.
            header(out, 0x7b, 0x4000, new byte[0]);
            FileOutputStream f = new FileOutputStream(file);
            f.write(out.toByteArray());
            f.close();
            return file;
        }

        /**
         * Writes one block as CRC, type, flags, size and then the body; the size field counts the
         * 7 fixed bytes plus rest.
         */
        private static void header(ByteArrayOutputStream out, int type, int flags, byte[] rest) {
            ByteArrayOutputStream h = new ByteArrayOutputStream();
            h.write(type);
            le(h, flags, 2);
            le(h, 7 + rest.length, 2);
            h.write(rest, 0, rest.length);
            byte[] body = h.toByteArray();
            CRC32 crc = new CRC32();
            crc.update(body);
            // Only the low 16 bits of the CRC32 are kept, since le writes 2 bytes, and the CRC
            // covers everything from the type byte to the end of rest.
            le(out, (int) crc.getValue(), 2);
            out.write(body, 0, body.length);
        }

        /**
         * Writes the lowest bytes of value, least significant first; le(out, 0x1234, 2) writes
         * 0x34 and then 0x12, because ByteArrayOutputStream.write keeps only the low 8 bits of its
         * argument.
         */
        private static void le(ByteArrayOutputStream out, int value, int bytes) {
            for (int i = 0; i < bytes; i++) {
                out.write(value >>> (8 * i));
            }
        }
    }
}
