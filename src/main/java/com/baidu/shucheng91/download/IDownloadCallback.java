/*
 * Declares the notifications sent about a download's lifecycle, each keyed by a type and a name:
 * start, progress and range updates, pause, resume, cancel and finish, plus one call covering all
 * downloads. As an IInterface, each call may cross processes and can throw RemoteException.
 */
package com.baidu.shucheng91.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadCallback extends IInterface {

	public void startDownload(int type, String name) throws RemoteException;

	public void startDownloadWithLimit(int type, String name, int permille)
			throws RemoteException;

	public void updateProgress(int type, String name, long progess)
			throws RemoteException;

	public void updateRange(int type, String name, long current, long total)
			throws RemoteException;

	public void pauseDownload(int type, String name) throws RemoteException;

	public void resumeDownload(int type, String name) throws RemoteException;

	public void cancelDownload(int type, String name) throws RemoteException;

	public void finishDownload(int type, String name) throws RemoteException;

	public void cancelAll() throws RemoteException;
}
