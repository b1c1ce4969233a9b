package com.baidu.shucheng91.bookread.ndlcache;

import com.baidu.netprotocol.NdlFile;

/**
 * Downloads an online book file off the main thread and reports start, then success with the
 * book's NdlFile or failure, through the handler. A download stopped by its client reports
 * nothing more. Adding the book to the shelf (needAdd) is left to the callback's onSuccess.
 */
class LoadRunnable implements Runnable {
    private final String bookId;
    private final LoadHandler handler;
    private final String bookName;
    private final int resType;
    private final String readUrl;
    private final DownloadCallbackBase client;
    private final String readType;
    private final NdlFile ndlFile;

    LoadRunnable(String bookId, LoadHandler handler, boolean needAdd, String bookName, int resType, String readUrl,
                 DownloadCallbackBase client, String readType, NdlFile ndlFile) {
        this.bookId = bookId;
        this.handler = handler;
        this.bookName = bookName;
        this.resType = resType;
        this.readUrl = readUrl;
        this.client = client;
        this.readType = readType;
        this.ndlFile = ndlFile;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(LoadHandler.MSG_START);
        NdlFile result = NdlBookCache.loadBook(bookName, bookId, resType, readUrl, client, readType, ndlFile);
        if (result != null) {
            handler.sendMessage(handler.obtainMessage(LoadHandler.MSG_SUCCESS, result));
        } else if (client == null || client.isRunning()) {
            handler.sendEmptyMessage(LoadHandler.MSG_FAILURE);
        }
    }
}
