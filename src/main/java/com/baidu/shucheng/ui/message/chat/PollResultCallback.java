/*
 * Handles the asynchronous poll response. A code 0 result that arrives while the fragment is
 * attached is parsed into a Room and stored on the fragment. Its messages are then handed to an
 * asynchronous merge with request code 8.
 */
package com.baidu.shucheng.ui.message.chat;

import android.text.TextUtils;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.netprotocol.Room;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

import java.util.ArrayList;
import java.util.List;

class PollResultCallback implements LoadCallback {
	final PollTimerTask task;

	PollResultCallback(PollTimerTask task) {
		this.task = task;
	}

	@Override
	public void onError(int type, int reason, LoadExtra extra) {
		// A failed poll only hides the waiting dialog.
		task.fragment.hideWaitingDialog();
	}

	@Override
	public void onPulled(int type, Object result, LoadExtra extra) {
		handleResult(type, (BdwxResponse) result, extra);
	}

	public void handleResult(int type, BdwxResponse load, LoadExtra extra) {
		if (!task.fragment.isDetached() && load != null && load.getCode() == 0) {
			String data = load.getResult();
			if (!TextUtils.isEmpty(data)) {
				Room room = Room.getIns(data);
				if (room != null) {
					task.fragment.setRoom(room);
					List<MessageDetail> details = MessageDetail.from(room);
					if (details != null && !details.isEmpty()) {
						// The same empty list goes to both the merge and createListCallback, so
						// the callback sees whatever the merge puts into it.
						ArrayList<MessageDetail> messages = new ArrayList<MessageDetail>();
						task.fragment.messageDb.mergeMessageDetailsAsync(8, messages, details, task.fragment.createListCallback(messages));
					}
				}
			}
		}
	}
}
