/*
 * Builds NDB books in memory with ndb() and checks NdbParser, used for the text book, and
 * NdbDocument, used for the comic and the magazine, against them. ndb() writes a big-endian header
 * (signature, type, flags, length-prefixed UTF-8 title, entry count), then a directory of name,
 * absolute offset and length per entry, then the entry bytes in map order. The tests pass type 1
 * for the text book, 2 for comics and 3 for the magazine. Flags 1 makes verify, checkAccess and
 * prepare fail while the file still counts as valid. magazine() hand-lays the page records that
 * NdbDocument turns into elements. NdbParser.release() and NdbDocument.close() are static, so each
 * test ends with them.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.nd.android.pandareaderlib.encoding.RandomFileReader;
import com.nd.android.pandareaderlib.parser.ndb.element.ImageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.parser.ndb.element.PageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.PageRef;
import com.nd.android.pandareaderlib.parser.ndb.element.TextElement;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbBookInfo;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** NDB files in the layout NdbHeader describes. */
@RunWith(RobolectricTestRunner.class)
public class NdbParserTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textBookGivesTypeChaptersTextAndCover() throws Exception {
        String text = "Chapter one.\nChapter two.\n";
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        entries.put("text", text.getBytes(StandardCharsets.UTF_8));
        // Each line is "offset<TAB>name"; "Chapter one.\n" is 13 bytes in UTF-8, so chapter two
        // starts at 13.
        entries.put("chapters", "0\tOne\n13\tTwo\n".getBytes(StandardCharsets.UTF_8));
        entries.put("cover.jpg", new byte[] {(byte) 0xff, (byte) 0xd8, 7});
        File file = ndb(tmp.newFile("novel.ndb"), 1, 0, "Novel", entries);

        // readType works on a bare reader before any parser exists; the reader is closed before
        // NdbParser.open uses the same file.
        RandomFileReader reader = RandomFileReader.open(file.getPath());
        assertEquals(1, NdbParser.readType(reader));
        reader.close();

        NdbParser parser = NdbParser.open(file.getPath());
        assertTrue(parser.isValid());
        assertTrue(parser.verify(RuntimeEnvironment.getApplication()));
        NdbBookInfo info = parser.getBookInfo();
        assertArrayEquals(new int[] {0, 13}, info.getChapterOffsets());
        assertEquals("Two", info.getChapterList().get(1).getName());

