/*
 * Drives DownloadManagerService's queue through the binder that onBind returns, with a callback
 * that records start, pause, resume, cancel and finish as "verb id" strings. After each step the
 * tests check the files on disk, the rows BookStore keeps and the bookshelf. Paused looper mode
 * means callbacks posted from download threads arrive only when the test idles the main looper,
 * which waitUntil does in a poll loop. Tasks fetch from the host in the pandareader.host property,
 * or from a local socket that never replies so a task stays running. Each test gets a fresh
 * service, socket and event list, and teardown removes the four target files and their .temp
 * parts.
 */
package com.baidu.shucheng91.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: the download queue of DownloadManagerService (through its binder, as DownloadPanel and the
 * store's download action use it) against the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadQueueTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /**
     * Built and created per test in startService and destroyed in stop.
     */
    private ServiceController<DownloadManagerService> controller;
    private DownloadServiceInterface queue;
    /**
     * JUnit makes a new instance per test, so this list starts empty in each test and holds events
     * in delivery order.
     */
    private final List<String> events = new ArrayList<String>();
    /** Takes a connection and never answers: a download from it stays running until stopped. */
    private ServerSocket silent;

    @BeforeClass
    public static void server() {
        DevServer.shared();
    }

    @Before
    public void startService() throws Exception {
        // onBind is called directly rather than through bindService, so the test holds the binder
        // object itself.
        controller = Robolectric.buildService(DownloadManagerService.class).create();
        queue = (DownloadServiceInterface) controller.get().onBind(new Intent());
        // Progress, range, limit and cancel-all callbacks stay empty, so events holds only the
        // transitions the tests assert.
        queue.registerCallback(new DownloadClientStub() {
            public void startDownload(int where, String id) {
                events.add("start " + id);
            }

            public void startDownloadWithLimit(int where, String id, int progress) {
            }

            public void updateProgress(int where, String id, long size) {
            }

            public void updateRange(int where, String id, long from, long to) {
            }

            public void pauseDownload(int where, String id) {
                events.add("pause " + id);
            }

            public void resumeDownload(int where, String id) {
                events.add("resume " + id);
            }

            public void cancelDownload(int where, String id) {
                events.add("cancel " + id);
            }

            public void finishDownload(int where, String id) {
                events.add("finish " + id);
            }

            public void cancelAll() {
            }
        });
        // Port 0 picks a free port, with a backlog of 1, on loopback only; no accept() is ever
        // called.
        silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void stop() throws Exception {
        // The service is destroyed before the socket closes, and the files are deleted under both
        // names because an unfinished task leaves its .temp part.
        controller.destroy();
        silent.close();
        for (String name : new String[] {"dl-一.zip", "dl-二.zip", "dl-三.zip", "dl-四.zip"}) {
            new File(StoragePaths.getOrCreateAppDir(), name).delete();
            new File(StoragePaths.getOrCreateAppDir(), name + ".temp").delete();
        }
    }

    /** A book task (type 9) from the stand-in: its chapter file. */
    private static DownloadData book(String id, String url, String name) {
        // The task id goes into fileName, the URL into description and the absolute target path
        // into title; the type 9 set here is the same value later passed to pauseTask, startTask
        // and deleteTask.
        DownloadData data = new DownloadData();
        data.setPageCount(9);
        data.setFileName(id);
        data.setSign(name);
        data.setDescription(url);
        data.setTitle(new File(StoragePaths.getOrCreateAppDir(), name).getAbsolutePath());
        return data;
    }

    private static String chapterUrl(String bookId) {
        // For example, bookId "1001" gives host + "/v1/91down/chapter?bookid=1001&chpid=1".
        return System.getProperty("pandareader.host") + "/v1/91down/chapter?bookid=" + bookId + "&chpid=1";
    }

    private DownloadData stored(String id) {
        // Matches the id against getCoverUrl of each stored row; it returns null when none
        // matches, which the delete check relies on.
        for (DownloadData d : BookStore.getDownloadList(RuntimeEnvironment.getApplication())) {
            if (id.equals(d.getCoverUrl())) {
                return d;
            }
        }
        return null;
    }

    /** Lets the download threads post their events and the main looper deliver them. */
    private void waitFor(String event) {
        waitUntil(() -> events.contains(event));
        // waitUntil can give up without the event, so this assert fails and lists the events seen
        // so far.
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) {
        // The condition is checked before each round, so a met condition returns at once.
        // Otherwise the loop runs at most 150 rounds, about 3 s of real sleep and 7.5 s of looper
        // time.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            try {
                // The real sleep lets download threads run; idleFor then advances the paused
                // looper clock and delivers what they posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // BooleanSupplier and this method declare no checked exceptions, so an interrupt
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aQueuedBookIsDownloadedAndShelved() throws Exception {
        DownloadData data = book("dl-1", chapterUrl("1001"), "dl-一.zip");
        queue.addTask(data);
        waitFor("finish dl-1");
        File file = new File(data.getTitle());
        assertTrue(file.length() > 0);
        assertFalse(new File(data.getTitle() + ".temp").exists());
        // The stored total size carries the task state in these tests: 2 after finishing, 1 after
        // a pause and 5 after a failure.
        assertEquals(2, stored("dl-1").getTotalSize());
        // The percent its readers show (the font and plug-in screens).
        assertEquals(100, stored("dl-1").getProgress());
        assertTrue(BookshelfManager.isExistingFile(file.getAbsolutePath()));
    }

    /** A running task is paused (its part kept), resumed from another address, and a waiting one deleted. */
    @Test
    public void pauseResumeAndDelete() throws Exception {
        // Pointed at the silent socket, this task cannot finish, so it is still running when
        // paused.
        DownloadData slow = book("dl-2", "http://127.0.0.1:" + silent.getLocalPort() + "/book", "dl-二.zip");
        queue.addTask(slow);
        // The check runs right after addTask with no idling, so the running state must be set
        // before addTask returns.
        assertTrue(queue.isDownloading("dl-2"));
        queue.pauseTask(9, "dl-2");
        // No wait comes before this check, so the pause callback must already be recorded when
        // pauseTask returns.
        assertEquals("pause dl-2", events.get(events.size() - 1));
        assertEquals(1, stored("dl-2").getTotalSize());
        assertFalse(queue.isDownloading("dl-2"));

        // Restarting the same id with a chapter URL from the host lets the resumed task finish.
        queue.startTask(9, "dl-2", chapterUrl("1002"), null);
        waitFor("finish dl-2");
        assertTrue(events.contains("resume dl-2"));
        assertTrue(new File(slow.getTitle()).length() > 0);

        DownloadData gone = book("dl-3", "http://127.0.0.1:" + silent.getLocalPort() + "/other", "dl-三.zip");
        queue.addTask(gone);
        // The delete runs without idling, and the row, the running flag and the cancel event are
        // checked right after.
        queue.deleteTask(9, "dl-3");
        assertNull(stored("dl-3"));
        assertFalse(queue.isDownloading("dl-3"));
        assertTrue(events.contains("cancel dl-3"));
    }

    /** A failing download is marked failed (5), the user is told, and the queue goes on. */
    @Test
    public void aFailedDownloadIsMarkedAndTold() throws Exception {
        // This path yields no book, yet a finish event is still expected once the task ends.
        DownloadData missing = book("dl-4", System.getProperty("pandareader.host") + "/fonts/none.txt", "dl-四.zip");
        queue.addTask(missing);
        waitFor("finish dl-4");
        assertEquals(5, stored("dl-4").getTotalSize());
        assertFalse(new File(missing.getTitle()).exists());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** DownloadPanel binds the queue, hands it its task and closes when the book is in. */
    @Test
    public void downloadPanelQueuesItsTask() {
        // Robolectric hands this binder to any bindService call for the service's component, so
        // the panel gets the same queue the test created.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class),
                controller.get().onBind(new Intent()));
        // The target file name repeats dl-一.zip so that teardown also deletes this file.
        DownloadData data = book("dl-5", chapterUrl("1003"), "dl-一.zip");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadPanel.class).putExtra("download_data", (android.os.Parcelable) data);
        ActivityController<DownloadPanel> panel = Robolectric.buildActivity(DownloadPanel.class, intent).setup();
        assertNotNull((TextView) panel.get().findViewById(R.id.ow));
        File book = new File(data.getTitle());
        // Both conditions must hold together: the file has content and the panel has begun
        // finishing.
        waitUntil(() -> panel.get().isFinishing() && book.length() > 0);
        assertTrue(book.length() > 0);
        assertTrue(panel.get().isFinishing());
    }
}
