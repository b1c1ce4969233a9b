/*
 * Default AdActionHandler. A show is reported through AdReporter; then, after waiting dduTime
 * milliseconds, the impression URLs are pinged on a new thread. A click pings the click URLs on a
 * new thread. Every failure is logged and never reaches the caller.
 */
package com.baidu.dq.advertise.listener;

import android.content.Context;

import com.baidu.dq.advertise.download.AdReporter;
import com.baidu.dq.advertise.download.UrlPingTask;
import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.util.AdLog;

import java.util.ArrayList;

/**
 * 默认处理:上报内部展示数 并向三方转发展示监测\点击时向第三方转发点击监测
 *
 */
public class DefaultAdActionHandler implements AdActionHandler {

    public DefaultAdActionHandler() {

    }

    @Override
    public void reportShow(Context context, AdInfo adInfo) {
        AdReporter.reportDisplay(context, adInfo);
        try {
            if (adInfo.imageUrls != null) {
                // The sleep blocks the caller's thread for dduTime ms, and 0 pings at once. A
                // negative value makes sleep throw, which is caught and logged, so nothing is
                // pinged.
                Thread.sleep(adInfo.dduTime);
                new Thread(new UrlPingTask(adInfo.imageUrls)).start();
            }
        } catch (Exception e) {
            AdLog.error("转发地址为空", e);
        }
    }

    @Override
    public void reportClick(Context context, AdInfo adInfo) {
        try {
            if (adInfo.clickUrls == null || adInfo.clickUrls.size() == 0) {
                return;
            }
            // A separate copy is handed to UrlPingTask, so changes to adInfo.clickUrls after this
            // call do not affect the pings.
            ArrayList<String> clickUrls = new ArrayList<String>();
            if (clickUrls.size() != 0)
                clickUrls.clear();
            clickUrls.addAll(adInfo.clickUrls);
            new Thread(new UrlPingTask(clickUrls)).start();
        } catch (Exception e) {
            AdLog.error("点击转发地址为空", e);
        }
    }
}
