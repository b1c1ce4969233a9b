package com.nd.android.pandareaderlib.parser.ndb.model;

/**
 * A chapter of an NDB text book.
 */
public class ChapterItem {
    private final String name;

    public ChapterItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
