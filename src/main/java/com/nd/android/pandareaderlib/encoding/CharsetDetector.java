/*
 * Feeds the start of a file, at most about 64 KiB, to juniversalchardet and returns the charset
 * name it settles on in Java's canonical form. The found flag and detected name are cleared at
 * each call and read only after dataEnd.
 */
package com.nd.android.pandareaderlib.encoding;

import com.nd.android.pandareaderlib.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Guesses the charset of a text file (juniversalchardet). Names are Java's canonical charset
 * names ("GB18030", "UTF-8", "Big5", "UTF-16LE", "windows-1252"); a file in which nothing
 * beyond ASCII was found gives "US-ASCII".
 */
public class CharsetDetector {

    public static final String ASCII = "US-ASCII";
    private static final int MAX_BYTES = 64 * 1024;

    boolean found;
    String detectedName;

    public String detect(File file) throws IOException {
        found = false;
        detectedName = null;
        UniversalDetector detector = new UniversalDetector(new CallbackBridge(this));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[4096];
            int total = 0;
            int n;
            // Stops at the byte limit, at end of file, or once the detector is done.
            while (total < MAX_BYTES && (n = in.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, n);
                total += n;
            }
            // Makes the detector report its best guess even when the loop stopped before it was
            // sure.
            detector.dataEnd();
        } finally {
            CommonUtils.closeQuietly(in);
        }
        if (!found || detectedName == null) {
            return ASCII;
        }
        try {
            // An alias turns into its canonical name; a name Java rejects is logged and returned
            // unchanged.
            return Charset.forName(detectedName).name();
        } catch (RuntimeException e) {
            Logger.warn(e);
            return detectedName;
        }
    }
}
