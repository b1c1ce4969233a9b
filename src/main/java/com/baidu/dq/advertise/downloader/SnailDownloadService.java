/*
 * Android service that owns all download tasks, keyed by package name, plus the database and
 * application context, held in static fields that DownloadTask reads through the static getters.
 * onCreate fills them once and rebuilds a three-thread task for each stored download not in state
 * 5, restarting those left in states 1, 2, 3 or 8. Each start command carries an ApkDownloadInfo
 * and an operation code, dispatched while holding the task map's lock. Rescheduling restarts tasks
 * in state 6 by start time when the network is up and parks active ones in state 6 when it is
 * down.
 */
package com.baidu.dq.advertise.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.dq.advertise.info.ApkDownloadInfo;
import com.baidu.dq.advertise.util.FileUtils;
import com.baidu.dq.advertise.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Responsible for scheduling and managing download tasks
 */

public class SnailDownloadService extends Service {
    /**
     * Shared with DownloadTask.cancel, which removes its own entry.
     */
    private static Map<String, DownloadTask> downloadTasks;
    private static DownloadDatabase database;
    static Context appContext;
    /**
     * One listener, passed to every task this service creates, turns callbacks into broadcasts.
     */
    DownloadListener2 listener;

    public SnailDownloadService() {
        super();
        listener = new BroadcastDownloadListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; control comes only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Static state lasts as long as the process, so a re-created service does not rebuild the
        // tasks.
        if (isNotReady()) {
            // The statics must be set before any DownloadTask is built, because its constructor
            // fetches the database through getDatabase.
            appContext = this;
            downloadTasks = new HashMap<String, DownloadTask>();
            database = new DownloadDatabase(appContext);
            List<String> idList = database.getDownloadIds();
            for (String id : idList) {
                ApkDownloadInfo downloadInfo = database.getDownloadInfo(id);
                int state = database.getState(id);
                if (state != 5) {
                    DownloadTask task = new DownloadTask(getApplicationContext(), downloadInfo, new File(database.getSaveDir(id)), 3, listener);
                    // Overrides the state the constructor restored and writes it back.
                    task.setState(state);
                    downloadTasks.put(downloadInfo.getPackageName(), task);
                    // resume tasks that were running or waiting
                    switch (state) {
                        case 2:
                        case 3:
                        case 8:
                        case 1:
                            startTask(task);
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ApkDownloadInfo downloadInfo = (ApkDownloadInfo) bundle.get("download_data");
                // A missing operation reads as 0, which handleOperation ignores.
                int operation = bundle.getInt("download_operation");
                // Operations run one at a time under the map's lock; a missing intent or extras
                // bundle is ignored.
                synchronized (downloadTasks) {
                    handleOperation(operation, downloadInfo);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleOperation(int operation, ApkDownloadInfo downloadInfo) {
        switch (operation) {
            case 100: // start
                startDownload(downloadInfo);
                break;
            case 101: // pause
                DownloadTask pausedTask = downloadTasks.get(downloadInfo.getPackageName());
                if (pausedTask != null) {
                    pausedTask.pause();
                }
                break;
            case 102: // resume
                DownloadTask resumedTask = downloadTasks.get(downloadInfo.getPackageName());
                if (resumedTask != null) {
                    startTask(resumedTask);
                }
                break;
            case 103: // cancel
                DownloadTask canceledTask = downloadTasks.get(downloadInfo.getPackageName());
                if (canceledTask != null) {
                    canceledTask.cancel();
                }
                break;
            case 104: // reschedule on network change
                scheduleTasks();
                break;
            default:
                break;
        }
    }

    /**
     * A known package restarts its existing task; a new one gets a three-thread task in the app's
     * download directory, kept only if its restored state is not 5.
     */
    private void startDownload(ApkDownloadInfo downloadInfo) {
        if (!downloadTasks.containsKey(downloadInfo.getPackageName())) {
            File file = new File(FileUtils.getDownloadDirPath(appContext));
            DownloadTask task = new DownloadTask(getApplicationContext(), downloadInfo, file, 3, listener);
            if (task.getState() != 5) {
                downloadTasks.put(downloadInfo.getPackageName(), task);
                startTask(task);
            }
        } else {
            startTask(downloadTasks.get(downloadInfo.getPackageName()));
        }
    }

    /**
     * With a network, tasks are sorted oldest first and those in state 6 restart; without one,
     * tasks in states 1, 2 or 3 move to 6, which also ends a running task's monitor loop.
     */
    private void scheduleTasks() {
        if (isNetworkAvailable()) {
            List<DownloadTask> tasks = new ArrayList<DownloadTask>();
            Iterator<String> iterator = downloadTasks.keySet().iterator();
            while (iterator.hasNext()) {
                String packageId = iterator.next();
                DownloadTask task = downloadTasks.get(packageId);
                tasks.add(task);
            }
            sortTasks(tasks);
            for (DownloadTask task : tasks) {
                if (task.getState() == 6) {
                    startTask(task);
                }
            }
        } else {
            Iterator<String> iterator = downloadTasks.keySet().iterator();
            while (iterator.hasNext()) {
                String packageId = iterator.next();
                DownloadTask task = downloadTasks.get(packageId);
                if (task.getState() == 1) {
                    task.setState(6);
                }
            }
            iterator = downloadTasks.keySet().iterator();
            while (iterator.hasNext()) {
                String packageId = iterator.next();
                DownloadTask task = downloadTasks.get(packageId);
                int state = task.getState();
                if (state == 1 || state == 2 || state == 3) {
                    task.setState(6);
                }
            }
        }
    }

    private void sortTasks(List<DownloadTask> tasks) {
        Collections.sort(tasks, new DownloadTimeComparator(this));
    }

    private void startTask(DownloadTask task) {
        if (task != null) {
            task.startDownload();
        }
    }

    /**
     * True until onCreate has set all three statics; until then the getters return null.
     */
    public static boolean isNotReady() {
        return database == null || downloadTasks == null || appContext == null;
    }

    public static Map<String, DownloadTask> getDownloadTasks() {
        return downloadTasks;
    }

    public static DownloadDatabase getDatabase() {
        return database;
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(appContext);
    }
}
