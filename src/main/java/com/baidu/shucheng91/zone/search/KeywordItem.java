package com.baidu.shucheng91.zone.search;

import java.io.Serializable;

/**
 * One row of the search suggestions: its kind (1, 2 keywords from the server, 3, 4 hints, 5 a
 * book on the shelf), its text, and for a shelf book the book's path.
 */
public class KeywordItem implements Serializable {

    private static final long serialVersionUID = 1L;

    int type;
    String text;
    String path;

    public KeywordItem(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
