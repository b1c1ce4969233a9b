/*
 * Handles the server reply to an announcement fetch for an AnnouncementFragment. A successful
 * reply is parsed into a Room and then into a list of announcements. A non-empty list clears the
 * fragment's in-memory list and is saved through the message store, and SaveCallback then
 * re-queries the store. Every other outcome ends the load here.
 */
package com.baidu.shucheng.ui.message.chat;

import android.text.TextUtils;

import com.baidu.netprotocol.AnnouncementBean;
import com.baidu.netprotocol.Room;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

import java.util.List;

class AnnouncementFetchCallback implements LoadCallback {
    final AnnouncementFragment owner;

    AnnouncementFetchCallback(AnnouncementFragment owner) {
        this.owner = owner;
    }

    public void handleResponse(int action, BdwxResponse response, LoadExtra extra) {
        // Once the fragment is detached nothing is touched, not even the waiting dialog.
        if (owner.isDetached()) {
            return;
        }

        owner.hideWaitingDialog();

        Room room = null;
        List<AnnouncementBean> announcements = null;
        if (response == null || response.getCode() != 0) {
            announcements = null;
        } else {
            String result = response.getResult();
            if (!TextUtils.isEmpty(result)) {
                room = Room.getIns(result);
                if (room != null) {
                    announcements = AnnouncementBean.from(room);
                }
            }

            if (announcements == null || announcements.isEmpty()) {
                announcements = null;
            } else {
                // The re-query that SaveCallback starts later delivers the stored rows to the
                // fragment.
                if (owner.announcements != null) {
                    owner.announcements.clear();
                }
                owner.messageStore.insertAnnouncementsAsync(3, announcements, new SaveCallback(this));
            }
        }
        // A null list here covers a failed code, an empty result, an unparsable room and an empty
        // parse; each of these ends loading at once instead of going through the save.
        if (announcements == null) {
            owner.onLoadDone();
        }
    }

    @Override
    public void onError(int action, int errorCode, LoadExtra extra) {
        owner.hideWaitingDialog();
        owner.statusView.showError();
    }

    @Override
    public void onPulled(int action, Object object, LoadExtra extra) {
        handleResponse(action, (BdwxResponse) object, extra);
    }
}
