/*
 * Runs DeviceInfo.getGpsLocation on an AsyncTask worker thread and, back on the main thread,
 * writes a non-null result into the geo field of that DeviceInfo. It is a raw AsyncTask, so
 * doInBackground casts its parameters to Context[] and uses the first one, and onPostExecute casts
 * the result to String.
 */
package com.baidu.dq.advertise.info;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.dq.advertise.util.AdLog;

/**
 * 异步获取设备定位信息
 */
class LocationTask extends AsyncTask {


    final DeviceInfo deviceInfo;

    LocationTask(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // The cast works only because the caller passes a Context[] as the varargs array itself.
        // Any other array type would throw ClassCastException here.
        return fetchLocation((Context[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        String geo = (String) result;
        saveLocation(geo);
    }

    /**
     * 在后台线程中获取地理位置
     */
    protected String fetchLocation(Context... contexts) {

        String loc;
        try {

            loc = this.deviceInfo.getGpsLocation(contexts[0]);
        } catch (Exception e) {

            AdLog.logException(e);
            loc = null;
        }
        return loc;
    }

    /**
     * 保存地理位置
     */
    protected void saveLocation(String geo) {

        // A null result from a failed lookup leaves any earlier geo value in place.
        if (geo != null)
            this.deviceInfo.geo = geo;
    }
}
