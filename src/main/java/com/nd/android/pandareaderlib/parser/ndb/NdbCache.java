package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.parser.chm.ChmFile;

/**
 * The parser library's process-wide state, dropped when the app exits: the document the CHM
 * reader keeps open between calls.
 */
public class NdbCache {

    public static void clear() {
        ChmFile.release();
    }
}
