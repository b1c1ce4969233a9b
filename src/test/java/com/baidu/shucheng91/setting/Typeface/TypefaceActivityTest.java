/*
 * Robolectric tests for the font picker screen and TypefaceManager: picking a local font,
 * downloading and buying store fonts, and filtering the folder by .ttf. setUp resets the settings
 * and gives bindService the DownloadManagerService binder, so the screen's downloads run
 * in-process. It also copies a bundled DejaVuSerif.ttf into the font folder. tearDown deletes that
 * font and the two that the store tests fetch. The local server is started once per class and
 * answers the store's list, buy and download requests. Background work is awaited by bounded loops
 * that sleep and drain the paused main looper.
 */
package com.baidu.shucheng91.setting.Typeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import devserver.DevServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * The font picker lists the default font and the fonts on disk; picking one makes it the reader's
 * typeface.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TypefaceActivityTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /**
     * Resolved from TypefaceManager.fontDirectory in each setUp. Both tests and tearDown write and
     * delete inside it.
     */
    private File fontDir;

    @BeforeClass
    public static void startServer() {
        DevServer.shared(); // the store stand-in: the online font list and the font downloads
    }

    @Before
    public void setUp() throws Exception {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        SettingPrefs.getInstance().resetSettings();
        // Robolectric starts no service on bindService: hand over the download service's own binder,
        // as Android does for the manifest's DownloadManagerService.
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
        // Without this, bindService would reach no service and store downloads would never start.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class), service.onBind(new Intent()));
        fontDir = new File(StoragePaths.getWritableFilePath(TypefaceManager.fontDirectory));
        fontDir.mkdirs();
        // Copies the font from the test classpath in 8 KB chunks until read returns -1.
        InputStream in = getClass().getResourceAsStream("/settings/DejaVuSerif.ttf");
        FileOutputStream out = new FileOutputStream(new File(fontDir, "DejaVuSerif.ttf"));
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
    }

    @Test
    public void picksADiskFontForTheReader() throws Exception {
        TypefaceActivity activity = Robolectric.buildActivity(TypefaceActivity.class).setup().get();
        // Lets the screen finish listing the fonts before its entries are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<TypefaceEntity> entities = activity.adapter.getEntities();
        // Row 0 is the default entry, named by R.string.xw.
        assertEquals(activity.getString(R.string.xw), entities.get(0).getName());
        int index = -1;
        for (int i = 0; i < entities.size(); i++) {
            if ("DejaVuSerif".equals(entities.get(i).getName())) {
                index = i;
            }
        }
        // Greater than 0, so the disk font is a row of its own, not the default one.
        assertTrue(index > 0);

        ListView list = (ListView) activity.findViewById(R.id.e0);
        list.performItemClick(null, index, index);
        assertEquals("DejaVuSerif", SettingPrefs.getFontStyle());
        boolean broadcast = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The test passes if any broadcast sent so far carries action.refreshFont.
            broadcast |= "action.refreshFont".equals(i.getAction());
        }
        assertTrue(broadcast);
        Typeface picked = ReaderConfig.getInstance().getTypeface();
        assertNotSame(Typeface.DEFAULT, picked);
        // assertSame shows that loadTypeface hands back the same Typeface object the reader holds,
        // not a second load.
        assertSame(picked, TypefaceManager.loadTypeface("DejaVuSerif"));

        // Back to the default entry: no file by that name, so the reader uses the system face.
        list.performItemClick(null, 0, 0);
        // The default entry's display name is what gets stored as the font style.
        assertEquals(activity.getString(R.string.xw), SettingPrefs.getFontStyle());
        assertSame(Typeface.DEFAULT, ReaderConfig.getInstance().getTypeface());
    }

    @After
    public void tearDown() {
        new File(fontDir, "DejaVuSerif.ttf").delete();
        // The store tests' fonts are removed as well, so the next test sees them as store rows
        // again.
        new File(fontDir, "DejaVuSansMono.ttf").delete();
        new File(fontDir, "DejaVuSansMono-Oblique.ttf").delete();
    }

    /**
     * A priced store font (20 coins) goes through the payment flow: reader2 buys it with coins
     * and, once the download is confirmed, it is fetched and unpacked into the font folder.
     */
    @Test
    public void buysAPricedStoreFontWithCoins() throws Exception {
        com.baidu.shucheng.ui.account.SignInTest.signInAs("reader2", "secret456");
        // The account starts with a balance of 500.
        com.baidu.shucheng.ui.account.SignInTest.setBalance("1002", 500);
        devserver.AccountRoutes routes = devserver.AccountRoutes.of(DevServer.shared());
        // Drops the server's record that this account owns the font, so the font is priced again
        // even after an earlier run bought it.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<String, Boolean>>getField(routes, "ownedBooks").remove("1002|font:DejaVuSansMono-Oblique");
        try {
            TypefaceActivity activity = Robolectric.buildActivity(TypefaceActivity.class).setup().get();
            int index = storeFontRow(activity, "DejaVuSansMono-Oblique");
            ListView list = (ListView) activity.findViewById(R.id.e0);
            View row = activity.adapter.getView(index, null, list);
            // a6e is the row's action label, which starts the buy for a priced font.
            row.findViewById(R.id.a6e).performClick();
            // Waits up to 100 rounds, about 10 s, for the charge to land.
            for (int wait = 0; wait < 100 && routes.balance("1002") == 500; wait++) {
                idle();
            }
            // 500 - 20 = 480: exactly the font's price was taken.
            assertEquals(480, routes.balance("1002"));
            // Waits for the download-confirm dialog to be showing, not just created.
            for (int wait = 0; wait < 100 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); wait++) {
                idle();
            }
            // The button labelled R.string.fj confirms the download.
            com.baidu.shucheng.ui.account.SignInTest.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    activity.getString(R.string.fj)).performClick();
            File ttf = new File(fontDir, "DejaVuSansMono-Oblique.ttf");
            // Up to 150 rounds, since fetching and unpacking take longer than the charge.
            for (int wait = 0; wait < 150 && !ttf.exists(); wait++) {
                idle();
            }
            assertTrue(ttf.exists());
        } finally {
            // Clears the signed-in user, so later tests start signed out even if an assertion
            // failed.
            org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.shucheng.ui.login.UserSession.class, "currentUser", null);
        }
    }

    /**
     * A user with no coins: the server refuses the buy with its recharge code (10001), which the
     * payment flow takes to its recharge step, not to 操作失败.
     */
    @Test
    public void aFontBuyWithNoCoinsGoesToTheRechargeStep() throws Exception {
        com.baidu.shucheng.ui.account.SignInTest.signInAs("reader", "secret123");
        com.baidu.shucheng.ui.account.SignInTest.setBalance("1001", 0);
        try {
            TypefaceActivity activity = Robolectric.buildActivity(TypefaceActivity.class).setup().get();
            int index = storeFontRow(activity, "DejaVuSansMono-Oblique");
            activity.adapter.getView(index, null, (ListView) activity.findViewById(R.id.e0)).findViewById(R.id.a6e).performClick();
            // Stops as soon as either the recharge counter rises or a toast appears, whichever
            // comes first.
            for (int wait = 0; wait < 100 && org.robolectric.util.ReflectionHelpers.<Integer>getField(activity.downloadTask, "countRecharge") == 0
                    && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; wait++) {
                idle();
            }
            // No toast, so the failure path was not taken.
            assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // The recharge step was entered exactly once.
            assertEquals(1, (int) org.robolectric.util.ReflectionHelpers.<Integer>getField(activity.downloadTask, "countRecharge"));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.shucheng.ui.login.UserSession.class, "currentUser", null);
        }
    }

    /** The row of the store's font of that name, once the screen has listed it (-1 if it never does). */
    private static int storeFontRow(TypefaceActivity activity, String name) throws InterruptedException {
        // Re-reads the entries after each idle, because the store list arrives later than the disk
        // fonts.
        int index = -1;
        for (int wait = 0; wait < 100 && index < 0; wait++) {
            idle();
            List<TypefaceEntity> entities = activity.adapter.getEntities();
            for (int i = 0; i < entities.size(); i++) {
                // Typeface tag 2 marks a store row. A local font with the same name is skipped.
                if (name.equals(entities.get(i).getName()) && entities.get(i).getTypefaceTag() == 2) {
                    index = i;
                }
            }
        }
        return index;
    }

    /** An online font: its Download label fetches it through the download service and unpacks it. */
    @Test
    public void downloadsAStoreFontIntoTheFontFolder() throws Exception {
        TypefaceActivity activity = Robolectric.buildActivity(TypefaceActivity.class).setup().get();
        int index = storeFontRow(activity, "DejaVuSansMono");
        assertTrue("online font listed", index > 0);
        ListView list = (ListView) activity.findViewById(R.id.e0);
        View row = activity.adapter.getView(index, null, list);
        View download = row.findViewById(R.id.a6e);
        // Before the download, the label reads R.string.zr.
        assertEquals(activity.getString(R.string.zr), ((android.widget.TextView) download).getText().toString());
        download.performClick();

        // The download service fetched the font's zip from the store.
        boolean fetched = false;
        for (int wait = 0; wait < 100 && !fetched; wait++) {
            idle();
            // Scans every path the local server has logged for a request of the font's zip.
            for (String path : DevServer.shared().requests()) {
                fetched |= path.startsWith("/fonts/DejaVuSansMono.zip");
            }
        }
        assertTrue(fetched);
        String zip = null;
        for (com.baidu.shucheng91.download.DownloadData d : com.baidu.shucheng91.bookread.ndb.book.BookStore.getDownloadList(activity)) {
            // The record's title is the zip's path. Its page count must also be 12.
            if (d.getPageCount() == 12 && d.getTitle().endsWith("DejaVuSansMono.zip")) {
                zip = d.getTitle();
            }
        }
        assertTrue(zip != null);
        // the finished download is handed to the screen's unpack, which removes the zip
        for (int wait = 0; wait < 100 && (new File(zip).exists() || new File(zip + ".temp").exists()); wait++) {
            idle();
        }
        assertFalse(new File(zip).exists());
        // The task's stored progress, which the font rows show with a "%", is a percentage (not bytes).
        int progress = -1;
        for (com.baidu.shucheng91.download.DownloadData d : com.baidu.shucheng91.bookread.ndb.book.BookStore.getDownloadList(activity)) {
            if (zip.equals(d.getTitle())) {
                progress = d.getProgress();
            }
        }
        assertTrue("progress " + progress, progress >= 0 && progress <= 100);
        File ttf = new File(fontDir, "DejaVuSansMono.ttf");
        for (int wait = 0; wait < 100 && !ttf.exists(); wait++) {
            idle();
        }
        assertTrue(ttf.exists());
        // hasLocalFont now finds the unpacked file by name.
        assertTrue(TypefaceManager.hasLocalFont("DejaVuSansMono"));

        // The unpacked font is listed as a local one (on the screen opened again); picking it makes
        // it the reader's typeface.
        activity = Robolectric.buildActivity(TypefaceActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.e0);
        index = -1;
        for (int wait = 0; wait < 100 && index < 0; wait++) {
            idle();
            List<TypefaceEntity> entities = activity.adapter.getEntities();
            for (int i = 0; i < entities.size(); i++) {
                // Matched by source, not by display name, and with a tag other than 2, so the
                // store row for the same font is passed over.
                if ("DejaVuSansMono".equals(entities.get(i).getSource()) && entities.get(i).getTypefaceTag() != 2) {
                    index = i;
                }
            }
        }
        assertTrue("downloaded font listed", index >= 0);
        list.performItemClick(null, index, index);
        assertEquals("DejaVuSansMono", SettingPrefs.getFontStyle());
        // The reader's typeface is the very object that loadTypeface returns for the new font.
        assertSame(TypefaceManager.loadTypeface("DejaVuSansMono"), ReaderConfig.getInstance().getTypeface());
    }

    private static void idle() throws InterruptedException {
        // The real sleep gives background threads time. The idle then runs whatever they posted
        // back.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTtfFilesAreListed() throws Exception {
        File notes = new File(fontDir, "notes.txt");
        File upper = new File(fontDir, "Other.TTF");
        new FileOutputStream(notes).close();
        new FileOutputStream(upper).close();
        try {
            // Clears the cache so loadEntities rescans the folder and sees the two new files.
            TypefaceManager.clearCache();
            List<TypefaceEntity> entities = TypefaceManager.loadEntities(10, false);
            StringBuilder names = new StringBuilder();
            for (TypefaceEntity e : entities) {
                names.append(e.getName()).append(',');
            }
            // Other.TTF is listed under the name Other: the upper-case extension is accepted and
            // left off the name. notes.txt is left out.
            assertTrue(names.toString(), names.toString().contains("Other,"));
            assertFalse(names.toString(), names.toString().contains("notes"));
            assertTrue(TypefaceManager.hasLocalFont("Other"));
        } finally {
            notes.delete();
            upper.delete();
        }
    }
}
