/*
 * Downloads one APK over HTTP with several threads, each filling its own byte range of a
 * preallocated file, and keeps per-block progress and state in the download database so a task can
 * resume after a restart. The constructor restores the name, size, state and block progress.
 * startDownload queues the task and shows a notification. run sizes the file when needed, checks
 * free space, starts a range thread per unfinished block and spins on the volatile state until it
 * stops, then revives failed threads. Broadcasts then drive the notification through
 * ProgressReceiver.
 */
package com.baidu.dq.advertise.downloader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.dq.advertise.info.ApkDownloadInfo;
import com.baidu.dq.advertise.util.DisplayUtils;
import com.baidu.dq.advertise.types.ResourceType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Download task
 */

public class DownloadTask implements Runnable {

    private String downloadUrl;
    private ApkDownloadInfo downloadInfo;
    /**
     * One range thread per block, indexed like blockSizes; an entry is null when its block was
     * already complete at start.
     */
    private RangeDownloadThread[] threads;
    /**
     * Byte length of each block; all are equal except the last, which absorbs the remainder (see
     * computeBlockSizes).
     */
    private int[] blockSizes;
    private String saveDir;
    /**
     * Total file size in bytes from the database or the Content-Length; 0 means unknown and makes
     * startThreads fail with state 9.
     */
    int totalSize;
    File targetFile;
    private String fileName;
    /**
     * Bytes downloaded per block, keyed by block index 0..n-1; a concurrent map because range
     * threads update it while the task reads and saves it.
     */
    private Map<Integer, Integer> blockProgress;
    private int downloadedBytes;
    private long startTime;
    private DownloadDatabase database;
    /**
     * Volatile because pause, cancel and the service change it from other threads while
     * monitorThreads spins on it.
     */
    private volatile int state;
    private boolean cancelled;
    /**
     * Allows one automatic retry; it is cleared again when the retry has also failed.
     */
    private boolean retried;
    /**
     * Set by pause while the task is still preparing, so startThreads stops before launching
     * threads.
     */
    private boolean pausePending;
    private DownloadListener2 listener;// callback listener
    private NotificationBuilder notificationBuilder;
    public NotificationManager notificationManager;
    public int notificationId;
    public Context context;
    public DownloadTask self;
    /**
     * Last percent pushed to the notification; starting at 5 means the first update fires at 10%.
     */
    int lastPercent;
    BroadcastReceiver progressReceiver;

