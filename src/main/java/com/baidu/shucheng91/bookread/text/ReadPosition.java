/*
 * Holds a reading position as a raw offset, an index and an actual offset. The reader's offset
 * handler reads only the actual offset when it moves the view to a position; the other two fields
 * appear only in toString.
 */
package com.baidu.shucheng91.bookread.text;

/**
 * 说明：阅读位置
 *
 */
public class ReadPosition {

    private long offset;
    private int index;
    private long actualOffset;

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getActualOffset() {
        return actualOffset;
    }

    public void setActualOffset(long actualOffset) {
        this.actualOffset = actualOffset;
    }

    @Override
    public String toString() {
        return "index: " + index + ", offset: " + offset + ", actualOffset: " + actualOffset;
    }
}
