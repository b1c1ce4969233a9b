package com.nd.android.pandareaderlib.util.startup;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

/**
 * Prepares the library once the storage roots are known: creates the app's folder on the
 * chosen storage.
 */
public final class LibInitializer {

    private static boolean initialized;

    private LibInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        String dir = StoragePaths.getOrCreateAppDir();
        Logger.debug("library folder " + dir);
        initialized = true;
    }
}
