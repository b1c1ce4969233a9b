package com.baidu.shucheng.updatemgr.download;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		try {
			synchronized (DialogQueue.lock) {
				if (DialogQueue.queue.isEmpty()) {
					DialogQueue.dialog.dismiss();
					DialogQueue.dialog = null;
				} else {
					DialogQueue.dialog.setMessage(DialogQueue.queue.peek().message);
				}
				DialogQueue.lock.notify();
			}
		} catch (Exception npe) {
		}
	}
}
