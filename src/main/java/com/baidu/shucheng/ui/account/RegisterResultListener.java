/*
 * Handles the account-check response for PhoneRegisterFragment. Code 0 stores the number as
 * defaultPhone, sends the code, and starts the countdown. Code 12000 reads the invite text from
 * the result JSON and opens the join dialog. Any other code, a null result or a load error calls
 * onRequestFailed, which shows a toast and re-enables the button.
 */
package com.baidu.shucheng.ui.account;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

class RegisterResultListener implements LoadCallback {

    final PhoneRegisterFragment fragment;

    RegisterResultListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPulled(int REQUEST, Object result, LoadExtra extra) {
        handleResult(REQUEST, (BdwxResponse)result, extra);
    }

    public void handleResult(int REQUEST, BdwxResponse result, LoadExtra extra) {
        boolean success = false;
        int code = -1;
        if (result != null) {
            if ((code = result.getCode()) == 0) {
                success = true;
            } else if (code == 12000) {
                try {
                    JSONObject obj = new JSONObject(result.getResult());
                    fragment.inviteText = (String) obj.get("join");
                    Logger.log(fragment.inviteText);
                    fragment.showJoinDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    fragment.onRequestFailed();
                }
                // Returning here keeps these codes out of the success block below. Only a null
                // result falls through with success still false.
                return;
            } else {
                fragment.onRequestFailed();
                return;
            }
        }

        if (success) {
            fragment.codeField.requestFocus();
            // Saved before refreshAfterSuccess, because updateHint needs defaultPhone to clear the
            // field and show the styled hint.
            fragment.defaultPhone = fragment.resolvePhone();
            fragment.sendCode();
            fragment.refreshAfterSuccess();
        } else {
            fragment.onRequestFailed();
        }
    }

    @Override
    public void onError(int REQUEST, int errorCode, LoadExtra extra) {
        fragment.onRequestFailed();
    }
}