        // load writes the "text" entry to temp/novel.txt under writable storage, and the chapter
        // offsets address that copy.
        NdbParser.load(file.getPath());
        File written = new File(StoragePaths.getWritableFilePath("temp/novel.txt"));
        assertEquals(text, new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
        // Reading 13 bytes from offset 13 of the written copy gives exactly chapter two, which
        // proves the offsets from the "chapters" entry match the file.
        assertEquals("Chapter two.\n", new String(Files.readAllBytes(written.toPath()), 13, 13, StandardCharsets.UTF_8));

        // The entry named cover.jpg gives cover type 1, and its bytes come back unchanged from the
        // extracted file.
        assertEquals(1, parser.getCoverType());
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8, 7},
                Files.readAllBytes(new File(parser.getCoverEntry().getFilePath()).toPath()));
        NdbParser.release();
    }

    @Test
    public void comicGivesSectionsAndPages() throws Exception {
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        // Pages are entries named "page/N"; two of them give a page count of 2.
        entries.put("page/0", png());
        entries.put("page/1", png());
        // Section offsets here are page indices, not byte offsets.
        entries.put("sections", "0\tStart\n1\tEnd\n".getBytes(StandardCharsets.UTF_8));
        File file = ndb(tmp.newFile("comic.ndb"), 2, 0, "Comic", entries);

        NdbDocument comic = NdbDocument.open(file.getPath());
        assertTrue(comic.isValid());
        assertTrue(comic.checkAccess(RuntimeEnvironment.getApplication()));
        assertEquals("Comic", comic.getHeader().getTitle());
        assertEquals(2, comic.getPageCount());
        assertArrayEquals(new int[] {0, 1}, comic.getSectionOffsets());
        assertEquals("End", comic.getSectionNames().get(1));
        assertNotNull(comic.getPage(1).getDrawable());
        // An index past the last page gives null instead of throwing.
        assertNull(comic.getPage(2));
        assertEquals(file.getPath(), comic.createReader("Unnamed").getPath());
        NdbDocument.close();
    }

    @Test
    public void protectedAndBrokenBooksAreRefused() throws Exception {
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        entries.put("page/0", png());
        entries.put("chapters", "0\tOne\n".getBytes(StandardCharsets.UTF_8));
        // Flags 1 locks the book: the header still parses, so isValid is true while access is
        // refused.
        File locked = ndb(tmp.newFile("locked.ndb"), 2, 1, "Locked", entries);
        NdbDocument comic = NdbDocument.open(locked.getPath());
        assertTrue(comic.isValid());
        assertFalse(comic.checkAccess(RuntimeEnvironment.getApplication()));
        assertNull(comic.getPage(0));
        assertFalse(NdbParser.open(locked.getPath()).verify(RuntimeEnvironment.getApplication()));
        // Although a "chapters" entry is present, the locked book reports no chapters.
        assertEquals(0, NdbParser.open(locked.getPath()).getBookInfo().getChapterList().size());

        // The header for "Cut" is 4 + 4 + 4 + 4 + 3 + 4 = 23 bytes, so keeping 30 bytes leaves
        // only 7 of the first directory record's 18 (4 + "page/0" + 8).
        byte[] bytes = Files.readAllBytes(ndb(tmp.newFile("cut.ndb"), 2, 0, "Cut", entries).toPath());
        File cut = tmp.newFile("broken.ndb");
        Files.write(cut.toPath(), java.util.Arrays.copyOf(bytes, 30));
        // NdbParser.open returns null for the cut file, while NdbDocument.open returns an object
        // that reports itself invalid.
        assertNull(NdbParser.open(cut.getPath()));
        assertFalse(NdbDocument.open(cut.getPath()).isValid());
        RandomFileReader reader = RandomFileReader.open(cut.getPath());
        // The cut header still yields type 0 from readType.
        assertEquals(0, NdbParser.readType(reader));
        reader.close();
    }

    @Test
    public void magazineReadsPagesLayersAndJumps() throws Exception {
        LinkedHashMap<String, byte[]> entries = magazine();
        File file = ndb(tmp.newFile("zine.ndb"), 3, 0, "Zine", entries);

        NdbDocument zine = NdbDocument.open(file.getPath());
        assertTrue(zine.isValid());
        assertTrue(zine.prepare(RuntimeEnvironment.getApplication()));
        assertEquals("Spring issue", zine.findMeta("name").getValue());
        assertEquals(file.getPath(), zine.findMeta("name").getPath());
        // Moves to page 0 before reading the current page and its layers.
        zine.seek(0);
        PageElement first = zine.getCurrentPage();
        // The page stores 0x112233 with no alpha, and it comes back with 0xff alpha added.
        assertEquals(0xff112233, first.getBgColor());
        assertEquals(3, first.getChildren().size());
        TextElement text = (TextElement) first.getChildren().get(0);
        assertTrue(text.isBold());
        // needsFormatting is expected on the text record written with a leading byte of 1 and a
        // first int of 2.
        assertTrue(text.needsFormatting());
        assertEquals("Hello\nWorld", text.getText());
        // Page 0 has text, so whole mode is needed; the full-page image on page 1 does not need
        // it.
        assertTrue(zine.needsWholeMode());
        assertEquals("Cover story", zine.getChapterName());
        // Layers: the hidden image, then the hidden text, one after another.
        assertTrue(zine.hasForwardSibling());
        // Each has*Sibling check is followed by getSibling, which returns the layer in the
        // direction just checked: image, then text, then back to image.
        assertTrue(zine.getSibling() instanceof ImageElement);
        assertTrue(zine.canSkipForward());
        assertTrue(zine.hasForwardSibling());
        assertEquals("Layer", ((TextElement) zine.getSibling()).getText());
        assertFalse(zine.hasForwardSibling());
        assertTrue(zine.isAtEnd());
        assertTrue(zine.hasBackwardSibling());
        assertTrue(zine.getSibling() instanceof ImageElement);
        // A backward turn arriving on the page opens its last layer.
        zine.reset();
        // After reset(), asking for the largest index lands on the page's last layer, reported as
        // KIND_LAYER.
        PageRef ref = zine.findRef(Integer.MAX_VALUE);
        assertEquals(PageRef.KIND_LAYER, ref.kind);
        // consumeJump applies the found reference, after which getSibling shows the text layer.
        zine.consumeJump();
        assertEquals("Layer", ((TextElement) zine.getSibling()).getText());
        assertTrue(zine.findElement(ref) instanceof TextElement);
        // The image layer links to page 1; the link sits where the bounds say.
        NdbElement linked = first.getChildren().get(1);
        assertEquals(1, linked.getLink());
        // This layer's four bound ints are 0, 2, 3, 2; the point (1, 3) falls inside them and (1,
        // 1) does not.
        assertTrue(linked.contains(1, 3));
        assertFalse(linked.contains(1, 1));

        // Flipping forward from page 0 moves to page 1, leaving no current sibling layer.
        assertTrue(zine.canFlipForward());
        assertEquals(1, zine.currentIndex);
        assertNull(zine.getSibling());
        assertTrue(zine.getCurrentPage().isFullPage());
        assertNotNull(zine.getCurrentPage().getPadding().getDrawable());
        assertFalse(zine.needsWholeMode());
        // The label is one-based over the page count: index 1 of 2 gives "2/2".
        assertEquals("2/2", zine.getPageLabel(1));
        assertFalse(zine.canFlipForward());
        // Page 1 has no layers, so findRef finds nothing.
        assertNull(zine.findRef(0));
        // One thumbnail per page at the requested 4 by 4 size.
        assertEquals(2, zine.renderThumbs(4, 4).length);
        NdbDocument.close();

        // Reuses the unlocked entries, so only the flags differ and prepare alone refuses the
        // book.
        File locked = ndb(tmp.newFile("locked-zine.ndb"), 3, 1, "Locked", entries);
        NdbDocument refused = NdbDocument.open(locked.getPath());
        assertFalse(refused.prepare(RuntimeEnvironment.getApplication()));
        assertNull(refused.getPageElement(0));

        byte[] page0 = entries.get("page/0");
        // The last 20 bytes are the last layer's three trailing ints (12 bytes), its "Layer"
        // string (2-byte length plus 5) and one byte of the int before them, so page 0 ends inside
        // a record. This changes the shared map, after the locked copy was written from it.
        entries.put("page/0", java.util.Arrays.copyOf(page0, page0.length - 20));
        NdbDocument cut = NdbDocument.open(ndb(tmp.newFile("cut-zine.ndb"), 3, 0, "Cut", entries).getPath());
        assertNull(cut.getPageElement(0));
        assertFalse(cut.isReady());
        NdbDocument.close();
    }

    /** A two-page magazine: text, image and hidden layers on page 0, a full-page image on page 1. */
    public static LinkedHashMap<String, byte[]> magazine() throws java.io.IOException {
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        // DataOutputStream writes every int as four big-endian bytes and writeUTF as a two-byte
        // length followed by the string.
        ByteArrayOutputStream page0 = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(page0);
        out.writeInt(0x112233);
        out.writeInt(0);
        out.writeInt(0);
        byte[] thumb = png();
        out.writeInt(thumb.length);
        out.write(thumb);
        // The child count must match the three records that follow, or reading runs into the end
        // of the entry.
        out.writeInt(3);
        out.writeByte(1); // text in the flow, bold
        out.writeInt(2);
        out.writeInt(-1);
        out.writeInt(0); out.writeInt(0); out.writeInt(3); out.writeInt(2);
        out.writeUTF("Hello\nWorld");
        out.writeInt(0x000000);
        out.writeInt(18);
        out.writeInt(0xffffff);
        out.writeByte(2); // hidden image layer linking to page 1
        // This second int is 1 on the image layer, whose getLink() the test expects to be 1; both
        // text records write -1 here.
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(0); out.writeInt(2); out.writeInt(3); out.writeInt(2);
        out.writeInt(thumb.length);
        out.write(thumb);
        out.writeByte(1); // hidden text layer
        out.writeInt(1);
        out.writeInt(-1);
        out.writeInt(0); out.writeInt(0); out.writeInt(0); out.writeInt(0);
        out.writeUTF("Layer");
        out.writeInt(0); out.writeInt(12); out.writeInt(0xffffff);
        entries.put("page/0", page0.toByteArray());
        ByteArrayOutputStream page1 = new ByteArrayOutputStream();
        out = new DataOutputStream(page1);
        out.writeInt(0);
        out.writeInt(1); // one full-page image
        out.writeInt(thumb.length);
        out.write(thumb);
        out.writeInt(0);
        out.writeInt(0);
        entries.put("page/1", page1.toByteArray());
        entries.put("sections", "0\tCover story\n1\tBack\n".getBytes(StandardCharsets.UTF_8));
        entries.put("meta", "name\tSpring issue\n".getBytes(StandardCharsets.UTF_8));
        return entries;
    }

    /**
     * A 3 by 4 PNG, used both as a comic page and as every thumbnail and layer image.
     */
    public static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(3, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static File ndb(File file, int type, int flags, String title, Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(head);
        out.write(new byte[] {'N', 'D', 'B', 0});
        out.writeInt(type);
        out.writeInt(flags);
        byte[] t = title.getBytes(StandardCharsets.UTF_8);
        out.writeInt(t.length);
        out.write(t);
        out.writeInt(entries.size());
        // First pass: the header size so far plus each directory record (4-byte name length, name,
        // 8 bytes of offset and length) gives the first data offset; for "Cut" with "page/0" and
        // "chapters" that is 23 + 18 + 20 = 61.
        int size = head.size();
        for (String name : entries.keySet()) {
            size += 4 + name.getBytes(StandardCharsets.UTF_8).length + 8;
        }
        int offset = size;
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            byte[] n = e.getKey().getBytes(StandardCharsets.UTF_8);
            out.writeInt(n.length);
            out.write(n);
            // Offsets are absolute from the file start and run on back to back in iteration order.
            out.writeInt(offset);
            out.writeInt(e.getValue().length);
            offset += e.getValue().length;
        }
        // values() walks the map in the same order as the directory loop, so each block lands at
        // the offset recorded for it.
        for (byte[] data : entries.values()) {
            out.write(data);
        }
        out.flush();
        // The header buffer holds the whole file by now, directory and data included.
        Files.write(file.toPath(), head.toByteArray());
        return file;
    }
}
