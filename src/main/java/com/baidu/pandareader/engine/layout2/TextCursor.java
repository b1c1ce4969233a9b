/*
 * Start, end and progress values bound to one PageLayout owner, all zero at construction.
 */
package com.baidu.pandareader.engine.layout2;

public class TextCursor {
    public int start;
    public int end;
    final PageLayout owner;

    public float progress;

    public TextCursor(PageLayout owner) {
        this.owner = owner;
        this.start = 0;
        this.end = 0;
        this.progress = 0;
    }
}
