/*
 * Describes one download record as paired getters and setters for progress, status, sizes, source
 * and save locations, book metadata, version and checksum. Every accessor may be called across
 * processes, which is why each one declares RemoteException. DownloadDataStub assigns each pair a
 * getter code and the next setter code.
 */
package com.baidu.shucheng91.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadData extends IInterface {

	/**
	 * Served by transaction 1 in DownloadDataStub, with its setter on 2.
	 */
	public int getProgress() throws RemoteException;

	public void setProgress(int progress) throws RemoteException;

	public int getStatus() throws RemoteException;

	public void setStatus(int status) throws RemoteException;

	public String getUrl() throws RemoteException;

	public void setUrl(String url) throws RemoteException;

	/**
	 * The declaration order here differs from the transaction codes: in the stub, title uses 9 and
	 * 10 while downloadedSize uses 13 and 14.
	 */
	public int getTotalSize() throws RemoteException;

	/**
	 * Sizes are int, so values above Integer.MAX_VALUE cannot be carried.
	 */
	public void setTotalSize(int totalSize) throws RemoteException;

	public int getDownloadedSize() throws RemoteException;

	public void setDownloadedSize(int downloadedSize) throws RemoteException;

	public String getBookId() throws RemoteException;

	public void setBookId(String bookId) throws RemoteException;

	public String getTitle() throws RemoteException;

	public void setTitle(String title) throws RemoteException;

	public String getCoverUrl() throws RemoteException;

	public void setCoverUrl(String coverUrl) throws RemoteException;

	public String getSavePath() throws RemoteException;

	public void setSavePath(String savePath) throws RemoteException;

	public String getAuthor() throws RemoteException;

	public void setAuthor(String author) throws RemoteException;

	public int getPageCount() throws RemoteException;

	public void setPageCount(int pageCount) throws RemoteException;

	public int getVersion() throws RemoteException;

	public void setVersion(int version) throws RemoteException;

	public String getChapterInfo() throws RemoteException;

	public void setChapterInfo(String chapterInfo) throws RemoteException;

	public String getDescription() throws RemoteException;

	public void setDescription(String description) throws RemoteException;

	public String getMd5() throws RemoteException;

	/**
	 * The stub passes this as an ordinary string and does not check its format.
	 */
	public void setMd5(String md5) throws RemoteException;
}
