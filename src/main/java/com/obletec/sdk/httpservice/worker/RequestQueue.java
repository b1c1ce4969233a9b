/*
 * Lazily built singleton that wraps each request and its callback in a Message and posts it to a
 * Handler set up under the name HTTP_QUEUE. That Handler's callback is a RequestWorker, which
 * performs the call and answers through the callback.
 */
package com.obletec.sdk.httpservice.worker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.httpservice.aidl.ResponseCallback;
import com.obletec.sdk.httpservice.util.RequestType;
import com.obletec.sdk.request.BaseRequest2;
import com.obletec.sdk.util.Logger;

/**
 * 
 * 
 * desc:HTTP请求协议队列
 */
public class RequestQueue extends HandlerQueue {

	public static RequestQueue instance;

	private Handler.Callback callback;

	private RequestQueue() {
		callback = new RequestWorker();
		initHandler("HTTP_QUEUE", callback);
	}

	public static RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	/**
	 * 将请求加入HTTP请求队列
	 * @param requestInfo 请求信息
	 * @param responseCallback 响应回调
	 * @return 请求是否已发送到队列
	 */
	public boolean enqueue(BaseRequest2 requestInfo,
			ResponseCallback responseCallback) {
		// The request goes in the bundle under "reqInfo" and the callback in msg.obj, the keys
		// RequestWorker reads. Only GENERALIZATION_HTTP is posted; image downloads, part-content
		// downloads and all other types return false without sending, so their callback never
		// fires.
		synchronized (this) {
			boolean b = false;
			RequestType requestType = requestInfo.getRequestType();
			Message msg = Message.obtain();
			msg.obj = responseCallback;
			Bundle bundle = new Bundle();
			bundle.putSerializable("reqInfo", requestInfo);// 这里只传入request用于对发送数据进行封装
			msg.setData(bundle);
			Logger.info("hanmei", "request type is "+requestType.toString());
			switch (requestType) {
			case GENERALIZATION_HTTP:
				b = handler.sendMessage(msg);
				break;
			case DOWNLOAD_IMAGE_HTTP:
			case DOWNLOAD_PART_CONTENT: {
				Logger.info("hanmei", "HttpMsg Queue case image");
				break;
			}
			default:
				break;
			}
			return b;
		}
	}
}
