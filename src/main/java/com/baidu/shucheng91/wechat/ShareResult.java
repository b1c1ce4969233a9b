/*
 * Mutable result passed between the share tasks and WeChatShareHelper: an integer code plus an
 * optional payload, which holds the prepared request when the code is 10.
 */
package com.baidu.shucheng91.wechat;

/**
 * Result for wechat sharing
 */
public class ShareResult {
	private int errCode;
	private Object payload;

	public ShareResult(int errCode) {
		this.errCode = errCode;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}
}
