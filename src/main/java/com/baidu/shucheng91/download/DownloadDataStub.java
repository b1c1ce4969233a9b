/*
 * Implements the server side of a Binder interface for download records. Each remote call arrives
 * as a numbered transaction. onTransact checks the interface token, reads any argument from the
 * Parcel, calls the matching abstract getter or setter, and writes the reply. Odd codes from 1 to
 * 29 read a field and return it; even codes from 2 to 30 write one. asInterface gives callers
 * either the local object or the binder wrapped in a DownloadDataProxy. Subclasses supply the real
 * field storage.
 */
package com.baidu.shucheng91.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadDataStub extends Binder implements
		IDownloadData {
	/**
	 * Every transaction must carry this token. enforceInterface rejects a Parcel written under a
	 * different name, and an INTERFACE_TRANSACTION query gets the token back.
	 */
	private static final String DESCRIPTOR = "com.baidu.shucheng91.download.IDownloadData";

	/**
	 * A null binder yields null. When the binder lives in this process, queryLocalInterface
	 * returns the stub itself, so calls stay direct and no Parcel is used.
	 */
	public static IDownloadData asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface inter = binder
				.queryLocalInterface(DESCRIPTOR);
		// The instanceof test also turns away a local object registered under this descriptor that
		// does not implement IDownloadData; such a binder gets a proxy instead.
		if (inter != null && inter instanceof IDownloadData) {
			return (IDownloadData) inter;
		}
		return new DownloadDataProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Every case keeps the same order: enforce the token, read the argument for a setter, call
		// the method, writeNoException, then write the return value for a getter. The calling side
		// must read the reply in exactly that order.
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		// Example: code 1 calls getProgress and, if it returns 42, the reply holds the
		// no-exception header followed by the int 42.
		case 1:
			data.enforceInterface(DESCRIPTOR);
			int progressRet = getProgress();
			reply.writeNoException();
			reply.writeInt(progressRet);
			return true;
		case 2:
			data.enforceInterface(DESCRIPTOR);
			int progress = data.readInt();
			setProgress(progress);
			reply.writeNoException();
			return true;
		case 3:
			data.enforceInterface(DESCRIPTOR);
			int statusRet = getStatus();
			reply.writeNoException();
			reply.writeInt(statusRet);
			return true;
		case 4:
			data.enforceInterface(DESCRIPTOR);
			int status = data.readInt();
			setStatus(status);
			reply.writeNoException();
			return true;
		case 5:
			data.enforceInterface(DESCRIPTOR);
			String url = getUrl();
			reply.writeNoException();
			reply.writeString(url);
			return true;
		case 6:
			data.enforceInterface(DESCRIPTOR);
			// Strings travel through readString and writeString, so a null string written by the
			// caller arrives here as null.
			String url1 = data.readString();
			setUrl(url1);
			reply.writeNoException();
			return true;
		case 7:
			data.enforceInterface(DESCRIPTOR);
			int totalSizeRet = getTotalSize();
			reply.writeNoException();
			reply.writeInt(totalSizeRet);
			return true;
		case 8:
			data.enforceInterface(DESCRIPTOR);
			int totalSize = data.readInt();
			setTotalSize(totalSize);
			reply.writeNoException();
			return true;
		case 9:
			data.enforceInterface(DESCRIPTOR);
			String title = getTitle();
			reply.writeNoException();
			reply.writeString(title);
			return true;
		case 10:
			data.enforceInterface(DESCRIPTOR);
			String title1 = data.readString();
			setTitle(title1);
			reply.writeNoException();
			return true;
		case 11:
			data.enforceInterface(DESCRIPTOR);
			String coverUrl = getCoverUrl();
			reply.writeNoException();
			reply.writeString(coverUrl);
			return true;
		case 12:
			data.enforceInterface(DESCRIPTOR);
			String coverUrl1 = data.readString();
			setCoverUrl(coverUrl1);
			reply.writeNoException();
			return true;
		case 13:
			data.enforceInterface(DESCRIPTOR);
			int downloadedSizeRet = getDownloadedSize();
			reply.writeNoException();
			reply.writeInt(downloadedSizeRet);
			return true;
		case 14:
			data.enforceInterface(DESCRIPTOR);
			int downloadedSize = data.readInt();
			setDownloadedSize(downloadedSize);
			reply.writeNoException();
			return true;
		case 15:
			data.enforceInterface(DESCRIPTOR);
			String savePath = getSavePath();
			reply.writeNoException();
			reply.writeString(savePath);
			return true;
		case 16:
			data.enforceInterface(DESCRIPTOR);
			String savePath1 = data.readString();
			setSavePath(savePath1);
			reply.writeNoException();
			return true;
		case 17:
			data.enforceInterface(DESCRIPTOR);
			String author = getAuthor();
			reply.writeNoException();
			reply.writeString(author);
			return true;
		case 18:
			data.enforceInterface(DESCRIPTOR);
			String author1 = data.readString();
			setAuthor(author1);
			reply.writeNoException();
			return true;
		case 19:
			data.enforceInterface(DESCRIPTOR);
			int pageCountRet = getPageCount();
			reply.writeNoException();
			reply.writeInt(pageCountRet);
			return true;
		case 20:
			data.enforceInterface(DESCRIPTOR);
			int pageCount = data.readInt();
			setPageCount(pageCount);
			reply.writeNoException();
			return true;
		case 21:
			data.enforceInterface(DESCRIPTOR);
			String md5Ret = getMd5();
			reply.writeNoException();
			reply.writeString(md5Ret);
			return true;
		case 22:
			data.enforceInterface(DESCRIPTOR);
			String md5 = data.readString();
			setMd5(md5);
			reply.writeNoException();
			return true;
		case 23:
			data.enforceInterface(DESCRIPTOR);
			String bookId = getBookId();
			reply.writeNoException();
			reply.writeString(bookId);
			return true;
		case 24:
			data.enforceInterface(DESCRIPTOR);
			String bookId1 = data.readString();
			setBookId(bookId1);
			reply.writeNoException();
			return true;
		case 25:
			data.enforceInterface(DESCRIPTOR);
			String info = getChapterInfo();
			reply.writeNoException();
			reply.writeString(info);
			return true;
		case 26:
			data.enforceInterface(DESCRIPTOR);
			String info1 = data.readString();
			setChapterInfo(info1);
			reply.writeNoException();
			return true;
		case 27:
			data.enforceInterface(DESCRIPTOR);
			String description = getDescription();
			reply.writeNoException();
			reply.writeString(description);
			return true;
		case 28:
			data.enforceInterface(DESCRIPTOR);
			String description1 = data.readString();
			setDescription(description1);
			reply.writeNoException();
			return true;
		case 29:
			data.enforceInterface(DESCRIPTOR);
			int versionRet = getVersion();
			reply.writeNoException();
			reply.writeInt(versionRet);
			return true;
		case 30:
			data.enforceInterface(DESCRIPTOR);
			int version = data.readInt();
			setVersion(version);
			reply.writeNoException();
			return true;
		}
		// Unlisted codes fall through to Binder's default handling, which reports false for codes
		// it does not recognize.
		return super.onTransact(code, data, reply, flags);
	}

}
