package com.nd.android.pandareaderlib.parser.ndb.element;

/** Where a jump leads: a whole page (kind 0) or one layer of a page (kind 1). */
public class PageRef {
    public static final int KIND_PAGE = 0;
    public static final int KIND_LAYER = 1;

    public final int kind;
    public final int pageIndex;
    public final int layerIndex;

    public PageRef(int kind, int pageIndex, int layerIndex) {
        this.kind = kind;
        this.pageIndex = pageIndex;
        this.layerIndex = layerIndex;
    }
}
