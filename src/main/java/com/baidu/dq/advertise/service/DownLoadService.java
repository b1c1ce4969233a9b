/*
 * Started service that turns the extras of each start intent into an AdInfo and hands it to a
 * lazily created AppDownloader. Only one download runs at a time, so a request that arrives while
 * the downloader reports it is busy is dropped. The ad being downloaded is kept in the public
 * adInfo field, where DownLoadCallback reads it when the download finishes.
 */
package com.baidu.dq.advertise.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.dq.advertise.download.AppDownloader;
import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.types.CreativeType;
import com.baidu.dq.advertise.util.AdLog;

import java.io.File;

public class DownLoadService extends Service{

    public AdInfo adInfo = null;
    private AppDownloader downloader;
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The base context is kept so it can be passed to startDownload.
        context = base;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // A restarted service can be handed a null intent, and then there is nothing to download.
        if(intent == null) {
            return super.onStartCommand(intent,flags,startId);
        }

        AdInfo adInfo = new AdInfo();
        try {
            adInfo.placeId = intent.getStringExtra("placeid");
            adInfo.content = intent.getStringExtra("url");
            adInfo.packageName = intent.getStringExtra("pkg");
            int creative = intent.getIntExtra("adtype", 0);
            adInfo.finalPrice = intent.getStringExtra("finalPrice");
            adInfo.chargingMode = intent.getIntExtra("chargingMode", 0);
            adInfo.token = intent.getStringExtra("token");
            adInfo.adpUserId = intent.getStringExtra("adpUserId");

            adInfo.ideaId = intent.getStringExtra("ideaId");
            adInfo.unitId = intent.getStringExtra("unitId");
            adInfo.planId = intent.getStringExtra("planId");
            adInfo.ideaType = intent.getIntExtra("ideaType", 0);

            // Maps adtype codes 0, 1, 3 and 5 to a creative type. A missing adtype defaults to 0
            // and so to IMAGE, while any other code, such as 2, leaves creativeType unset.
            switch (creative) {
                case 0:
                    adInfo.creativeType = CreativeType.IMAGE;
                    break;
                case 1:
                    adInfo.creativeType = CreativeType.FLASH;
                    break;
                case 3:
                    adInfo.creativeType = CreativeType.HTML;
                    break;
                case 5:
                    adInfo.creativeType = CreativeType.NATIVE;
                    break;
            }
        } catch(Exception ex) {
            AdLog.logException(ex);
        }

        if(downloader == null) {
            downloader = new AppDownloader(this);
        }

        // The shared field is assigned only when a download actually starts, so a dropped request
        // cannot overwrite the ad that the callback will use.
        if(!downloader.getDownloading()) {
            downloader.setDownloading(true);
            this.adInfo = adInfo;
            adInfo.apkFileName = getApkFileName(adInfo.packageName);   // apk 名称
            downloader.startDownload(context, adInfo, new DownLoadCallback(this));
        }

        return super.onStartCommand(intent,flags,startId);
    }


    /**
     * String.valueOf turns a null package into "null", and File.getName keeps only the last path
     * segment, so "com.example.app" gives "com.example.app.apk".
     */
    private String getApkFileName(String name) {
        return new File(String.valueOf(name)).getName() + ".apk";
    }
}
