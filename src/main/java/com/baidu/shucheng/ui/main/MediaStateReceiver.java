/*
 * Broadcast receiver that keeps the bookshelf's current directory usable as external storage comes
 * and goes. On removal it saves a current directory lying outside the data app directory and falls
 * back to that data directory. On mount it restores the saved path when it still exists and
 * differs from the current one, else uses the app directory. Each change is followed by a refresh
 * request to the fragment.
 */
package com.baidu.shucheng.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;

class MediaStateReceiver extends BroadcastReceiver {
    final BookshelfFragment owner;

    MediaStateReceiver(BookshelfFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only intents whose data string ends with the external storage root are handled; events
        // for other volumes are ignored.
        if (intent.getDataString().endsWith(StoragePaths.externalStorageRoot)) {
            if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
                String lastPath = SettingPrefs.getLastBookShelfPath();
                if (lastPath != null) {
                    File file = new File(lastPath);
                    // Falls back to the app directory when the saved path is gone, there is no
                    // current directory, or the saved path is already current; e.g. a saved
                    // /sdcard/books that exists while the current one is under the data directory
                    // is restored.
                    if (!file.exists() || this.owner.shelfController.getCurrentDir() == null || lastPath.equals(this.owner.shelfController.getCurrentDir().getAbsolutePath())) {
                        this.owner.shelfController.setCurrentDir(new File(StoragePaths.getOrCreateAppDir()));
                    } else {
                        this.owner.shelfController.setCurrentDir(file);
                    }
                    // Only reached when a saved path exists; without one, a mount changes nothing.
                    this.owner.onRefreshRequest();
                }
            } else if (intent.getAction().equals("android.intent.action.MEDIA_REMOVED") || intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED") || intent.getAction().equals("android.intent.action.MEDIA_BAD_REMOVAL")) {
                String rootPath = StoragePaths.getDataAppDirPath();
                // A current directory already inside the data directory is left alone, and no
                // refresh is sent.
                if (this.owner.shelfController.getCurrentDir() != null && !this.owner.shelfController.getCurrentDir().getAbsolutePath().startsWith(rootPath)) {
                    SettingPrefs.setLastBookShelfPath(this.owner.shelfController.getCurrentDir().getAbsolutePath());
                    this.owner.shelfController.setCurrentDir(new File(rootPath));
                    this.owner.onRefreshRequest();
                }
            }
        }
    }
}
