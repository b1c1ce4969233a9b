package com.nd.android.pandareaderlib.parser.ndb.model;

import java.util.ArrayList;

/**
 * The chapters of an NDB text book, in reading order.
 */
public class ChapterList extends ArrayList<ChapterItem> {
}
