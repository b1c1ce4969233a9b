/*
 * Checks that a voice package that cannot be unpacked reports an error to its DownloadCallback.
 * Plain text is written in place of the downloaded file, the downloader is told the download
 * finished, and the test polls until the callback records something; only one "error" may arrive.
 */
package com.baidu.shucheng91.bookread.text.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.android.pandareader.host.BackgroundWorkRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A downloaded voice package is unpacked into the download folder and the result reaches the read-aloud settings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TtsPackageDownloaderTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Test
    public void corruptPackageReportsAnError() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        final List<String> results = new ArrayList<>();
        TtsPackageDownloader downloader = new TtsPackageDownloader("voice.zip", "http://127.0.0.1/voice.zip", new DownloadCallback() {
            public void onProgress(int progress) {
            }

            public void onError() {
                results.add("error");
            }

            public void onSuccess() {
                results.add("success");
            }
        });
        // Text that is not a zip archive, placed at the path the downloader unpacks.
        try (FileOutputStream out = new FileOutputStream(downloader.getFilePath())) {
            out.write("cut short".getBytes("UTF-8"));
        }
        downloader.onSuccess(downloader.getKey()); // the download is done; unpacking runs on the pool
        // Up to 50 rounds of 30 ms (about 1.5 s) give the pool thread time, and idling the main
        // looper delivers results posted back to it.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList("error"), results);
    }
}
