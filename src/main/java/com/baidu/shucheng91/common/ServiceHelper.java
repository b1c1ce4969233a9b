/*
 * Lazily created singleton that starts, stops, binds and unbinds Android services by class. Start
 * and stop consult the running-service list first, so a running service is not started again and a
 * service not found running is stopped only when forced. Intents are built on the application
 * context, and binding and unbinding also go through it regardless of the context passed in.
 */
package com.baidu.shucheng91.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

/**
 * 服务帮助类
 */
public class ServiceHelper {
    private ActivityManager activityManager;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ServiceHelper instance;

    private ServiceHelper() {
        activityManager = (ActivityManager) ApplicationInit.appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static ServiceHelper getInstance() {

        if (instance == null) {
            synchronized (ServiceHelper.class) {
                if (instance == null) {
                    instance = new ServiceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null both when the service already runs and when Context.startService finds no such
     * service, so null alone doesn't tell the cases apart.
     */
    public ComponentName startService(Context context, Class<?> servicClass,
            Bundle param) {
        checkArgs(context, servicClass);

        if (isServiceRunning(servicClass)) {
            return null;
        }

        Intent service = new Intent(ApplicationInit.appContext, servicClass);
        if (param != null)
            service.putExtras(param);
        return context.startService(service);
    }

    public boolean stopService(Context context, Class<?> servicClass) {
        return stopServiceIfNeeded(context, servicClass, false);
    }

    /**
     * With force true the stop request is sent even when the scan didn't list the class; a
     * SecurityException is logged and reported as false.
     */
    public boolean stopServiceIfNeeded(Context context, Class<?> servicClass,
            boolean force) {
        checkArgs(context, servicClass);

        if (!isServiceRunning(servicClass) && !force) {
            return false;
        }

        Intent service = new Intent(ApplicationInit.appContext, servicClass);
        boolean result = false;
        try {
            result = context.stopService(service);
        } catch (SecurityException e) {
            Logger.e(e);
        }
        return result;
    }

    public boolean bindService(Context context, Class<?> servicClass,
            Bundle param, ServiceConnection conn, int flags,
            boolean startFirst) {
        checkArgs(context, servicClass);

        // Starting before binding keeps the service running after the binding ends; the start
        // result is ignored.
        if (startFirst) {
            startService(context, servicClass, param);
        }

        Intent service = new Intent(ApplicationInit.appContext, servicClass);
        return ApplicationInit.appContext.bindService(service, conn, flags);
    }

    public boolean unbindService(Context context, Class<?> servicClass,
            ServiceConnection conn, boolean stopString) {
        checkArgs(context, servicClass);

        // Unbinding goes through the application context to match bindService, since a connection
        // must be unbound on the context that bound it.
        ApplicationInit.appContext.unbindService(conn);

        if (stopString) {
            return stopService(context, servicClass);
        } else {
            return false;
        }
    }

    /**
     * 检查服务是否已经启动
     */
    public boolean isServiceRunning(Class<?> service) {
        checkClass(service);
        if (service == null) {
            throw new NullPointerException("service is null");
        }
        // Only the first 64 running services are scanned, and matching compares full class names,
        // so a service beyond that limit reads as not running.
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager
                .getRunningServices(64);

        if (runningServices != null && !runningServices.isEmpty()) {

            for (ActivityManager.RunningServiceInfo rs : runningServices) {
                if (rs.service.getClassName().equals(service.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    private void checkArgs(Context context, Class<?> serviceClass) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }

        if (serviceClass == null) {
            throw new NullPointerException("service is null");
        }
    }

    private void checkClass(Class<?> serviceClass) {
        if (serviceClass == null) {
            throw new NullPointerException("service is null");
        }
    }

}
