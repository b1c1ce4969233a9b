/*
 * Tracks one ad whose app is expected to be installed, and reports its setup when the system
 * announces that package was added. setPendingAd and onReceive both lock on the receiver instance,
 * so the list is not changed while a broadcast is being matched.
 */
package com.baidu.dq.advertise.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.dq.advertise.download.AdReporter;
import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.util.AdLog;

import java.util.ArrayList;
import java.util.List;

public class PackageReceiver extends BroadcastReceiver {
    /**
     * Holds at most one entry, because setPendingAd clears the list before adding.
     */
    private List<AdInfo> pendingAds = null;

    public PackageReceiver(){
        pendingAds = new ArrayList<AdInfo>();
    }

    public void setPendingAd(AdInfo ad) {
        synchronized(this) {
            if (pendingAds.size()!=0)
                pendingAds.clear();

            pendingAds.add(ad);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            synchronized(this) {
                if (pendingAds.size() != 0) {
                    try {
                        // The data string has the form "package:com.example.app", so splitting on
                        // the colon and taking index 1 yields "com.example.app". A null data
                        // string, or one without a colon, throws and is logged below.
                        String pkgName = intent.getDataString().split(":")[1];

                        int size = pendingAds.size();
                        for (int i = 0; i < size; i++)
                        {

                            AdInfo ad = pendingAds.get(i);

                            if (pendingAds.get(i).packageName.equals(pkgName))
                            {
                                // The ad is already held in a local, so clearing first is
                                // harmless. The break is required because the loop bound size is
                                // now stale.
                                pendingAds.clear();
                                ad.endTime = System.currentTimeMillis();
                                AdReporter.reportSetup(context, ad);
                                break;
                            }
                        }
                    } catch(Exception e) {
                        AdLog.logException(e);
                    }
                }
            }
        }

    }
}
