/*
 * Holds one glyph's text and the x and y where it is drawn.
 */
package com.baidu.pandareader.engine.Epub.decor;

class SelectedChar {
    String text;
    float x;
    float y;

    SelectedChar(String text, float x, float y) {
        this.text = text;
        this.x = x;
        this.y = y;
    }
}
