/*
 * Carries the outcome of a drag: a status that starts at -1, an integer result, a payload, and a
 * one-count latch to wait on.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

import java.util.concurrent.CountDownLatch;

//拖动处理后返回的结果对象
public class DragResult {
	// 状态, 初始为-1
	private int status = -1; 
	// 拖动处理后返回的结果
	private int result;
	// 附加信息
	private Object payload;
	// 同步锁, 用于结果通知
	private CountDownLatch latch = new CountDownLatch(1);
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * A CountDownLatch can't be reset, so each DragResult signals only once.
	 */
	public CountDownLatch getLatch() {
		return latch;
	}
}
