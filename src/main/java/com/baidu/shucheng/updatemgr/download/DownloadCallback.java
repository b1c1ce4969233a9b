package com.baidu.shucheng.updatemgr.download;

public abstract class DownloadCallback<T> {

	/**
	 * 请求成功
	 * 
	 * @param statusCode
	 */
	public void onSuccess(int statusCode) {
	}

	/**
	 * 请求失败.
	 * 
	 * @param statusCode
	 *            当前失败状态码
	 * @param error
	 *            异常.
	 */
	public abstract void onError(int statusCode, Exception error);

	/**
	 * 进度更新.
	 * 
	 * @param sent
	 */
	public void onProgress(int sent) {
	}

	/**
	 * 请求完成，返回获得的数据.
	 */
	public abstract void onComplete(T t, String result);

	public void onStep(int total) {
	}
}
