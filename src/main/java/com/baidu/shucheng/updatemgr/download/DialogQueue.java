/*
 * Runs queued tasks one at a time on a background worker behind one progress dialog. If no dialog
 * is showing, enqueue shows one and starts a DialogRunnable for it; otherwise it only adds to the
 * queue.
 */
package com.baidu.shucheng.updatemgr.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.baidu.shucheng.common.TaskExecutor;

import java.util.LinkedList;
import java.util.Queue;

public class DialogQueue {
	static final Queue<QueuedTask> queue = new LinkedList<QueuedTask>();
	static ProgressDialog dialog = null;
	static final Object lock = new Object();
	final static Handler handler = new DialogHandler();

	public static void enqueue(String message, Runnable task, Context ctx) {
		synchronized (lock) {
			queue.offer(new QueuedTask(task, message));

			if (dialog == null) {
				dialog = ProgressDialog.show(ctx, null, message, true, false);
				TaskExecutor.execute(new DialogRunnable(dialog));
			}
		}
	}
}
