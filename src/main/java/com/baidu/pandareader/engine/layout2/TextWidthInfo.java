/*
 * Package-private holder of a text string with its measured width and height.
 */
package com.baidu.pandareader.engine.layout2;

class TextWidthInfo {
    String text;
    float width;
    float height;

    TextWidthInfo(String text, float width, float height) {
        this.text = text;
        this.width = width;
        this.height = height;
    }
}
