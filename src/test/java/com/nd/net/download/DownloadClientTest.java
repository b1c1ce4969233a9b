/*
 * Drives DownloadClient against an in-process JDK HttpServer on a loopback port. Listener
 * callbacks arrive through a DownloadHandler running on its own HandlerThread, and Recorder
 * collects them. download() blocks on the recorder's latch until a finish or error callback comes,
 * up to 10 seconds, and only then do the tests assert. The server returns /book.txt, honouring a
 * simple Range header with 206, and answers /missing.txt with 404. The tests cover a full
 * download, resuming a part file, a 404 and a refused connection.
 */
package com.nd.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import com.nd.net.http.HttpDownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Downloads to disk through DownloadClient, as DownloadManagerService drives it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadClientTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private HandlerThread thread;
    private final byte[] book = "chapter one\nchapter two\n".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() reads the bound one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.txt", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // All non-digits are stripped, so "bytes=8-" becomes 8; only the open-ended "from-"
            // form is handled, since "bytes=8-15" would read as 815.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // With a range, the answer is 206 with the remaining length; without one, it is 200
            // with the whole book.
            exchange.sendResponseHeaders(range == null ? 200 : 206, book.length - from);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(book, from, book.length - from);
            }
        });
        server.createContext("/missing.txt", exchange -> {
            // Length -1 sends the headers with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // The thread's Looper is where DownloadHandler delivers callbacks, so it must be started
        // before any download.
        thread = new HandlerThread("events");
        thread.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        thread.quit();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records what a download told its handler. */
    private final class Recorder implements OnFinishListener, OnErrorListener, OnStatusListener, OnStepListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * MIN_VALUE marks "never finished", so a real code of 0 can be told apart from no
         * callback.
         */
        int finishCode = Integer.MIN_VALUE;
        int errorCode;
        int httpStatus;
        int bytes;

        /**
         * Only finish and error count the latch down; status and step callbacks just record their
         * last value.
         */
        public void onFinish(int id, int statusCode) {
            finishCode = statusCode;
            done.countDown();
        }

        public void onError(int id, int code, Exception e) {
            errorCode = code;
            done.countDown();
        }

        public void onStatus(int id, int status) {
            httpStatus = status;
        }

        public void onStep(int id, int b) {
            // Overwritten on each step, so it ends as the last count reported; a finished download
            // is expected to report the full length.
            bytes = b;
        }
    }

    private Recorder download(String url, File target, boolean resume) throws Exception {
        Recorder r = new Recorder();
        DownloadHandler handler = new DownloadHandler(thread.getLooper());
        handler.setListener(r);
        // The client is a shared instance, so its start position is reset to 0 before each
        // download.
        DownloadClient.getInstance().setStartPosition(0L);
        DownloadClient.getInstance().download(url, target.getPath(), resume, null, handler, null);
        // await returns false on timeout, which fails the test rather than hanging it.
        assertTrue(r.done.await(10, TimeUnit.SECONDS));
        return r;
    }

    @Test
    public void downloadsAndResumesAPartFile() throws Exception {
        File target = new File(tmp.getRoot(), "books/book.txt.temp");
        Recorder r = download(url("/book.txt"), target, false);
        assertEquals(0, r.finishCode);
        assertEquals(200, r.httpStatus);
        assertEquals(book.length, r.bytes);
        assertArrayEquals(book, Files.readAllBytes(target.toPath()));

        // A part file is continued from its end with a Range request.
        Files.write(target.toPath(), java.util.Arrays.copyOf(book, 8));
        r = download(url("/book.txt"), target, true);
        assertEquals(0, r.finishCode);
        assertEquals(206, r.httpStatus);
        assertArrayEquals(book, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void failingDownloadsReportTheirCause() throws Exception {
        Recorder r = download(url("/missing.txt"), new File(tmp.getRoot(), "m.txt"), false);
        assertEquals(404, r.httpStatus);
        // A 404 reaches the listener both as the HTTP status and as the finish code.
        assertEquals(404, r.finishCode);

        int closedPort;
        // Binding and closing a socket yields a port with, most likely, nothing listening, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        r = download("http://127.0.0.1:" + closedPort + "/x", new File(tmp.getRoot(), "x.txt"), false);
        assertEquals(HttpDownloadManager.ERROR_CONNECT, r.errorCode);
    }
}
