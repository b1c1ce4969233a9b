package com.nd.net.http;

/**
 * Receives the body of a request made with HttpDownloadManager.downloadBytes.
 */
public class ByteArrayHolder {
    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
