/*
 * Startup worker that may restore the saved login, then looks up replacements for the bookshelf's
 * book ids and migrates them, reporting to the UI handler by message code. 102 makes the progress
 * handler show the retry dialog, while 96, 99 and 100 are progress values, 100 being the end.
 * splashLoaded is set before these messages, which stops the progress ticker. When migration runs,
 * the database, ndl file and preference steps run in that order on this thread, sharing one
 * bundle.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.home.DbIdMigrationTask;
import com.baidu.shucheng91.home.HomeDataBundle;
import com.baidu.shucheng91.home.NdlFileProcessor;
import com.baidu.shucheng91.home.PreferenceMigrationTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class LoadHomeDataRunnable implements Runnable {
    final MainActivity activity;
    final boolean autoLogin;
    final boolean loadBookshelf;

    LoadHomeDataRunnable(MainActivity mainActivity, boolean autoLogin, boolean loadBookshelf) {
        this.activity = mainActivity;
        this.autoLogin = autoLogin;
        this.loadBookshelf = loadBookshelf;
    }

    @Override
    public void run() {
        // With autoLogin, a missing saved login ends the run at once with 102, even when
        // loadBookshelf is set.
        if (this.autoLogin) {
            UserLoginBean bean = NdDataHelper.getUserLoginBean();
            if (bean == null) {
                this.activity.splashLoaded = true;
                if (this.activity.uiHandler != null) {
                    this.activity.uiHandler.sendEmptyMessage(102);
                    return;
                }
                return;
            }
            // Login runs on this thread; with loadBookshelf false the run ends here, sending no
            // message and leaving splashLoaded unset.
            UserSession.login(bean, false);
        }
        if (this.loadBookshelf) {
            HashSet<String> bookIds = this.activity.collectBookIds();
            // No books means nothing to migrate: the replace tag is written and 100 ends the
            // progress.
            if (bookIds.isEmpty()) {
                this.activity.splashLoaded = true;
                this.activity.createReplaceTag();
                if (this.activity.uiHandler != null) {
                    this.activity.uiHandler.sendEmptyMessage(100);
                    return;
                }
                return;
            }
            Map<String, String> replaceMap = this.activity.replaceBookIds(bookIds);
            this.activity.splashLoaded = true;
            // A null map is reported with 102, and the replace tag is not written in this case.
            if (replaceMap == null) {
                if (this.activity.uiHandler != null) {
                    this.activity.uiHandler.sendEmptyMessage(102);
                    return;
                }
                return;
            }
            // Ids that got no replacement entry at all
            List<String> internalBookIds = new ArrayList<>();
            // Equal sizes skip the scan. Example: ids {a, b, c} and map {a→a, b→x} give [c]; an id
            // mapped to a null value also lands here.
            if (bookIds.size() != replaceMap.size()) {
                Iterator it = bookIds.iterator();
                while (it.hasNext()) {
                    String id = (String) it.next();
                    if (replaceMap.get(id) == null) {
                        internalBookIds.add(id);
                    }
                }
            }
            // Drop entries whose id stays the same
            Iterator<Map.Entry<String, String>> it2 = replaceMap.entrySet().iterator();
            while (it2.hasNext()) {
                Map.Entry<String, String> entry = it2.next();
                // Continuing the example, the map shrinks to {b→x}; removing through the iterator
                // keeps the loop from failing with ConcurrentModificationException.
                if (entry.getKey().equals(entry.getValue())) {
                    it2.remove();
                }
            }
            // Nothing to change: end as if migrated, sending 100 before writing the tag.
            if (internalBookIds.size() == 0 && replaceMap.size() == 0) {
                if (this.activity.uiHandler != null) {
                    this.activity.uiHandler.sendEmptyMessage(100);
                }
                this.activity.createReplaceTag();
                return;
            }
            HomeDataBundle bundle = new HomeDataBundle(replaceMap, internalBookIds, this.activity.uiHandler);
            new DbIdMigrationTask(bundle).run();
            new NdlFileProcessor(bundle).run();
            if (this.activity.uiHandler != null) {
                // 96 and 99 go out as progress values between steps; ProgressMessageHandler treats
                // any code up to 100 as progress.
                this.activity.uiHandler.sendEmptyMessage(96);
            }
            new PreferenceMigrationTask(bundle).run();
            if (this.activity.uiHandler != null) {
                this.activity.uiHandler.sendEmptyMessage(99);
            }
            // Here the tag is written before 100, the reverse of the nothing-to-change branch.
            this.activity.createReplaceTag();
            if (this.activity.uiHandler != null) {
                this.activity.uiHandler.sendEmptyMessage(100);
            }
        }
    }
}
