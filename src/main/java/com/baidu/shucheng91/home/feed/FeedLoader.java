/*
 * Fetches one page of a chapter list and keeps its raw XML in a temp-folder file, so later
 * requests for the same page parse that file instead of the network. loadChapters either parses
 * the cached file or downloads the page, parses it with ChapterListParser and writes the text to
 * the file when chapters came back. After each successful parse it copies page figures from static
 * getters of ChapterListParser into fields read through getTotal and getPageCount.
 */
package com.baidu.shucheng91.home.feed;

import android.app.Activity;

import com.baidu.shucheng91.bookread.book.BookArchive;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.net.UrlStreams;
import com.baidu.shucheng91.zone.chapter.ChapterListParser;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FeedLoader {
    /**
     * Passed to UrlStreams.openStream for every download.
     */
    private Activity activity;

    private String   cacheKey   = null;
    /**
     * Set from ChapterListParser.getPageNum after a parse; stays 0 until one succeeds.
     */
    private int      total      = 0;
    private int      pageIndex  = 1;
    /**
     * Set from ChapterListParser.getRecordNum after a parse.
     */
    private int      pageCount  = 0;
    private ChapterListParser parser     = null;
    private String   title      = null;

    public int getTotal() {
        return total;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * 构造函数.
     */
    public FeedLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when the stream cannot be opened, a read fails, parsing fails twice, the parsed
     * chapters are null, or a cached file cannot be parsed.
     */
    public BookArchive[] loadChapters(String url, String id, int i, int recordNum, int totalVolume) {
        // The page index goes out as pi and the page size as ps, e.g. i 3 and recordNum 20 append
        // "&pi=3&ps=20".
        String urlString = url + "&pi=" + i + "&ps=" + recordNum;

        urlString = CommonUtils.appendSessionParams(urlString);

        // An existing temp folder is reused, else one under the app directory; mkdir creates only
        // the last level.
        String chapterPath = StoragePaths.findExistingFilePath("/temp/");
        if (null == chapterPath) {
            chapterPath = StoragePaths.getOrCreateAppDir() + "/temp/";
        }
        File dir = new File(chapterPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The cache name is id, page index and totalVolume, e.g. "42", 3 and 10 give
        // "42-3-10.xml"; recordNum is not in the name, so requests differing only in page size
        // share one file.
        File chapterFile = new File(chapterPath + id + "-" + i + "-" + totalVolume + ".xml");
        if (!chapterFile.exists()) {
            String responseStr = "";
            boolean retried = false;
            // Download once more when the response cannot be parsed; a second such response
            // returns null and writes no cache file.
            retry:
            while (true) {
                String encode = "UTF8";

                InputStream in = UrlStreams.openStream(activity, urlString);
                if (in == null) {
                    return null;
                }
                byte[] buf = new byte[10240];
                // The body is gathered as bytes and decoded once, so a character split across two
                // reads stays whole.
                ByteArrayOutputStream httpContent = new ByteArrayOutputStream();
                int num = 0;
                do {
                    responseStr = "";
                    try {
                        num = in.read(buf);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        // A failed read ends like a stream that cannot be opened: null, no cache file.
                        CommonUtils.closeQuietly(in);
                        return null;
                    }

                    switch (num) {
                    case -1:
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            responseStr = httpContent.toString(encode);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Cleared first so that a failed parse leaves parser null rather than
                        // holding the previous page's parser.
                        this.parser = null;
                        try {
                            this.parser = new ChapterListParser(responseStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!retried) {
                                retried = true;
                                // The jump reopens the stream and starts a new buffer, since
                                // httpContent is created inside the outer loop.
                                continue retry;
                            }
                            return null;
                        }
                        BookArchive[] chapters = this.parser.getChapters();
                        // These getters are static, so the figures reflect whichever parse ran
                        // last.
                        total = ChapterListParser.getPageNum();
                        pageIndex = ChapterListParser.getPageIndex();
                        pageCount = ChapterListParser.getRecordNum();
                        // The page figures are already updated here, but no cache file is written,
                        // so the next call downloads again.
                        if (null == chapters) return null;
                        try {
                            // Saved as UTF-16 although decoded as UTF-8; the cache branch hands
                            // the File to ChapterListParser to read. A write failure is only
                            // printed and the chapters are still returned.
                            OutputStreamWriter oStreamWriter = new OutputStreamWriter(new FileOutputStream(chapterFile), "UTF16");
                            BufferedWriter bWriter = new BufferedWriter(oStreamWriter);
                            bWriter.write(responseStr);
                            bWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return chapters;
                    default:
                        break;
                    }

                    // Reached for every non-negative count; buf is reused on each read.
                    httpContent.write(buf, 0, num);
                } while(true);
            }
        } else {
            this.parser = null;
            BookArchive[] chapters;
            try {
                this.parser = new ChapterListParser(chapterFile);
                chapters = this.parser.getChapters();
            } catch (Exception e) {
                // An unparsable cache file is deleted so the next call downloads the page again.
                chapterFile.delete();
                return null;
            }
            total = ChapterListParser.getPageNum();
            pageIndex = ChapterListParser.getPageIndex();
            pageCount = ChapterListParser.getRecordNum();
            return chapters;
        }
    }
}
