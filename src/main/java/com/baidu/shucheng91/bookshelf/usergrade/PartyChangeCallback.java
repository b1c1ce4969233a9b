/*
 * Handles the result of the party upload request by clearing the SettingPrefs have-uploaded-party
 * flag whenever the request errors, returns no response, or returns a response whose code is not
 * 0. A code of 0 leaves the flag as it was.
 */
package com.baidu.shucheng91.bookshelf.usergrade;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.setting.SettingPrefs;

final class PartyChangeCallback implements LoadCallback {

    @Override
    public void onPulled(int type, Object data, LoadExtra loadExtra) {
        // The cast assumes data is a BdwxResponse, so any other type throws ClassCastException.
        handleResult(type, (BdwxResponse) data, loadExtra);
    }

    public void handleResult(int type, BdwxResponse response, LoadExtra extra) {
        if (response == null || response.getCode() != 0) {
            SettingPrefs.setHaveUploadParty(false);
        }
    }

    @Override
    public void onError(int type, int errorCode, LoadExtra extra) {
        SettingPrefs.setHaveUploadParty(false);
    }
}
