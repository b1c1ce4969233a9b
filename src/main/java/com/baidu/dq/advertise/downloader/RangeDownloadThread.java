/*
 * Each block of a download runs on its own thread. run asks for the block's remaining bytes with
 * an HTTP Range header and writes them at the same offset of the shared file. After every chunk it
 * adds to the task's byte count and block progress. When the loop ends it saves progress and
 * compares the task's overall count with its total size, so a block thread that sees the count
 * reach the total marks the whole download; the volatile result flags let other threads read the
 * outcome after run returns.
 */
package com.baidu.dq.advertise.downloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one block (bytes startPos..endPos) of a dq ad SDK download into the target file
 * (missing from its sources here), resuming after the bytes already downloaded; reports each
 * chunk to its task, and marks the task finished (5) when the whole file is in, or failed (7).
 */
public class RangeDownloadThread extends Thread {

    private static final int BUFFER = 8192;

    private final DownloadTask task;
    private final URL url;
    private final File targetFile;
    private final int startPos;
    private final int endPos;
    private final int blockNum;
    /**
     * Bytes of this block already in the file; it grows with every chunk and sets the offset both
     * for the request and for the write.
     */
    private int downloaded;
    private volatile boolean finished;
    private volatile boolean error;
    private volatile int status;

    public RangeDownloadThread(DownloadTask task, URL url, File targetFile, int startPos, int endPos,
                               Integer downloaded, int blockNum, DownloadListener2 listener) {
        this.task = task;
        this.url = url;
        this.targetFile = targetFile;
        this.startPos = startPos;
        this.endPos = endPos;
        this.downloaded = downloaded == null ? 0 : downloaded;
        this.blockNum = blockNum;
    }

    @Override
    public void run() {
        // Both ends are inclusive: startPos 0 and endPos 1023 give 1024 bytes.
        int length = endPos - startPos + 1;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // e.g. startPos 1024, downloaded 200 and endPos 2047 ask for bytes=1224-2047.
            conn.setRequestProperty("Range", "bytes=" + (startPos + downloaded) + "-" + endPos);
            InputStream in = conn.getInputStream();
            // a server that ignores Range sends the whole file: skip to this block's position
            long skip = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? 0 : startPos + downloaded;
            // skip may return fewer bytes than asked, hence the loop; 0 means the stream ended
            // before the block's position, and the IOException sends the run into the failure
            // path.
            while (skip > 0) {
                long n = in.skip(skip);
                if (n <= 0) {
                    throw new IOException("short file");
                }
                skip -= n;
            }
            RandomAccessFile out = new RandomAccessFile(targetFile, "rwd");
            try {
                out.seek(startPos + downloaded);
                byte[] buf = new byte[BUFFER];
                // Stops when the block is complete, the task is cancelled or its state turns 4;
                // bytes written so far stay counted for the next resume.
                while (downloaded < length && !task.isCancelled() && task.getState() != 4) {
                    // Capping each read at the remaining length keeps a server that sends the
                    // whole file from spilling into the next block.
                    int n = in.read(buf, 0, Math.min(buf.length, length - downloaded));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    downloaded += n;
                    task.addDownloaded(n);
                    task.setBlockProgress(blockNum, downloaded);
                }
            } finally {
                out.close();
                in.close();
            }
            task.saveProgress();
            // A stream that ended early or a stop from the task leaves finished false and status
            // 0.
            finished = downloaded >= length;
            status = finished ? 1 : 0;
            if (task.getDownloadedBytes() >= task.totalSize) {
                task.setState(5);
            }
        } catch (IOException e) {
            // Any I/O error lands here, including a connect or read that exceeds the 10-second
            // timeouts.
            error = true;
            status = -1;
            task.saveProgress();
            task.setState(7);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean hasError() {
        return error;
    }

    /** 1 done, 0 stopped early, -1 failed. */
    public int getStatus() {
        return status;
    }
}
