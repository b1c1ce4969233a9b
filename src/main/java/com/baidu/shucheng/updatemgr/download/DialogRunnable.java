/*
 * While its dialog is current and tasks remain, polls and runs the next task, then has
 * DialogHandler update or dismiss the dialog and waits on the lock until it has.
 */
package com.baidu.shucheng.updatemgr.download;

import android.app.ProgressDialog;

final class DialogRunnable implements Runnable {
	final ProgressDialog dialog;

	DialogRunnable(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		while (DialogQueue.dialog == dialog && !DialogQueue.queue.isEmpty()) {
			QueuedTask item;
			synchronized (DialogQueue.lock) {
				item = DialogQueue.queue.poll();
			}
			item.task.run();
			synchronized (DialogQueue.lock) {
				DialogQueue.handler.sendEmptyMessage(0);
				try {
					DialogQueue.lock.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
	}
}
