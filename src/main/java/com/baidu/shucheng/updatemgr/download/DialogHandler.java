/*
 * After each task, under the shared lock, dismisses and clears the dialog if no tasks remain, else
 * shows the next task's message.
 */
package com.baidu.shucheng.updatemgr.download;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		try {
			synchronized (DialogQueue.lock) {
				try {
					if (DialogQueue.queue.isEmpty()) {
						try {
							DialogQueue.dialog.dismiss();
						} finally {
							DialogQueue.dialog = null;
						}
					} else {
						DialogQueue.dialog.setMessage(DialogQueue.queue.peek().message);
					}
				} finally {
					// In finally, so the waiting worker resumes even if dismiss throws.
					DialogQueue.lock.notify();
				}
			}
		} catch (Exception npe) {
		}
	}
}
