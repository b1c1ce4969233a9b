/*
 * Plain holder for one EPUB guide entry; EpubBook matches its href or referenceId against spine
 * items.
 */
package com.baidu.shucheng91.bookread.epub;

/**
 * Guide reference
 */
public class GuideReference {
    final EpubBook book;
    public String href;
    public String referenceId;
    public String title;
    public String type;

    public GuideReference(EpubBook book) {
        this.book = book;
    }
}
