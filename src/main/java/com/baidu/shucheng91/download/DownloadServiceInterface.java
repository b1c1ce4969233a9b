/*
 * The download service's remote interface as clients see it: register an IDownloadCallback, add
 * tasks, and control each task by a where/id pair; every call can throw RemoteException across the
 * binder.
 */
package com.baidu.shucheng91.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface DownloadServiceInterface extends IInterface {

    void registerCallback(IDownloadCallback callback)
            throws RemoteException;

    void pauseTask(int where, String id)
            throws RemoteException;

    void cancelTask(int where, String id)
            throws RemoteException;

    void addTask(IDownloadData data)
            throws RemoteException;

    void startTask(int where, String id, String strUrl, String path)
            throws RemoteException;

    void deleteTask(int where, String id)
            throws RemoteException;

    boolean isDownloading(String id)
            throws RemoteException;
}
