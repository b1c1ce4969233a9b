/*
 * Drives PdfViewActivity through Robolectric on PDFs built by PdfParserTest, after that test's
 * plug-in is installed once for the class. The tests cover several paths. openPdf starts the
 * reader, the outline button starts PdfInfoActivity for a result, and the chosen entry's result
 * moves the reader. A locked file keeps prompting until the password is right. Leaving the reader,
 * including while it sits at a locked file's prompt, stores the page that a later hand-over
 * reopens at. PdfParser.onDestroy runs after every test so the next one starts with no open
 * document.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.nd.android.pandareader.bookread.pdf.PdfParser;
import com.nd.android.pandareader.bookread.pdf.PdfParserTest;
import com.nd.android.pandareader.dudu.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** PdfViewActivity as the book opener starts it once the pdfparser plug-in is installed. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void plugin() throws Exception {
        // Runs once before any test, because every reader here needs the plug-in to parse the
        // file.
        PdfParserTest.installPlugin();
    }

    @After
    public void close() {
        // Releases the parser's document after each test so no state carries into the next test.
        PdfParser.onDestroy();
    }

    @Test
    public void pdfOpensWithItsPagesAndTheOutlineScreen() throws Exception {
        // The second argument is the password: null writes an unlocked two-page file, while
        // "secret" below writes a locked one.
        File pdf = PdfParserTest.write(tmp.newFile("book.pdf"), null);
        // A plain activity stands in for the screen that opens the book, so the started intent can
        // be read from its shadow.
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument is a page number; this test only checks which screen gets started.
        PdfViewActivity.openPdf(shelf, pdf.getPath(), 1);
        Intent start = shadowOf(shelf).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), start.getComponent().getClassName());

        // The reader is built from the exact intent openPdf produced, so the extras it reads are
        // the real ones.
        PdfViewActivity reader = Robolectric.buildActivity(PdfViewActivity.class, start).setup().get();
        assertEquals(2, reader.pageCount);
        reader.findViewById(R.id.a4j).performClick();
        // The outline is opened for a result, and the reader later receives that result.
        Intent outline = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(PdfInfoActivity.class.getName(), outline.getComponent().getClassName());
        assertEquals(pdf.getPath(), outline.getStringExtra("absolutePath"));
        PdfInfoActivity info = Robolectric.buildActivity(PdfInfoActivity.class, outline).setup().get();
        // Polls for about a second (20 times 50 ms), running the main looper each time, so the
        // outline loaded off the main thread can reach the list.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        android.widget.ListView list = info.findViewById(R.id.e0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("First", text(list.getAdapter().getView(0, null, list)));
        assertEquals("Second", text(list.getAdapter().getView(1, null, list)));
        // A second click on the outline tab turns the order round; the current entry stays highlighted.
        info.findViewById(R.id.ze).performClick();
        // After the first click on the tab the two rows are reversed, and the highlight follows
        // the First row to position 1.
        assertEquals("Second", text(list.getAdapter().getView(0, null, list)));
        assertEquals("selected", list.getAdapter().getView(1, null, list).getTag()); // First: the page shown
        assertEquals(null, list.getAdapter().getView(0, null, list).getTag());
        info.findViewById(R.id.ze).performClick();
        // A second click restores the original order, so First is at 0 again and still
        // highlighted.
        assertEquals("selected", list.getAdapter().getView(0, null, list).getTag());
        // Position 1 is Second in the restored order, and the reader ends up at index 1, the
        // second page.
        list.performItemClick(null, 1, 1); // the chosen entry's page goes back to the reader
        assertTrue(info.isFinishing());
        // Passes the info screen's result to the reader by hand, because Robolectric does not
        // deliver it between activities.
        shadowOf(reader).receiveResult(outline, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals(1, reader.getCurrentIndex());
    }

    @Test
    public void lockedPdfAsksForThePasswordUntilItIsRight() throws Exception {
        File pdf = PdfParserTest.write(tmp.newFile("locked.pdf"), "secret");
        Intent start = new Intent().putExtra("absolutePath", pdf.getPath());
        PdfViewActivity reader = Robolectric.buildActivity(PdfViewActivity.class, start).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        reader.passwordInput.setText("wrong");
        // -1 is DialogInterface.BUTTON_POSITIVE, the OK button of the prompt.
        new PasswordOkListener(reader).onClick(prompt, -1);
        Dialog again = ShadowDialog.getLatestDialog();
        // A wrong password is expected to show a new dialog instead of reusing the old one.
        assertNotSame(prompt, again);
        assertTrue(again.isShowing());

        reader.passwordInput.setText("secret");
        new PasswordOkListener(reader).onClick(again, -1);
        assertEquals(2, reader.pageCount);
    }

    @Test
    public void seekBookmarkAndReopeningAtThePageLastRead() throws Exception {
        // 1 << 20 is 1048576 blocks, enough room under / for the history that is saved on pause.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File pdf = PdfParserTest.write(tmp.newFile("read.pdf"), null);
        // PDFBox appends a blank third page, so the seek bar has three pages to span.
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.Loader.loadPDF(pdf)) { // a third page
            doc.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            doc.save(pdf);
        }
        org.robolectric.android.controller.ActivityController<PdfViewActivity> controller = Robolectric.buildActivity(
                PdfViewActivity.class, new Intent().putExtra("absolutePath", pdf.getPath())).setup();
        PdfViewActivity reader = controller.get();
        android.widget.SeekBar seek = reader.findViewById(R.id.a54); // dragged to page 2
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // Progress 1 from the user selects index 1, which is page 2.
        drag.onProgressChanged(seek, 1, true);
        drag.onStopTrackingTouch(seek);
        assertEquals(1, reader.getCurrentIndex());
        reader.findViewById(R.id.a4i).performClick(); // marked
        // The second click removes the mark the first one made, and the toast checked below is the
        // one shown after that removal.
        reader.findViewById(R.id.a4i).performClick(); // a marked page is unmarked
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(reader.getString(R.string.yk), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Pausing saves the history; page index 1 of 3 is stored as sectOffset 2.
        controller.pause(); // the history keeps page 2 (of 3: 66 percent)

        Intent start = com.baidu.shucheng91.bookread.ndb.BookScreensTest.handedOver(pdf);
        // The stored offset is one-based: index 1 comes back as 2, and the reopened reader turns
        // it back into index 1.
        assertEquals(2, start.getIntExtra("sectOffset", 0));
        assertEquals(PdfViewActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(1, Robolectric.buildActivity(PdfViewActivity.class, start).setup().get().getCurrentIndex());
    }

    /** A locked pdf read to page 2 and reopened, then left at its password prompt, still reopens at page 2. */
    @Test
    public void lockedPdfLeftAtItsPromptKeepsThePageLastRead() throws Exception {
        File pdf = PdfParserTest.write(tmp.newFile("kept.pdf"), "secret");
        org.robolectric.android.controller.ActivityController<PdfViewActivity> controller = Robolectric.buildActivity(
                PdfViewActivity.class, new Intent().putExtra("absolutePath", pdf.getPath())).setup();
        controller.get().passwordInput.setText("secret");
        new PasswordOkListener(controller.get()).onClick(ShadowDialog.getLatestDialog(), -1);
        android.widget.SeekBar seek = controller.get().findViewById(R.id.a54); // dragged to page 2
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        drag.onProgressChanged(seek, 1, true);
        drag.onStopTrackingTouch(seek);
        assertEquals(1, controller.get().getCurrentIndex());
        // The reader is taken through pause, stop and destroy, the full way of leaving it.
        controller.pause().stop().destroy(); // left

        // Free space is registered again before the hand-over, which reads the saved history.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        Intent start = com.baidu.shucheng91.bookread.ndb.BookScreensTest.handedOver(pdf);
        // Reopened and paused while the password prompt still shows, with no password typed.
        Robolectric.buildActivity(PdfViewActivity.class, start).setup().pause(); // left at the prompt
        // Leaving the reader at the prompt must not overwrite the saved page, which is still 2.
        assertEquals(2, com.baidu.shucheng91.bookread.ndb.BookScreensTest.handedOver(pdf).getIntExtra("sectOffset", 0));
    }

    /** The first text a row shows. */
    private static String text(android.view.View row) {
        // Searches depth-first: a TextView with non-empty text wins, and empty ones are skipped.
        if (row instanceof android.widget.TextView && ((android.widget.TextView) row).getText().length() > 0) {
            return ((android.widget.TextView) row).getText().toString();
        }
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                String found = text(((android.view.ViewGroup) row).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no descendant has text, which lets the caller's loop try the next
        // child.
        return null;
    }
}
