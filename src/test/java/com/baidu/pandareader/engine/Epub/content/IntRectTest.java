package com.baidu.pandareader.engine.Epub.content;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The bounds an epub decor keeps per page. */
public class IntRectTest {
    @Test
    public void widthRunsFromLeftToRight() {
        IntRect rect = new IntRect();
        rect.left = 10;
        rect.top = 5;
        rect.right = 110;
        rect.bottom = 405;
        assertEquals(100, rect.width());
    }

    @Test
    public void cloneCopiesTheBounds() {
        IntRect rect = new IntRect();
        rect.left = 10;
        rect.right = 110;
        IntRect copy = (IntRect) rect.clone();
        rect.clear();
        assertEquals(10, copy.left);
        assertEquals(100, copy.width());
    }
}
