/*
 * Table-of-contents target; EpubBook compares points by id to skip duplicates and by file name to
 * match spine chapters.
 */
package com.baidu.shucheng91.bookread.epub;

public class NavPoint {
    final EpubBook book;
    public String id;
    public String href;

    public NavPoint(EpubBook book) {
        this.book = book;
    }

    public boolean matchesHref(String otherHref) {
        if (this.href == null || otherHref == null) {
            return false;
        }

        // Keeps only the file name with any fragment dropped, e.g. "OEBPS/Text/ch1.xhtml#sec2"
        // gives "ch1.xhtml".
        String thisHref = this.href.split("#")[0].substring(this.href.lastIndexOf("/") + 1);
        otherHref = otherHref.split("#")[0].substring(otherHref.lastIndexOf("/") + 1);

        return thisHref.equals(otherHref);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NavPoint) {
            NavPoint navPoint = (NavPoint) o;
            // A point with a null id or href equals nothing, so contains checks never treat it as
            // a duplicate.
            if (this.id == null || this.href == null) {
                return false;
            }
            return this.id.equals(navPoint.id);
        }
        return false;
    }

}