    /**
     * 初始化一个任务
     *
     * @param ctxt      上下文
     * @param info      下载信息
     * @param saveDir   文件保存的本地目录，如果不存在，会自动创建
     * @param threadNum 创建的线程数
     * @param listener  回调
     */
    public DownloadTask(Context ctxt, ApkDownloadInfo info, File saveDir, int threadNum, DownloadListener2 listener) {
        startTime = 0;
        downloadedBytes = 0; // total downloaded
        blockProgress = new ConcurrentHashMap<Integer, Integer>();
        database = SnailDownloadService.getDatabase();
        state = 0;
        cancelled = false;
        retried = false;
        pausePending = false;
        notificationBuilder = null;
        notificationId = 0;
        lastPercent = 5;
        progressReceiver = new ProgressReceiver(this);

        context = ctxt;
        self = this;
        this.downloadInfo = info;
        this.listener = listener;
        downloadUrl = info.getApkDownloadPath();
        this.saveDir = saveDir.getPath();
        threads = new RangeDownloadThread[threadNum];
        blockSizes = new int[threadNum];
        System.out.println("init downloadUrl:" + downloadUrl);

        // 检查文件是否存在和关于进度的记录是否存在，如果文件不存在，但记录存在，删除记录
        prepareFile(saveDir);
        // Needs totalSize, which prepareFile restores only when the file still exists; otherwise
        // every block is sized 0 until fetchFileInfo runs.
        computeBlockSizes();
        Map<Integer, Integer> logDatas = database.getBlockProgress(info.getPackageName());//读取已下载的分块
        if (logDatas.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : logDatas.entrySet()) {
                blockProgress.put(entry.getKey(), entry.getValue());
            }
        }
        if (blockProgress.size() > 0) {
            // Sums saved bytes over keys 0..size-1, relying on the block indices being contiguous
            // from 0.
            for (int i = 0; i < blockProgress.size(); i++) {
                downloadedBytes += blockProgress.get(i);
            }
        }
        // Registers on the task's context for both the progress and the finish broadcasts.
        registerProgressReceiver();
    }

    /**
     * 运行线程过程，在start方法之后会自动执行
     */
    public void run() {
        runDownload();
    }

    /**
     * Runs one download attempt and returns the downloaded byte count; startThreads answers -1
     * only when it launched threads, and any other value is returned as is.
     */
    private int runDownload() {
        try {
            URL url = new URL(downloadUrl);
            int initResult = startThreads(url);
            System.out.println("初始化结果:" + initResult);
            if (initResult != -1) {
                return initResult;
            }

            monitorThreads(url);

            // Completion is judged by the byte counter, so state 5 and onFinished follow once
            // downloadedBytes reaches totalSize.
            if (downloadedBytes >= totalSize) {
                setState(5);
                if (listener != null) {
                    listener.onFinished(downloadInfo.getPackageName());
                }
            }

            // After state 7 the method waits 1.5 s and recurses once with retried set; if that
            // attempt also ends in 7, the flag is cleared and state 5 is set.
            if (state == 7) {
                if (!retried) {
                    retried = true;
                    setState(8);
                    Thread.sleep(1500);
                    runDownload();
                } else {
                    setRetried(false);
                    setState(5);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A connect timeout gets the same single retry without the pause; any other I/O
            // failure sets 9 when the network is up and 6 when it is down.
            if (e instanceof ConnectTimeoutException) {
                setState(7);
                if (!retried) {
                    retried = true;
                    setState(8);
                    runDownload();
                } else {
                    setRetried(false);
                    setState(9);
                }
            } else if (SnailDownloadService.isNetworkAvailable()) {
                setState(9);
            } else {
                setState(6);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return downloadedBytes;
    }

    /**
     * 开始每个线程进行下载，跟暂停状态，和装备状态有关
     *
     * @param url 下载文件的URL
     * @return 已经下载的文件大小，启动了下载线程时返回-1
     */
    private int startThreads(URL url) throws IOException {
        // Cancelled tasks and tasks in state 4 or 6 start nothing and report their current byte
        // count.
        if (cancelled) {
            return downloadedBytes;
        }

        if (state == 4 || state == 6) {
            return downloadedBytes;
        }

        File dirFile = new File(saveDir);
        if (!dirFile.exists()) { // created if not exists
            dirFile.mkdir();
        }

        /*
        * 没有下载记录或记录中的文件大小为0时，重新获取文件信息
        * 记录存在但文件被删除时，进度清零
        * */
        if (!database.hasRecord(downloadInfo.getPackageName())) {
            // No record yet: add one row per block, then size the file and choose its name with a
            // request.
            for (int i = 0; i < threads.length; i++) {
                database.addRecord(downloadInfo, startTime, i, state, totalSize);
            }
            fetchFileInfo();
        } else {
            if (database.getTotalSize(downloadInfo.getPackageName()) == 0) {
                fetchFileInfo();
            } else {
                if (targetFile == null) {
                    targetFile = new File(saveDir, fileName);
                }

                if (!targetFile.exists()) { //记录存在，但是文件被删除了，全部重新下载
                    downloadedBytes = 0;
                    if (blockProgress.size() > 0) {
                        for (int i = 0; i < blockProgress.size(); i++) {
                            blockProgress.put(i, 0);
                        }
                    }
                }
            }
        }

        if (totalSize == 0) {  //获取文件大小失败
            setState(9);
            return downloadedBytes;
        }

        // Checks the volume holding saveDir against the whole file size, not just the missing
        // bytes; on failure the state is 9 and the toast is posted to the main thread, where it
        // must be shown.
        if (!hasEnoughSpace(saveDir, totalSize)) {
            setState(9);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "剩余空间已不足 无法下载", Toast.LENGTH_SHORT).show();
                }
            });
            return downloadedBytes;
        }

        // 本地访问文件
        if (totalSize > 0) {
            // Preallocates the file at full length so each range thread can write at its own
            // offset.
            RandomAccessFile accessFile = new RandomAccessFile(targetFile, "rw");
            accessFile.setLength(totalSize);
            accessFile.close();
        }

        // A progress map whose size differs from the thread count, such as an empty one on a first
        // run, is reset to zero for every block.
        if (blockProgress.size() != threads.length) {
            blockProgress.clear();
            for (int i = 0; i < threads.length; i++) {
                blockProgress.put(i, 0);// update progress to 0
            }
        }

        // Running is persisted before the pause check, so a pause that arrived during preparation
        // still overrides it.
        state = 2;
        database.updateState(downloadInfo.getPackageName(), state);

        // Returns 0 rather than -1 so runDownload returns without monitoring; the state stays 4.
        if (pausePending) {
            pausePending = false;
            state = 4;
            database.updateState(downloadInfo.getPackageName(), state);
            return 0;
        }

        for (int i = 0; i < threads.length; i++) {
            // A block gets a thread only if it is unfinished and the file as a whole is not yet
            // complete.
            if (blockProgress.get(i) < blockSizes[i] && downloadedBytes < totalSize) {
                int startPos = 0;
                // Every block before the last has the same size, so adding blockSizes[i - 1] i
                // times gives the start offset; with 10 bytes in blocks of 3, 3, 4, block 2 covers
                // bytes 6 to 9.
                for (int j = 0; j < i; j++) {
                    startPos += blockSizes[i - 1];// block size
                }

                int endPos = startPos + blockSizes[i] - 1; // end position of block
                threads[i] = new RangeDownloadThread(self, url, targetFile, startPos, endPos, blockProgress.get(i), i, listener);
                threads[i].setPriority(7);
                threads[i].start();
            } else {
                threads[i] = null; // block already complete
            }
        }
        // Saves the per-block progress the threads start from.
        database.updateBlockProgress(downloadInfo.getPackageName(), blockProgress);

        return -1;
    }

    /**
     * Waits for a stopping state, then replaces each unfinished block thread that reports status
     * -1, has an error or has died.
     */
    private void monitorThreads(URL url) throws InterruptedException {

        // Spins without sleeping until the task is cancelled or the state becomes 4, 5, 6, 7 or 9;
        // it depends on another thread changing state, which volatile makes visible here.
        while (!cancelled && state != 4 && state != 7 &&
                state != 6 && state != 5 && state != 9) {
            // busy-wait until the download stops
        }

        Thread.sleep(800); //防止最后一块没了

        // check out threads
        for (int i = 0; i < threads.length; i++) {
            // find threads terminated by error
            if (threads[i] != null && !threads[i].isFinished()) {
                // restart threads
                if (threads[i].getStatus() == -1 || threads[i].hasError() || !threads[i].isAlive()) {
                    //  restart threads
                    int startPos = 0;
                    for (int j = 0; j < i; j++) {
                        startPos += blockSizes[i - 1]; // block size
                    }
                    int endPos = startPos + blockSizes[i] - 1; // end position of block
                    // The new thread resumes from the block's recorded progress rather than the
                    // block start.
                    threads[i] = new RangeDownloadThread(self, url, targetFile, startPos, endPos, blockProgress.get(i), i, listener);
                    threads[i].setPriority(7);
                    threads[i].start();
                }
            }

            // Runs inside the loop, so the listener hears the same progress once per block.
            if (listener != null) {
                this.listener.onProgress(downloadInfo.getPackageName(), state, downloadedBytes);
            }
        }
    }

    /**
     * Marks the task queued (state 1), hands it to the executor and shows the notification under a
     * fresh id cut from the millisecond clock.
     */
    public synchronized void startDownload() {
        state = 1;
        database.updateState(downloadInfo.getPackageName(), state);
        DownloadExecutor.getInstance(context).execute(this);

        notificationId = (int) System.currentTimeMillis();
        createNotification();
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    public int getState() {
        return state;
    }

    /**
     * Persists every change; the direct assignments elsewhere in this class write the database
     * themselves.
     */
    public void setState(int state) {
        this.state = state;
        database.updateState(downloadInfo.getPackageName(), state);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setRetried(boolean retried) {
        this.retried = retried;
    }

    /*
     * 获取文件所需信息
     */
    private void fetchFileInfo() throws IOException {
        state = 2;
        database.updateState(downloadInfo.getPackageName(), state);
        URL headUrl = new URL(downloadInfo.getApkDownloadPath());
        HttpURLConnection headConnection = (HttpURLConnection) headUrl.openConnection();//打开远程url连接
        try {
            // Only a 3 s connect timeout is set; reading has no limit here.
            headConnection.setConnectTimeout(3000);
            // A full GET is used just to read headers; the body is never read and the connection
            // is closed in finally.
            headConnection.setRequestMethod("GET");
            int responseCode = headConnection.getResponseCode();
            // A non-empty package name always wins, giving <package>.apk; the URL or header name
            // is used only without one.
            if (!TextUtils.isEmpty(downloadInfo.getPackageName())) {
                this.fileName = downloadInfo.getPackageName() + ".apk";
            } else {
                this.fileName = resolveFileName(headConnection);
            }
            // The name is recorded even when the response is not 200; totalSize then keeps its old
            // value, and startThreads stops if it is 0.
            this.targetFile = new File(this.saveDir, fileName);
            database.updateFileInfo(downloadInfo.getPackageName(), saveDir, fileName);

            if (responseCode == 200) {
                totalSize = headConnection.getContentLength(); //文件总大小
                // getContentLength gives -1 when the length is unknown, so this throws and
                // runDownload treats it as a general I/O failure.
                if (totalSize <= 0) {
                    throw new IOException("unknown file size");
                }
                for (int i = 0; i < threads.length; i++) {
                    database.updateTotalSize(downloadInfo.getPackageName(), totalSize);
                }
                // Block sizes are recomputed now that the real size is known.
                computeBlockSizes();
                if (blockProgress.size() > 0) {
                    for (int i = 0; i < blockProgress.size(); i++) {
                        downloadedBytes += blockProgress.get(i);
                    }
                }
            }
        } finally {
            headConnection.disconnect();
        }
    }

    /**
     * 记录某一块已下载的大小
     */
    protected void setBlockProgress(int blockNum, int downloaded) {
        // Only updates memory; saveProgress persists it.
        blockProgress.put(blockNum, downloaded);
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * 持久化记录所有线程的状态
     */
    protected synchronized void saveProgress() {
        database.updateBlockProgress(downloadInfo.getPackageName(), blockProgress); // save download progress
    }

    /**
     * Synchronized so concurrent increments are not lost.
     */
    protected synchronized void addDownloaded(int increment) {
        downloadedBytes += increment;
    }

    /*
     * 下载后保存的文件的名字
     * 优先根据url来获得，如果没有，就从header中取，但也可能为null
     * */
    private String resolveFileName(HttpURLConnection headConnection) {
        // Takes the last '/'-separated segment of the URL; only if that is null or blank are the
        // response headers scanned.
        String fileName = downloadUrl.split("/")[downloadUrl.split("/").length - 1];
        if (fileName == null || "".equals(fileName.trim())) {  //为null或为空
            int loop = 0;
            while (true) {
                String headerField = headConnection.getHeaderField(loop);
                if (headerField == null) { //到头了
                    break;
                }
                if ("content-disposition".equalsIgnoreCase(headConnection.getHeaderFieldKey(loop))) {
                    // The header value is lowercased first, so 'attachment; filename=App.apk'
                    // yields 'app.apk'.
                    Matcher matcher = Pattern.compile(".*filename=(.*)")
                            .matcher(headerField.toLowerCase());
                    if (matcher.find())
                        return matcher.group(1);
                }
                loop++;
            }
        }
        return fileName;
    }

    /**
     * Restores saved metadata only when both the record and its file exist; a record whose file is
     * gone is deleted and the task starts over with a new start time.
     */
    private void prepareFile(File saveDir) {
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        if (database.hasRecord(downloadInfo.getPackageName())) {//已存下载记录
            fileName = database.getFileName(downloadInfo.getPackageName());//获得已存的文件名
            targetFile = new File(this.saveDir, fileName);

            if (!targetFile.exists()) { //下载记录在，但文件被删除了，删除记录，重新下载
                database.deleteRecord(downloadInfo.getPackageName());//删除记录
                fileName = "";
                startTime = System.currentTimeMillis();
            } else {
                totalSize = database.getTotalSize(downloadInfo.getPackageName());
                fileName = database.getFileName(downloadInfo.getPackageName());
                state = database.getState(downloadInfo.getPackageName());
                startTime = database.getStartTime(downloadInfo.getPackageName());
            }
        } else {// 首次下载
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Splits totalSize evenly and gives the remainder to the last block: 10 bytes over 3 blocks
     * gives 3, 3 and 10 - 3 * 2 = 4.
     */
    private void computeBlockSizes() {
        int blocks = blockSizes.length;
        for (int i = 0; i < blocks; i++) {
            blockSizes[i] = totalSize / blocks;
        }
        if ((totalSize % blocks) != 0) {
            blockSizes[blocks - 1] = totalSize - blockSizes[0] * (blocks - 1);
        }
    }

    /**
     * Paths under /data are checked against the internal data volume, all others against external
     * storage.
     */
    private boolean hasEnoughSpace(String path, int fileSize) {
        if (path.startsWith("/data")) {
            return hasEnoughSpaceOn(Environment.getDataDirectory(), fileSize);
        } else {
            return hasEnoughSpaceOn(Environment.getExternalStorageDirectory(), fileSize);
        }
    }

    private boolean hasEnoughSpaceOn(File path, int fileSize) {
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space is available blocks times block size, computed in long.
        return availableBlocks * blockSize >= fileSize;
    }

    /**
     * Before threads exist (state 0 or 2) the pause is deferred through pausePending; state 4 also
     * ends the spin in monitorThreads, and the task leaves the executor queue.
     */
    public void pause() {
        if (state == 2 || state == 0) {
            pausePending = true;
        } else {
            pausePending = false;
        }
        state = 4;
        database.updateState(downloadInfo.getPackageName(), state);
        DownloadExecutor.getInstance(context).remove(this);
    }

    public long getStartTime() {
        return startTime;
    }

    public ApkDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Sets state 4 and cancelled so the start and monitor loops stop, then drops the queue entry,
     * the record, the file on its own thread and the service map entry.
     */
    public void cancel() {
        state = 4;
        cancelled = true;
        DownloadExecutor.getInstance(context).remove(this); // remove task from execution queue
        database.deleteRecord(downloadInfo.getPackageName()); // delete all download data for associated task
        new FileDeleteThread(this).start(); // start delete file thread
        SnailDownloadService.getDownloadTasks().remove(downloadInfo.getPackageName()); // remove task from tasks collections
    }

    public void createNotification() {
        // Builds the manager and builder only once; later calls, as from a resumed startDownload,
        // keep the existing builder and its progress.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationBuilder(context);
            notificationBuilder.setTicker("开始下载");
            notificationBuilder.setSmallIcon(DisplayUtils.getResourceId(context, ResourceType.DRAWABLE, "ic_launcher"));
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setContentIntent(createPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT, context, (int) System.currentTimeMillis() + 10));
            notificationBuilder.setTitle("正在下载");
            notificationBuilder.setText("准备下载应用");
            notificationBuilder.setProgress(100, 0, false);
        }
    }

    /**
     * 更新进度，push超过5%,会触发
     *
     * @param progress
     */
    public void updateNotification(int progress) {
        // Push updates to the notification
        notificationBuilder.setProgress(100, progress, false);
        notificationBuilder.setText("下载进度:" + progress + "%");
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Clears the notification and the record, then offers installation only if an APK named
     * fileName exists in the apk folder under DownloadConfig's directory.
     */
    public void completeDownload(int notificationId) {
        // Removes the progress bar
        notificationManager.cancel(notificationId);
        database.deleteRecord(downloadInfo.getPackageName());
        String apkPath = DownloadConfig.downloadDir + "apk/" + fileName;
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            installApk(context, apkFile);
        }
    }

    private void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_VIEW with the package-archive MIME type asks the system to install; NEW_TASK is
        // needed to start an activity from a non-activity context.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public PendingIntent createPendingIntent(int flags, Context context, int requestCode) {
        Intent intent = new Intent();
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public void registerProgressReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_download_progress");
        intentFilter.addAction("download_finish");
        context.registerReceiver(progressReceiver, intentFilter);
    }
}
