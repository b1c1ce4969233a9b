package com.nd.android.pandareaderlib.parser.ndb.entry;

/**
 * An entry of an NDB file written out to a file of its own.
 */
public class NdbEntry {
    private final String filePath;

    public NdbEntry(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
