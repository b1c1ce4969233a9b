package com.nd.android.pandareaderlib.parser.chm;

/**
 * Chooses which entries of a CHM file without a table of contents are listed as chapters.
 */
public abstract class ChmEntryFilter {

    public abstract boolean accept(String path);
}
