/*
 * Keeps one process-wide map from a key to FavoriteEntry, filled from ReadingRecordDatabase by
 * load and emptied by clear. Lookups return 0 for an empty key, -1 for an unknown key and the
 * entry's addTime otherwise. The map is only created by load, so load must run before any lookup
 * with a non-empty key.
 */
package com.baidu.shucheng91.favorite;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.Logger;

import java.util.HashMap;

public class FavoriteManager {
    private HashMap<String, FavoriteEntry> entries = null;
    private boolean loaded;

    /**
     * Package-private so the single instance comes from FavoriteManagerHolder.
     */
    FavoriteManager() {
    }

    public static FavoriteManager getInstance() {
        return FavoriteManagerHolder.manager;
    }

    public long getFavoriteTime(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        FavoriteEntry favoriteEntry = this.entries.get(key);
        return favoriteEntry != null ? favoriteEntry.addTime : -1;
    }

    public long getBookTime(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        FavoriteEntry favoriteEntry = this.entries.get(key);
        return favoriteEntry != null ? favoriteEntry.addTime : -1;
    }

    public void load() {
        if (this.entries == null) {
            this.entries = new HashMap<>();
        }
        this.entries.clear();
        ReadingRecordDatabase readingRecordDatabase = null;
        try {
            readingRecordDatabase = new ReadingRecordDatabase();
            readingRecordDatabase.openDatabase();
            // loaded takes the database's own result, so a load that returns normally can still
            // leave it false.
            this.loaded = readingRecordDatabase.loadHistoryMap(this.entries);
        } catch (Exception e) {
            Logger.printException(e);
            // On failure no partial entries are kept, and the loaded flag is reset.
            this.entries.clear();
            this.loaded = false;
        } finally {
            // The database is closed whenever it was constructed, whether loading succeeded or
            // threw.
            if (readingRecordDatabase != null) {
                readingRecordDatabase.closeDatabase();
            }
        }
    }

    public void clear() {
        if (this.entries != null) {
            this.entries.clear();
        }
        this.loaded = false;
    }

    public boolean isLoaded() {
        return this.loaded;
    }
}
