package com.baidu.shucheng91.bookshelf.usergrade;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.setting.SettingPrefs;

/**
 * The screen where the reader's party (user grade group) is changed and uploaded
 * (ChangePartyTask, PartyChangeCallback).
 */
public class UserChangePartyActivity extends BaseActivity {

    /**
     * Another account signed in: the party uploaded for the previous one does not hold for it,
     * so the uploaded flag is cleared and the party is uploaded again for the new user.
     */
    public static void notifyUserChanged() {
        SettingPrefs.setHaveUploadParty(false);
    }
}
