package com.nd.android.pandareaderlib.parser.ndb;

import android.content.Context;
import android.util.DisplayMetrics;

import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;

/**
 * The display the magazine pages are laid out for: the metrics of the context NdbElement.init was
 * given at start.
 */
public class NdbEnvironment {
    private static final NdbEnvironment INSTANCE = new NdbEnvironment();

    public static NdbEnvironment getInstance() {
        return INSTANCE;
    }

    private DisplayMetrics metrics() {
        Context context = NdbElement.getAppContext();
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    public int getDisplayHeight() {
        DisplayMetrics m = metrics();
        return m == null ? 0 : m.heightPixels;
    }

    public int getDisplayWidth() {
        DisplayMetrics m = metrics();
        return m == null ? 0 : m.widthPixels;
    }
}
