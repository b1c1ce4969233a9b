package com.baidu.shucheng91.bookshelf.usergrade;

import android.os.Looper;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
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

    /**
     * Uploads the current user's party to the server on the calling thread (never the UI thread).
     * The uploaded flag is set first; PartyChangeCallback clears it again when the upload fails,
     * so the next sync retries.
     */
    static void changeParty() {
        SettingPrefs.setHaveUploadParty(true);
        BdwxResponse response = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001,
                UrlBuilder.getFactionUpdateUrl(), BdwxResponse.class);
        new PartyChangeCallback().handleResult(7001, response, null);
    }
}
