package com.nd.android.pandareaderlib.parser.ndb.element;

/** One "name TAB value" line of a magazine's "meta" entry (book id, issue, publisher, ...). */
public class ElementMeta {
    private final String name;
    private final String value;
    private final String path;

    public ElementMeta(String name, String value, String path) {
        this.name = name;
        this.value = value;
        this.path = path;
    }

    /** The file of the book the line is from. */
    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
