package com.baidu.dq.advertise.download;

/**
 *
 * 请求广告后返回结果的回调通知
 *
 */
public interface AdResultListener {

    /**
     * 请求广告成功
     * @param response 请求返回的json字符串
     */
    public void onSuccess(String response);

    /**
     * 请求广告接口失败
     * @param errInfo 错误信息
     */
    public void onFailure(String errInfo);


}
