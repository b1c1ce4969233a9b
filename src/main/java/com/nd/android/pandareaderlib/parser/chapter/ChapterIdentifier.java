package com.nd.android.pandareaderlib.parser.chapter;

import android.os.Handler;

import com.nd.android.pandareaderlib.encoding.RandomAccessText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Finds chapter title lines in a text file, reading it line by line in the given charset code.
 * Progress goes to the handler as message codes 0 to 78 (the caller reports the rest).
 */
public class ChapterIdentifier {
    /** Progress share of the identify pass; saving the chapters takes the part above it. */
    static final int PROGRESS_END = 78;
    private static final int MAX_TITLE_LENGTH = 40;
    private static final Pattern TITLE = Pattern.compile(
            "^\\s*(第\\s*[0-9０-９零〇一二两三四五六七八九十百千万]+\\s*[章回节卷集部篇].{0,30}"
                    + "|(chapter|CHAPTER|Chapter)\\s+([0-9]+|[IVXLC]+)\\b.{0,30}"
                    + "|(序章|序言|楔子|引子|尾声|后记|番外).{0,20})\\s*$");

    private final RandomAccessText text;
    private final int code;
    private volatile Handler progressHandler;
    private volatile boolean stopped;
    private volatile boolean exited;

    public ChapterIdentifier(RandomAccessText text, int code) {
        this.text = text;
        this.code = code;
    }

    public void setProgressHandler(Handler handler) {
        this.progressHandler = handler;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    public static boolean isChapterTitle(String line) {
        return line != null && line.trim().length() > 0 && line.trim().length() <= MAX_TITLE_LENGTH
                && TITLE.matcher(line).matches();
    }

    /**
     * Reads the whole file from its start; null when stopped or exited before the end.
     */
    public ArrayList<ChapterMark> identify() throws IOException {
        ArrayList<ChapterMark> marks = new ArrayList<ChapterMark>();
        long length = text.length();
        int lastPercent = -1;
        // A byte-order mark heading the file (UTF-8, UTF-16) is no character of the first line.
        text.seek(text.readRange(code, 0, 4).startsWith("\uFEFF") ? (code == 3 ? 3 : 2) : 0);
        long start = text.getFilePointer();
        String line;
        while ((line = text.readText(code)) != null) {
            if (stopped || exited) {
                return null;
            }
            if (isChapterTitle(line)) {
                marks.add(new ChapterMark(line.trim(), start));
            }
            start = text.getFilePointer();
            int percent = length > 0 ? (int) (start * PROGRESS_END / length) : PROGRESS_END;
            Handler handler = progressHandler;
            if (percent != lastPercent && handler != null) {
                lastPercent = percent;
                handler.sendEmptyMessage(percent);
            }
        }
        return stopped || exited ? null : marks;
    }
}
