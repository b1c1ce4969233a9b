/*
 * Receiver registered by PushAppDownloadService for package-added broadcasts. When the installed
 * package equals the service's current packageName, it starts that package's launch activity
 * through the service.
 */
package com.baidu.shucheng91.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PushAppDownloadService$PackageReceiver extends BroadcastReceiver {
    final PushAppDownloadService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // Package broadcasts carry data of the form "package:<name>". For example,
            // "package:com.example.app" minus its first 8 characters leaves "com.example.app".
            String addedPackage = intent.getDataString().substring(8);
            // After onDestroy, service.packageName is null and equals returns false, so nothing is
            // launched.
            if (addedPackage.equals(service.packageName)) {
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(service.packageName);
                if (launchIntent != null) {
                    service.startActivity(launchIntent);
                }
            }
        }
    }

    public PushAppDownloadService$PackageReceiver(PushAppDownloadService service) {
        this.service = service;
    }
}
