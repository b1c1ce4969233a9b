package com.baidu.pandareader.engine.layout.source;

/**
 * Reading progress through a book as a count: the position reached and the total.
 */
public class ReadProgress {
    private final int current;
    private final int total;

    public ReadProgress(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
