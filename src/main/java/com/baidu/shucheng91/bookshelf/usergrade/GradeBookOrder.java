package com.baidu.shucheng91.bookshelf.usergrade;

import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.setting.SettingPrefs;

import java.util.List;

/**
 * The order the app's default books take on the shelf: their recommended positions.
 */
public class GradeBookOrder {

    public static List<String> getOrderedBookIds() {
        return BookshelfManager.getDefaultBookIds();
    }

    /**
     * Brings the server's copy of the user's grade (party) up to date: uploads it once, unless it
     * was uploaded already for this user (UserChangePartyActivity.notifyUserChanged clears the
     * flag on a new sign-in). Blocking; run it off the UI thread.
     */
    public void sync() {
        if (!SettingPrefs.haveUploadParty()) {
            UserChangePartyActivity.changeParty();
        }
    }
}
