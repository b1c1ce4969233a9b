/*
 * Mutable location of a span of text: chapter, line and column indexes, paragraph, end and file
 * offsets, and on-screen bounds. Each is a plain field read and written through accessors with no
 * checks.
 */
package com.baidu.pandareader.engine.render;

import android.graphics.RectF;

public class TextPosition {
    /**
     * Null until setBounds is called.
     */
    private RectF bounds;
    private int chapterIndex;
    private int lineIndex;
    /**
     * Offsets and indexes default to 0, so an unset position reads as offset 0 in chapter 0.
     */
    private long paraOffset;
    private long endOffset;
    private long fileOffset;
    private int columnIndex;

    public long getParaOffset() {
        return paraOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public RectF getBounds() {
        return bounds;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public long getFileOffset() {
        return fileOffset;
    }

    public void setParaOffset(long paraOffset) {
        this.paraOffset = paraOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setFileOffset(long fileOffset) {
        this.fileOffset = fileOffset;
    }
}
