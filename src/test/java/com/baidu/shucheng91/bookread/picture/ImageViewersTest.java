/*
 * Tests the image path: VipImage either shows a picture itself (a long GIF) or starts ViewImage
 * with it, and ViewImage moves through the other pictures of the same folder, zip or rar. The main
 * looper runs in paused mode, so every test idles or polls it by hand to let posted work and
 * started screens go through. Pictures come from pngBytes, which makes a tiny PNG, or from GIFs
 * drawn with AWT, whose real size matters in native graphics mode. Helpers here send taps, wait
 * for screens started from a pool thread, and page a long GIF; the last test lays out ImageView
 * rows onto fixed-height pages.
 */
package com.baidu.shucheng91.bookread.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.bookread.ndb.BookScreensTest;
import com.baidu.shucheng91.bookread.vipimage.VipImage;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Images page by page: VipImage hands a picture to ViewImage, which steps through its folder or archive. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageViewersTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void storage() {
        // 1 << 20 blocks free under /, so any free-space check on the temp paths passes.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void folderImagesAreShownOneAfterAnother() throws Exception {
        File dir = tmp.newFolder("pics");
        File first = png(new File(dir, "a.png"));
        png(new File(dir, "b.png"));
        // handedOver builds the same intent the opener would use for this file.
        VipImage vip = Robolectric.buildActivity(VipImage.class, BookScreensTest.handedOver(first)).setup().get();
        // The looper is paused, so VipImage's posted hand-off to ViewImage only runs here.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(vip).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), shown.getComponent().getClassName());

        ViewImage viewer = Robolectric.buildActivity(ViewImage.class, shown).setup().get();
        assertEquals(first.getPath(), viewer.filePath);
        // A tap at 90% of the width lands on the right side, which moves the viewer on to b.png.
        tap(viewer, 0.9f); // the right side: the next image
        assertEquals(new File(dir, "b.png").getPath(), viewer.filePath);
        // A second step forward from b.png, the last image, goes past the end, and the toast read
        // below is the end message.
        viewer.showSibling(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.a15), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageZipOpensAtItsFirstPictureAndStepsToTheNextEntry() throws Exception {
        File zip = tmp.newFile("pics.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
            // Entries are written out of order and include a text file, so the sorting can be
            // checked.
            for (String name : new String[] {"b.png", "readme.txt", "a.png"}) {
                out.putNextEntry(new java.util.zip.ZipEntry(name));
                out.write(name.endsWith(".txt") ? "text".getBytes("UTF-8") : pngBytes());
            }
        }
        BookOpener.openBookPath(Robolectric.buildActivity(Activity.class).setup().get(), zip.getPath());
        Intent open = nextStarted();
        assertEquals(VipImage.class.getName(), open.getComponent().getClassName());
        // The list is sorted by name (a.png, b.png, readme.txt), and the text entry is kept in it.
        assertEquals(Arrays.asList("a.png", "b.png", "readme.txt"), open.getStringArrayListExtra("filePathList"));
        VipImage vip = Robolectric.buildActivity(VipImage.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewImage viewer = Robolectric.buildActivity(ViewImage.class, shadowOf(vip).getNextStartedActivity()).setup().get();
        // The path must point to a real file on disk, which shows the entry was extracted before
        // it is viewed.
        assertTrue(viewer.filePath, viewer.filePath.endsWith("a.png") && new File(viewer.filePath).isFile());

        // This step starts a new screen instead of updating the viewer in place; nextStarted reads
        // it at application level.
        viewer.showSibling(1);
        Intent next = nextStarted();
        // Position 1 in the sorted list is b.png.
        assertEquals(1, next.getIntExtra("filePosition", -1));
        assertTrue(next.getStringExtra("absolutePath").endsWith("b.png"));
    }

    @Test
    public void rarImagesInAFolderAreShown() throws Exception {
        // Rar entry names use backslashes, so the pictures sit in a pics folder inside the
        // archive.
        File rar = com.baidu.unrar.RARFileTest.RarFiles.write(tmp.newFile("pics.rar"), new String[] {"pics\\01.png", "pics\\02.png"},
                new byte[][] {pngBytes(), pngBytes()});
        VipImage vip = Robolectric.buildActivity(VipImage.class, BookScreensTest.handedOver(rar)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewImage viewer = Robolectric.buildActivity(ViewImage.class, shadowOf(vip).getNextStartedActivity()).setup().get();
        // The first picture is 01.png, extracted to a real file.
        assertTrue(viewer.filePath, viewer.filePath.endsWith("01.png") && new File(viewer.filePath).isFile());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the GIF's real size decides
    public void longGifIsShownInSlicesAndAutoplayScrollsIt() throws Exception {
        // Page-turn style 0 moves the autoplay two pixels at a time, which gives the start - 2
        // checked below.
        SettingPrefs.setPageTurnStyle(0); // smooth scrolling: two pixels a step
        File gif = tmp.newFile("long.gif");
        // 200 by 3000 pixels, far taller than the screen, so VipImage keeps the GIF and shows it
        // in slices.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 3000, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = image.getGraphics();
        for (int y = 0; y < 3000; y += 100) { // lines of "text" on white
            // Bands 100 px high alternate white and blue: y = 0 is white, y = 100 is blue, and so
            // on.
            paint.setColor(y % 200 == 0 ? java.awt.Color.WHITE : java.awt.Color.BLUE);
            paint.fillRect(0, y, 200, 100);
        }
        javax.imageio.ImageIO.write(image, "gif", gif);
        org.robolectric.android.controller.ActivityController<VipImage> viewer = Robolectric.buildActivity(VipImage.class,
                BookScreensTest.handedOver(gif)).setup();
        VipImage vip = viewer.get();
        // Polls for up to 1.5 s (50 times 30 ms) until the view with id th has been inflated;
        // decoding happens off the main thread.
        for (int i = 0; i < 50 && vip.findViewById(R.id.th) == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No ViewImage was started, which shows that VipImage keeps a long GIF itself.
        assertNull(shadowOf(vip).getNextStartedActivity()); // shown here, not handed to ViewImage
        com.baidu.shucheng91.bookread.vipimage.ImageView slices = (com.baidu.shucheng91.bookread.vipimage.ImageView)
                ((android.view.ViewGroup) vip.findViewById(android.R.id.content)).getChildAt(0);
        com.baidu.shucheng91.bookread.text.TextReaderTest.frames(vip, 5);
        int[] at = new int[2];
        slices.getLocationOnScreen(at);
        // An x of 0 on screen means the view was drawn in place and no slide animation moved it
        // sideways.
        assertEquals(0, at[0]); // drawn in place, not slid off the screen
        int start = slices.getTempBitmapDrawStart();
        vip.findViewById(R.id.th).performClick();
        // Waits up to 1.5 s for the autoplay, started by the click, to change the draw start.
        for (int i = 0; i < 50 && slices.getTempBitmapDrawStart() == start; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Expects the draw start to drop by the two-pixel step, with a tolerance of 2 for frame
        // timing.
        assertEquals(start - 2, slices.getTempBitmapDrawStart(), 2);
        // Pausing stops the autoplay loop, so it does not keep running past the end of the test.
        viewer.pause(); // leaving the screen stops the autoplay loop
    }

    /** A finger's tap at x (a fraction of the width) on the screen, and the double-tap wait after it. */
    private static void tap(Activity screen, float x) {
        android.view.View root = screen.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Down and up share one time stamp and a single point at mid-height, so the pair reads
            // as one tap and never as a drag.
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, root.getWidth() * x, root.getHeight() / 2f, 0));
        }
        // Idling 500 ms lets the double-tap window lapse, so the single tap is handled before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The next screen started, once the opener's pool thread has handed it to the main thread. */
    private static Intent nextStarted() throws InterruptedException {
        // Polls for up to 1.5 s, because the start is posted to the main thread from a pool
        // thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            // Read from the application's shadow, since the screen was started from the
            // application context and not from an activity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // Null means nothing was started in time, and the caller's assertion then fails on it.
        return null;
    }

    private static byte[] pngBytes() {
        // A 4 by 6 bitmap is the smallest input that still decodes as a picture.
        Bitmap bitmap = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pngBytes());
        }
        return file;
    }

    /** A long GIF paged down a screen at a time (taps on the lower third) comes to its end: the end prompt shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the GIF's real size decides
    public void longGifPagedDownComesToItsEnd() throws Exception {
        File gif = tmp.newFile("long.gif");
        // 12000 pixels tall, so paging takes many screens before the end is reached.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 12000, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = image.getGraphics();
        for (int y = 0; y < 12000; y += 100) {
            paint.setColor(y % 200 == 0 ? java.awt.Color.WHITE : java.awt.Color.BLUE);
            paint.fillRect(0, y, 200, 100);
        }
        javax.imageio.ImageIO.write(image, "gif", gif);
        VipImage vip = Robolectric.buildActivity(VipImage.class, BookScreensTest.handedOver(gif)).setup().get();
        for (int i = 0; i < 50 && vip.findViewById(R.id.th) == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The end prompt is the parent of the view with id t7, and its visibility is what the test
        // watches.
        android.view.View prompt = (android.view.View) vip.findViewById(R.id.t7).getParent();
        // The bottom pixel row of the display lies in the lower third, where a tap pages down.
        float bottom = vip.getResources().getDisplayMetrics().heightPixels - 1;
        // Up to 60 taps, each followed by an idle, stopping as soon as the prompt shows.
        for (int i = 0; i < 60 && prompt.getVisibility() != android.view.View.VISIBLE; i++) {
            long t = android.os.SystemClock.uptimeMillis();
            for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                // The events go to the activity's onTouchEvent directly, not through the view
                // tree.
                vip.onTouchEvent(android.view.MotionEvent.obtain(t, t, action, 100, bottom, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(android.view.View.VISIBLE, prompt.getVisibility());
    }

    /** A row of the image that would cross a page's bottom is moved whole to the next page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageRowCrossingThePageBottomStartsTheNextPage() {
        // A font size of 20 makes the rows draw at their own size, so the pixel positions below
        // can be predicted.
        SettingPrefs.setFontSize(20); // rows drawn at their own size
        int gap = SettingPrefs.getLineSpacing();
        // Three 100-pixel rows: red at y 0 to 100, blue at 100 to 200 and green at 200 to 300,
        // each row given as a one-rectangle list.
        Bitmap source = Bitmap.createBitmap(10, 300, Bitmap.Config.ARGB_8888);
        int[] colours = {android.graphics.Color.RED, android.graphics.Color.BLUE, android.graphics.Color.GREEN};
        java.util.ArrayList<java.util.ArrayList<android.graphics.Rect>> rows = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            android.graphics.Rect row = new android.graphics.Rect(0, i * 100, 10, i * 100 + 100);
            new android.graphics.Canvas(source).drawRect(row, paint(colours[i]));
            rows.add(new java.util.ArrayList<>(Arrays.asList(row)));
        }
        // Space is 2 × gap above the first row, then its 100 px, then a gap, then only 50 px, so
        // the blue row would be cut in half.
        int pageHeight = 2 * gap + 100 + gap + 50; // the second row's top fits, its bottom does not
        Bitmap[] pages = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            pages[i] = Bitmap.createBitmap(10, pageHeight, Bitmap.Config.ARGB_8888);
        }
        com.baidu.shucheng91.bookread.vipimage.ImageView view =
                new com.baidu.shucheng91.bookread.vipimage.ImageView(RuntimeEnvironment.getApplication(), 10, pageHeight);
        view.setBitmap(source);
        view.setList(rows);
        view.setTempBitmap(pages);
        view.prefetchPages();
        // A pixel value of 0 (transparent) on page 1's last row shows that no part of the blue row
        // was drawn there.
        assertEquals(0, pages[0].getPixel(5, pageHeight - 1)); // nothing cut off at the first page's bottom
        // Page 2 starts the blue row after its 2 × gap margin, so y = 2 × gap + 50 falls in the
        // middle of that row.
        assertEquals(android.graphics.Color.BLUE, pages[1].getPixel(5, 2 * gap + 50));
    }

    private static android.graphics.Paint paint(int colour) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(colour);
        return paint;
    }
}
