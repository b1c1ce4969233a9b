/*
 * Gathers bookshelf counts and settings on a worker thread and sends them in one
 * StatHelper.trackViewShelf call.
 */
package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.StatHelper;

final class ShelfStatsTask implements Runnable {
    @Override
    public void run() {
        int shelfItems = ShelfHelper.countShelfItems();
        int folders = ShelfHelper.countFolders();
        // Must follow the two counts above because the unshelved count is derived from them.
        int unshelfed = ShelfHelper.countUnshelved(shelfItems, folders);
        String sortType = ShelfHelper.getSortValue();
        // Auto-classify is reported true only when the folder-site setting is 0.
        boolean autoClassify = SettingPrefs.getFolderSite() == 0;
        boolean showProgress = SettingPrefs.isNeedLastRead();
        StatHelper.trackViewShelf(
                ApplicationInit.appContext,
                unshelfed,
                shelfItems,
                folders,
                sortType,
                autoClassify,
                "1",
                showProgress
        );
    }
}
