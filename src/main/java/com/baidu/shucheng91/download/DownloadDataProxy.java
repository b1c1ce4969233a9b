/*
 * Each getter builds a request with request(), sends it through call() and reads one int or String
 * from the reply before recycling it. Each setter writes its value after the token and recycles
 * the reply it gets back, which carries no value. Call owns both parcels: it always recycles the
 * request, and recycles the reply itself only when the transaction throws, so on success whoever
 * called it must recycle the reply. Nothing is cached, so every get is a fresh round trip to the
 * other process.
 */
package com.baidu.shucheng91.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of IDownloadData for a record in another process: each getter and setter is one
 * transaction to DownloadDataStub (getters odd, setters even, in the interface's order).
 */
class DownloadDataProxy implements IDownloadData {
    /**
     * The binder of the record in the other process; asBinder hands it back so this proxy can be
     * passed across a binder again.
     */
    private final IBinder remote;

    DownloadDataProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Flag 0 makes a blocking two-way call, so the reply is filled before transact returns. For
     * example, getTitle sends code 9 with only the token, and reads the title String from the
     * reply.
     */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // If the other side wrote an exception into the reply, it is thrown here, so a remote
            // failure reaches the caller as an exception and never as a value read from the reply.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // The caller never receives the reply on failure, so it must be recycled here.
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled in every case, so callers must not touch it after passing it
            // in.
            data.recycle();
        }
    }

    private Parcel request() {
        Parcel data = Parcel.obtain();
        // The descriptor goes first, before any argument, so the receiving side can match the call
        // against this interface.
        data.writeInterfaceToken("com.baidu.shucheng91.download.IDownloadData");
        return data;
    }

    @Override
    public int getProgress() throws RemoteException {
        Parcel reply = call(1, request());
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setProgress(int value) throws RemoteException {
        Parcel data = request();
        data.writeInt(value);
        // Call has already recycled the request; only the empty reply is left to recycle.
        call(2, data).recycle();
    }

    @Override
    public int getStatus() throws RemoteException {
        Parcel reply = call(3, request());
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setStatus(int value) throws RemoteException {
        Parcel data = request();
        data.writeInt(value);
        call(4, data).recycle();
    }

    @Override
    public String getUrl() throws RemoteException {
        Parcel reply = call(5, request());
        try {
            // ReadString gives null when the other side wrote a null String.
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setUrl(String value) throws RemoteException {
        Parcel data = request();
        data.writeString(value);
        call(6, data).recycle();
    }

    @Override
    public int getTotalSize() throws RemoteException {
        Parcel reply = call(7, request());
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setTotalSize(int value) throws RemoteException {
        Parcel data = request();
        data.writeInt(value);
        call(8, data).recycle();
    }

    @Override
    public String getTitle() throws RemoteException {
        // Code 9 reads the title, which the service uses as the target file path of the task.
        Parcel reply = call(9, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setTitle(String value) throws RemoteException {
        Parcel data = request();
        data.writeString(value);
        call(10, data).recycle();
    }

    @Override
    public String getCoverUrl() throws RemoteException {
        // Code 11 reads the cover-url field, which the service compares against the id that
        // clients pass in.
        Parcel reply = call(11, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setCoverUrl(String value) throws RemoteException {
        Parcel data = request();
        data.writeString(value);
        call(12, data).recycle();
    }

    @Override
    public int getDownloadedSize() throws RemoteException {
        Parcel reply = call(13, request());
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setDownloadedSize(int value) throws RemoteException {
        Parcel data = request();
        data.writeInt(value);
        call(14, data).recycle();
    }

    @Override
    public String getSavePath() throws RemoteException {
        Parcel reply = call(15, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setSavePath(String value) throws RemoteException {
        Parcel data = request();
        data.writeString(value);
        call(16, data).recycle();
    }

    @Override
    public String getAuthor() throws RemoteException {
        Parcel reply = call(17, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setAuthor(String value) throws RemoteException {
        Parcel data = request();
        data.writeString(value);
        call(18, data).recycle();
    }

    @Override
    public int getPageCount() throws RemoteException {
        // Code 19 reads the page-count field, which the service compares against the task type
        // (where).
        Parcel reply = call(19, request());
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setPageCount(int value) throws RemoteException {
        Parcel data = request();
        data.writeInt(value);
        call(20, data).recycle();
    }

    @Override
    public String getMd5() throws RemoteException {
        Parcel reply = call(21, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setMd5(String value) throws RemoteException {
        Parcel data = request();
        data.writeString(value);
        call(22, data).recycle();
    }

    @Override
    public String getBookId() throws RemoteException {
        Parcel reply = call(23, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setBookId(String value) throws RemoteException {
        Parcel data = request();
        data.writeString(value);
        call(24, data).recycle();
    }

    @Override
    public String getChapterInfo() throws RemoteException {
        Parcel reply = call(25, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setChapterInfo(String value) throws RemoteException {
        Parcel data = request();
        data.writeString(value);
        call(26, data).recycle();
    }

    @Override
    public String getDescription() throws RemoteException {
        // Code 27 reads the description field, where DownloadServiceStub2.startTask stores a new
        // download address.
        Parcel reply = call(27, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setDescription(String value) throws RemoteException {
        Parcel data = request();
        data.writeString(value);
        call(28, data).recycle();
    }

    @Override
    public int getVersion() throws RemoteException {
        // Code 29 reads the version field, which the service uses as the download session id when
        // it cancels a task and drops it from runningTasks.
        Parcel reply = call(29, request());
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setVersion(int value) throws RemoteException {
        Parcel data = request();
        data.writeInt(value);
        // Code 30 is the highest code, the setter for the last field in the interface's order.
        call(30, data).recycle();
    }
}
