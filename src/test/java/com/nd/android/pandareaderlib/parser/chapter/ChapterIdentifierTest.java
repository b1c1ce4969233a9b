/*
 * Checks chapter splitting of plain text books. Each test writes a file in a given charset, opens
 * it as a RandomAccessText and passes it to ChapterIdentifier with an encoding code; identify
 * returns the title lines as ChapterMarks with byte offsets into the file. The tests also cover
 * progress messages posted to a Handler, a leading byte order mark, GBK input, and a stop request
 * that makes identify return null.
 */
package com.nd.android.pandareaderlib.parser.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.android.pandareaderlib.encoding.RandomAccessText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** Chapter split of a txt book: title lines found with their file offsets, progress, stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChapterIdentifierTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /**
     * Encoding codes as ChapterIdentifier takes them, named after the charset each test writes
     * with.
     */
    private static final int UTF8 = 3;
    private static final int GBK = 1;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String text, String charset) throws Exception {
        // Each call makes a fresh file in the rule's temporary folder, which is removed after the
        // test.
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(Charset.forName(charset)));
        }
        return file;
    }

    @Test
    public void splitsAtTitleLinesWithTheirOffsets() throws Exception {
        // Three titles are expected. The long body line that mentions a chapter is not one, and
        // the indented title with trailing spaces comes back trimmed at both ends but keeps its
        // inner double space.
        String text = "书名\n"
                + "第一章 开始\n"
                + "正文第一段。\n"
                + "这一行提到第二章但它不是标题，因为它是一段很长的正文，超过了标题可以有的长度，所以不算。\n"
                + "  第二章  继续  \n"
                + "正文。\n"
                + "Chapter 3 The End\n"
                + "最后。";
        File file = write(text, "UTF-8");
        final List<Integer> progress = new ArrayList<>();
        RandomAccessText rat = new RandomAccessText(file.getAbsolutePath(), "r");
        ArrayList<ChapterMark> marks;
        try {
            ChapterIdentifier identifier = new ChapterIdentifier(rat, UTF8);
            // The progress handler runs on the main looper, so its messages only arrive once that
            // looper is idled after identify.
            identifier.setProgressHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    progress.add(msg.what);
                }
            });
            marks = identifier.identify();

            assertEquals(3, marks.size());
            assertEquals("第一章 开始", marks.get(0).title);
            assertEquals("第二章  继续", marks.get(1).title);
            assertEquals("Chapter 3 The End", marks.get(2).title);
            // Each offset is the byte position of its title line: reading there gives the line.
            for (ChapterMark mark : marks) {
                rat.seek(mark.offset);
                assertEquals(mark.title, rat.readText(UTF8).trim());
            }
            // The first title follows the name line. Its 2 CJK characters take 3 bytes each in
            // UTF-8, plus 1 for the newline, so the offset is 7.
            assertEquals("书名\n".getBytes("UTF-8").length, marks.get(0).offset);
        } finally {
            rat.close();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isEmpty());
        assertEquals(ChapterIdentifier.PROGRESS_END, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void utf16FileWithByteOrderMarkKeepsItsFirstChapter() throws Exception {
        File file = write("\uFEFF第一章 开端\n内容\n第二章 继续\n内容\n", "UTF-16LE");
        RandomAccessText rat = new RandomAccessText(file.getAbsolutePath(), "r");
        try {
            ArrayList<ChapterMark> marks = new ChapterIdentifier(rat, 2).identify(); // 2: UTF-16LE
            assertEquals(2, marks.size());
            assertEquals("第一章 开端", marks.get(0).title);
            // The byte order mark takes 2 bytes in UTF-16LE, so the first title starts at offset 2
            // and is not lost to the mark.
            assertEquals(2, marks.get(0).offset);
        } finally {
            rat.close();
        }
    }

    @Test
    public void readsGbkBooksAndStopsOnRequest() throws Exception {
        File file = write("第1章 风起\n内容\n第2章 云涌\n内容\n", "GBK");
        RandomAccessText rat = new RandomAccessText(file.getAbsolutePath(), "r");
        try {
            ArrayList<ChapterMark> marks = new ChapterIdentifier(rat, GBK).identify();
            assertEquals(2, marks.size());
            assertEquals("第2章 云涌", marks.get(1).title);

            // A stopped identifier gives null rather than an empty list.
            ChapterIdentifier stopped = new ChapterIdentifier(rat, GBK);
            stopped.setStopped(true);
            assertNull(stopped.identify());
        } finally {
            rat.close();
        }
        // isChapterTitle is static and can be asked about a single line; a line of only spaces is
        // not a title.
        assertTrue(ChapterIdentifier.isChapterTitle("序章 缘起"));
        assertFalse(ChapterIdentifier.isChapterTitle("   "));
    }
}
