package com.baidu.shucheng91.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.netprotocol.PlugInBean;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.home.SignDispatcherActivity;
import com.baidu.shucheng91.home.SignReminder;
import com.baidu.shucheng91.plugin.PlugInDetailActivity;
import com.baidu.shucheng91.plugin.PluginManager;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.google.gson.Gson;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import devserver.DevServer;

/** Core jobs 4 (ContentActivity's go-to-page), 5 (plug-ins), 7 (app download), 10 (sign reminder). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CoreJobsTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void server() {
        DevServer.shared();
        // Storage as a freshly installed app has it, before this class's app starts: the covers/ that earlier
        // classes' screens made (the settings' cache sizes) goes, so the shelf guide's test is a first start.
        for (int i = 0; i < 5 && StoragePaths.findExistingFilePath("covers") != null; i++) {
            StoragePaths.deleteRecursively(new File(StoragePaths.findExistingFilePath("covers")));
        }
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds (background work posts back to it). */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(50);
        }
    }

    /** An asset copied to a place where its file cannot be made fails instead of passing for copied. */
    @Test(expected = java.io.IOException.class)
    public void copyingAnAssetWhereNoFileCanBeMadeFails() throws Exception {
        File blocker = File.createTempFile("blocker", ".txt");
        blocker.deleteOnExit();
        com.nd.android.pandareaderlib.util.CommonUtils.copyAsset(RuntimeEnvironment.getApplication(),
                "adapt_config.xml", blocker.getPath() + "/adapt_config.xml");
    }

    @Test
    public void gotoPageRefusesEmptyAndOutOfRangePages() {
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
        activity.setPageInfo(2, 10);
        activity.findViewById(R.id.z6).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("GotoPageDialog", dialog.getClass().getSimpleName());
        assertTrue(dialog.isShowing());
        EditText page = (EditText) dialog.findViewById(R.id.ml);
        page.setText("0");
        dialog.findViewById(R.id.mm).performClick();
        idle(10);
        assertEquals(activity.getString(R.string.m0), ShadowToast.getTextOfLatestToast());
        page.setText("11");
        dialog.findViewById(R.id.mm).performClick();
        idle(10);
        assertEquals(activity.getString(R.string.m1), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        page.setText("10");
        dialog.findViewById(R.id.mm).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Server code 10002 while logged out: login opens on the top screen; with no screen the answer is still read. */
    @Test
    public void code10002WhileLoggedOutOpensLoginOnTheTopScreen() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.shucheng.ui.login.UserSession.class, "currentUser", null);
        ActivityStackManager.getInstance().clearStack();
        ContentActivity top = Robolectric.buildActivity(ContentActivity.class).setup().get();
        String answer = "{\"msg\":\"relogin\",\"code\":10002,\"result\":\"\"}";
        assertEquals(10002, new com.baidu.shucheng.response.BdwxResponse(answer).getCode());
        assertEquals(com.baidu.shucheng.ui.account.LoginActivity.class.getName(),
                shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        ActivityStackManager.getInstance().clearStack();
        com.baidu.shucheng.response.BdwxResponse alone = new com.baidu.shucheng.response.BdwxResponse(answer);
        assertEquals(10002, alone.getCode());
        assertEquals("relogin", alone.getMsg());
    }

    @Test
    public void pluginDetailInstallsADownloadedLibrary() throws Exception {
        PlugInBean.PlugInData data = new Gson().fromJson(
                "{\"type\":1,\"name\":\"PDF\",\"package_name\":\"pdfparser\"}", PlugInBean.PlugInData.class);
        File downloaded = new File(PluginManager.getPdfParserDownloadPath());
        downloaded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            out.write(new byte[] {0x7f, 'E', 'L', 'F'});
        }
        // a reader test may have installed the library earlier in the run
        new File(PluginManager.libDir + System.mapLibraryName("pdfparser")).delete();
        assertFalse(PluginManager.isPluginInstalled(data));
        bindDownloadService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugInDetailActivity.class)
                .putExtra(PlugInDetailActivity.NEED_GET_INFO, false).putExtra("data", data);
        Robolectric.buildActivity(PlugInDetailActivity.class, intent).setup();
        await(() -> PluginManager.isPluginInstalled(data));
        assertTrue(PluginManager.isPluginInstalled(data));
        downloaded.delete();
    }

    /** An installed plug-in library whose MD5 is not the listed one's is deleted, and the plug-in counts as outdated. */
    @Test
    public void outdatedPluginLibraryIsDeleted() throws Exception {
        File lib = new File(PluginManager.libDir + System.mapLibraryName("pdfparser"));
        lib.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(lib)) {
            out.write(new byte[] {1, 2, 3});
        }
        PluginManager.cacheFileMd5s(new File[] {lib});
        org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.netprotocol.NdDataHelper.class, "ndPdfData",
                new Gson().fromJson("{\"list\":[{\"type\":1,\"package_name\":\"pdfparser\",\"md5\":\"0\"}]}", PlugInBean.class));
        assertEquals(3, PluginManager.checkPluginStatus(1, "pdfparser"));
        assertFalse(lib.exists());
        com.baidu.netprotocol.NdDataHelper.clearPlugInTmp();
    }

    /** The download service answers binds as Android would, with its own binder. */
    private static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadManagerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(DownloadManagerService.class, bind).create().get().onBind(bind));
    }

    /**
     * Job 5, opened as the PDF screen opens it: the plug-in's info comes from the server's list, the screen
     * stays, then downloads the listed package through the download service, shows its progress and closes
     * when it is done.
     */
    @Test
    public void pluginDetailFetchesItsInfoAndDownloadsThePackage() throws Exception {
        com.baidu.netprotocol.NdDataHelper.clearPlugInTmp();
        // nothing installed or downloaded yet (a PDF test may have installed the library earlier in the run)
        new File(PluginManager.libDir + System.mapLibraryName("pdfparser")).delete();
        new File(PluginManager.getPdfParserDownloadPath()).delete();
        new File(new File(com.baidu.shucheng91.download.DownloadData.buildSavePath("p", 14)).getParentFile(),
                System.mapLibraryName("pdfparser")).delete();
        bindDownloadService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugInDetailActivity.class)
                .putExtra("type", 1).putExtra("file_path", "a.pdf");
        PlugInDetailActivity screen = Robolectric.buildActivity(PlugInDetailActivity.class, intent).setup().get();
        // the answered list is kept for the next opening; the screen takes its first entry
        for (int i = 0; i < 750 && !com.baidu.netprotocol.NdDataHelper.hasSingleData(1); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        idle(100);
        assertFalse(screen.isFinishing());
        assertEquals("pdfparser", com.baidu.netprotocol.NdDataHelper.getPlugInDataOnly(1).getDataList().get(0).getPackageName());
        await(screen::isFinishing);
        assertTrue(DevServer.shared().requests().contains("/plugins/pdfparser.zip"));
        // the service's progress reached the screen (the task is named after the plug-in)
        assertEquals(screen.getString(R.string.sq, 100), ((android.widget.TextView) screen.findViewById(R.id.ke)).getText().toString());
        // the downloaded package, saved under the plug-in's name with its URL's ".zip", is unzipped into the
        // plug-in library folder, where PluginManager loads it
        File zip = new File(com.baidu.shucheng91.download.DownloadData.buildSavePath(
                com.baidu.netprotocol.NdDataHelper.getPlugInDataOnly(1).getDataList().get(0).getName(), 14) + ".zip");
        File lib = new File(PluginManager.libDir + System.mapLibraryName("pdfparser"));
        File unzipped = new File(zip.getParentFile(), lib.getName());
        // the install unzips next to the package, then copies the library into libDir (the unzipped file
        // is empty for a moment after it is made, while libDir has none yet: wait for the copy itself)
        for (int i = 0; i < 750 && !(unzipped.isFile() && lib.isFile() && lib.length() == unzipped.length()); i++) {
            Thread.sleep(20);
        }
        assertTrue(lib.isFile());
        assertTrue(PluginManager.loadLibrary("pdfparser"));
        zip.delete();
        lib.delete();
        unzipped.delete();
    }

    @Test
    public void pushedAppIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the service's temp folder and the download's path are both picked by free space: give it some
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        String url = System.getProperty("pandareader.host") + "/v1/91down/apk";
        Intent start = new Intent(app, PushAppDownloadService.class).putExtra("key_id", 7)
                .putExtra("key_url", "ndaction:installsoft(Reader," + url + ")");
        Robolectric.buildService(PushAppDownloadService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the task posts its progress notice from its worker; the main looper (which ends it) waits
        for (int i = 0; i < 600 && shadowOf(nm).getNotification(7) == null; i++) {
            Thread.sleep(25);
        }
        Notification progress = shadowOf(nm).getNotification(7);
        assertNotNull(progress);
        Intent install = null;
        for (int i = 0; i < 600 && install == null; i++) {
            Thread.sleep(25);
            idle(50);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        assertNull(shadowOf(nm).getNotification(7));
        apk.delete();
    }

    @Test
    public void signReminderPostsOnceADayAndTheTapOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no screen of the app is open (the stack is static: earlier tests' screens go)
        ActivityStackManager.getInstance().clearStack();
        SettingPrefs.setSignNotifyState(1);
        SignReminder.show();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        idle(10);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(1235);
        assertEquals(app.getString(R.string.x0), shadowOf(posted).getContentText().toString());

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        SignDispatcherActivity dispatcher = Robolectric.buildActivity(SignDispatcherActivity.class, tap).setup().get();
        Intent home = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("push_sign", false));
        assertTrue(dispatcher.isFinishing());
        // a second tap on the same notice is an ordinary start
        SignDispatcherActivity again = Robolectric.buildActivity(SignDispatcherActivity.class, tap).setup().get();
        assertFalse(shadowOf(again).getNextStartedActivity().getBooleanExtra("push_sign", true));

        // reminder switched off: the alarm's broadcast posts nothing
        nm.cancelAll();
        SettingPrefs.setSignNotifyState(2);
        app.sendBroadcast(new Intent(app, com.baidu.shucheng91.home.SignNotificationReceiver.class)
                .putExtra("sign_notification_flag", 1));
        idle(10);
        assertNull(shadowOf(nm).getNotification(1235));
    }

    /** Job 8: the reader's gesture overlay shows once; the necessary-permission notice can be ticked off. */
    @Test
    public void wizardOverlayShowsOnceAndTheNoticeRemembersItsTick() {
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).setup().get();
        com.baidu.shucheng91.common.guide.GuideType type = com.baidu.shucheng91.common.guide.GuideType.text_viewer;
        // The manager keeps what it read in static fields: readers opened by earlier tests of the run showed it.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.shucheng91.common.guide.WizardManager.class, "textViewerLrShown", -1);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.shucheng91.common.guide.WizardManager.class, "textViewerUdShown", -1);
        assertFalse(com.baidu.shucheng91.common.guide.WizardManager.isWizardShown(type));
        com.baidu.shucheng91.common.guide.WizardManager.showWizard(activity, type);
        idle(10);
        android.widget.PopupWindow overlay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(overlay.isShowing());
        assertTrue(com.baidu.shucheng91.common.guide.WizardManager.isWizardShown(type));
        overlay.getContentView().performClick();
        idle(10);
        assertFalse(overlay.isShowing());

        com.baidu.shucheng91.tips.ITip tip = new com.baidu.shucheng91.tips.TipFactory(activity)
                .setType(com.baidu.shucheng91.tips.TipType.NECESSARY).create();
        assertTrue(tip.isPromptEnabled());
        final boolean[] confirmed = {false};
        tip.show(new com.baidu.shucheng91.tips.TipCallback() {
            public void onKey(int keyCode, android.view.KeyEvent event) { }
            public void onConfirm() { confirmed[0] = true; }
            public void onCancel() { }
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(activity.getString(R.string.yy),
                ((android.widget.TextView) notice.findViewById(R.id.a2t)).getText().toString());
        notice.findViewById(R.id.a2u).performClick();
        notice.findViewById(R.id.kt).performClick();
        idle(10);
        assertTrue(confirmed[0]);
        assertFalse(tip.isPromptEnabled());
    }

    /** The pool's delay handler, first made on a pool thread (no message loop), hands a runnable back to the pool. */
    @Test
    public void delayHandlerMadeOffTheMainThreadResubmitsToThePool() throws Exception {
        @SuppressWarnings("unchecked")
        Class<android.os.Handler> type =
                (Class<android.os.Handler>) Class.forName("com.baidu.shucheng.common.MainThreadHandler");
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        android.os.Handler handler = worker.submit(() -> org.robolectric.util.ReflectionHelpers.callConstructor(type)).get();
        worker.shutdown();
        java.util.concurrent.atomic.AtomicBoolean ran = new java.util.concurrent.atomic.AtomicBoolean();
        handler.sendMessageDelayed(handler.obtainMessage(0, (Runnable) () -> ran.set(true)), 100);
        await(ran::get);
        assertTrue(ran.get());
    }

    /**
     * A first start: the shelf guide opens signed out with no covers folder (MainActivity's start makes it after the
     * guide), uploads the device's grade on a pool thread, the server takes it (the flag stays set) and no login
     * screen opens; on the next start, after that folder was made, the guide uploads nothing.
     */
    @Test
    public void shelfGuideUploadsTheGradeInTheBackground() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.shucheng.ui.login.UserSession.class, "currentUser", null);
        SettingPrefs.setHaveUploadParty(false);
        java.util.function.IntSupplier uploads = () -> (int) DevServer.shared().requests().stream()
                .filter(r -> r.contains("/v1/interest/faction_update")).count();
        int before = uploads.getAsInt();
        java.util.concurrent.ThreadPoolExecutor pool = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.baidu.shucheng.common.TaskExecutor.class, "executor");
        Robolectric.buildActivity(com.baidu.shucheng91.common.guide.ShelfGuideActivity.class).setup();
        await(() -> uploads.getAsInt() > before && pool.getActiveCount() == 0);
        assertEquals(before + 1, uploads.getAsInt());
        assertTrue(SettingPrefs.haveUploadParty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        com.baidu.shucheng91.util.storage.StorageSetup.initStorage(true);
        Robolectric.buildActivity(com.baidu.shucheng91.common.guide.ShelfGuideActivity.class).setup();
        await(() -> pool.getActiveCount() == 0);
        assertEquals(before + 1, uploads.getAsInt());
    }
}
