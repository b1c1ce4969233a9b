/*
 * Orders download tasks by start time, earliest first, for the service's rescheduling; objects
 * that are not DownloadTask throw ClassCastException.
 */
package com.baidu.dq.advertise.downloader;

import java.util.Comparator;

/**
 * 按照下载开始时间比较两个task
 */

class DownloadTimeComparator implements Comparator {
    final SnailDownloadService service;

    DownloadTimeComparator(SnailDownloadService serv) {
        super();
        service = serv;
    }

    public int compare(Object task1, Object task2) {
        return compareByStartTime((DownloadTask) task1, (DownloadTask) task2);
    }

    public int compareByStartTime(DownloadTask task1, DownloadTask task2) {
        // Compared explicitly rather than subtracting, since a long difference cannot be returned
        // as int.
        int order = task1.getStartTime() < task2.getStartTime() ? -1 : (task1.getStartTime() == task2.getStartTime() ? 0 : 1);
        if (order == 0) {
            return 0;
        }
        return order;
    }
}
