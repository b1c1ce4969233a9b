/*
 * Pairs a task with the text the progress dialog shows for it.
 */
package com.baidu.shucheng.updatemgr.download;

class QueuedTask {
	final Runnable task;
	final String message;
	
	QueuedTask(Runnable task, String message) {
		this.task = task;
		this.message = message;
	}
}
