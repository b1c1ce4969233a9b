/*
 * One search hit: the chapter it came from, a display snippet of at most 60 characters, and
 * position data. The constructor computes percent and trims the snippet immediately. The
 * no-argument constructor builds the end sentinel, with a null chapter and null text.
 */
package com.baidu.shucheng.reader.search;

import com.baidu.shucheng.reader.BookReader;

public class ChapterItem {

    private final BookReader chapter;
    private final String chapterName;
    private final long offset;
    private final float percent;
    private final int textLength;

    private int chapterIndex;
    private int pageOffset;
    private int pageIndex;
    private String text;

    ChapterItem() {
        this.chapter = null;
        this.text = null;
        this.textLength = 0;
        this.chapterName = null;
        this.offset = 0L;
        this.percent = 0.0F;
    }

    /**
     * percent is offset divided by totalLength in float arithmetic; for example, 500 over 2000
     * gives 0.25. A totalLength of 0 gives NaN or Infinity rather than an exception.
     */
    ChapterItem(BookReader chapter, String text, long offset, int chapterIndex, int textLength,
                String chapterName, long totalLength, int pageIndex) {

        this.chapter = chapter;
        this.text = text;
        this.offset = offset;
        this.chapterIndex = chapterIndex;
        this.textLength = textLength;
        this.chapterName = chapterName;
        this.percent = offset * 1.0F / totalLength;
        this.pageIndex = pageIndex;
        trimText();
    }

    // Cuts the text down to at most 60 characters around the match.
    private void trimText() {
        // Example: text of 100 chars, chapterName of 4 chars, textLength of 50. Then i = 56,
        // halved to 28, and 50 - 28 = 22, so the text starts at char 22 and pageOffset becomes 28;
        // the rest is then cut to 60 chars. When i is zero or negative, the front is kept and
        // pageOffset stays equal to textLength. Text shorter than 60 is left untouched.
        int i;
        pageOffset = textLength;
        if (text.length() < 60) {
            return;
        }
        i = 60 - chapterName.length();
        i = textLength - i / 2;
        if (i > 0) {
            text = text.substring(i);
            pageOffset = textLength - i;
        }
        if (text.length() > 60) {
            text = text.substring(0, 60);
        }
    }

    /**
     * Returns the chapter's status; the sentinel's chapter is null, so do not call this on it.
     */
    public int getChapterCount() {
        return chapter.getStatus();
    }

    public String getChapterTitle() {
        return chapter.getTitle();
    }

    public String getText() {
        return text;
    }

    public long getOffset() {
        return offset;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getTextLength() {
        return textLength;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public String getChapterName() {
        return chapterName;
    }

    public float getPercent() {
        return percent;
    }

    public int getPageIndex() {
        return pageIndex;
    }

}
