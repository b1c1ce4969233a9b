package com.nd.android.pandareaderlib.parser.ndb.model;

/**
 * A book of the E-ZINE store (BookStore): its record id, file and name.
 */
public class NdbReader {
    private final long id;
    private final String path;
    private final String name;

    public NdbReader(long id, String path, String name) {
        this.id = id;
        this.path = path;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
