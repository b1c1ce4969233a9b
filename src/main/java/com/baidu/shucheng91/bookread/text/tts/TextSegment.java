/*
 * Records one appended piece of speech text: its id, its start and end in its source, the derived
 * length, and where it begins in the combined buffer.
 */
package com.baidu.shucheng91.bookread.text.tts;

public class TextSegment {
    private long segmentId; // 段ID
    private int length; // 截取的文本长度
    private int offset; // 当前段落的开始位置相对于全文的偏移量
    private int start; // 该段落的起始位置
    private int end; // 该段落的结束位置

    /**
     * The parameter named offset is the source start and is stored in start, while
     * cumulativeLength is stored in the offset field. For example, (7, 100, 140, 30) gives length
     * 40.
     */
    public TextSegment(long id, int offset, int end, int cumulativeLength) {
        this.segmentId = id;
        this.length = end - offset;
        this.start = offset;
        this.end = end;
        this.offset = cumulativeLength;
    }

    /**
     * Makes the same assignments as the constructor, so SpeechTextBuffer can reuse an instance in
     * place.
     */
    public void update(long id, int offset, int end, int cumulativeLength) {
        this.segmentId = id;
        this.length = end - offset;
        this.start = offset;
        this.end = end;
        this.offset = cumulativeLength;
    }

    public final long getSegmentId() {
        return segmentId;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }

    public final int getLength() {
        return length;
    }
}
