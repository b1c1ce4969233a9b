/*
 * Completion handler for the request sent by UserMessageFragment.sendReply: a reply with code 0
 * hands the comma-separated string it holds to the fragment as a list, while an error only closes
 * the waiting dialog.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

import java.util.Arrays;

class IdsLoadCallback implements LoadCallback {
    final String ids;
    final UserMessageFragment owner;

    IdsLoadCallback(UserMessageFragment owner, String ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public void onPulled(int action, Object object, LoadExtra extra) {
        handleResponse(action, (BdwxResponse) object, extra);
    }

    public void handleResponse(int action, BdwxResponse response, LoadExtra extra) {
        // A null response or a non-zero code does nothing at all, and any dialog stays open.
        if (response != null && response.getCode() == 0) {
            // The ids string is whatever sendReply passed, which is the reply content; for example
            // "a,b" becomes [a, b].
            String array[] = ids.split(",");
            owner.onIdsLoaded(Arrays.asList(array));
        }
    }

    @Override
    public void onError(int action, int errorCode, LoadExtra extra) {
        owner.hideWaitingDialog();
    }
}
