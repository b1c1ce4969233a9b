/*
 * Holds one reading-order entry of an EPUB, with the tree depth, child and expansion flags used by
 * NavPointAdapter, and its source split into file name and fragment.
 */
package com.baidu.shucheng91.bookread.epub;

public class SpineItem {
    private boolean expanded = false;
    private String fileName;
    private String fragment = "";
    private int depth = 0;
    private boolean hasChildren = false;
    private String id;
    private int order;
    private int position;
    private String src;
    private String title;

    SpineItem() {

    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean hasChildren() {
        return this.hasChildren;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFragment() {
        return this.fragment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getSrc() {
        return this.src;
    }

    /**
     * src must be non-null; it is split only at a '#' after the last '.' (character code 46), e.g.
     * "Text/ch1.xhtml#p3" gives fileName "Text/ch1.xhtml" and fragment "p3", while "ch1#p3" keeps
     * the whole string as fileName.
     */
    public void setSrc(String src) {
        this.src = src;
        int pos = src.lastIndexOf(46);
        if (pos != -1) {
            int frag = src.indexOf("#", pos);
            if (frag != -1) {
                this.fileName = src.substring(0, frag);
                this.fragment = src.substring(frag + 1, src.length());
                return;
            }
        }
        this.fileName = src;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPosition(int filePos) {
        this.position = filePos;
    }

    public int getPosition() {
        return this.position;
    }
}
