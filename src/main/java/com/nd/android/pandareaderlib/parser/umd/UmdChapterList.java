package com.nd.android.pandareaderlib.parser.umd;

import java.util.ArrayList;

/**
 * The chapter titles of a UMD book, in file order.
 */
public class UmdChapterList extends ArrayList<UmdChapterList.Chapter> {

    public static class Chapter {
        private final String title;

        Chapter(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
