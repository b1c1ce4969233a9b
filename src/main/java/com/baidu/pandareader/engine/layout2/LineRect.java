/*
 * Start and end indexes and offsets of a line; toString prints offsets first.
 */
package com.baidu.pandareader.engine.layout2;

public class LineRect {
    public int startIndex;
    public int endIndex;
    public int startOffset;
    public int endOffset;

    @Override
    public String toString() {
        return startOffset + "," + endOffset + "," + startIndex + "," + endIndex;
    }
}
