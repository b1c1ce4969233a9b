/*
 * Fixed reading style shared through a single instance: every setter overridden here ignores its
 * argument, and every getter returns a constant. Mode 2, zero margins and zero footer make layout
 * use the full view size.
 */
package com.baidu.pandareader.engine.layout.style;

import android.graphics.Typeface;

public class DefaultReadStyle extends ReadStyle {

    /**
     * The constructor is private, so this is the only instance; ReadStyle's constructor still
     * builds its paints.
     */
    public static final ReadStyle INSTANCE = new DefaultReadStyle();

    private DefaultReadStyle() {}

    @Override
    public void setDefaultBgOnEpub(boolean defaultBgOnEpub) {
    }

    @Override
    public void setSideMargin(int sideMargin) {
    }

    @Override
    public void setTopBottomMargin(int topBottomMargin) {
    }

    @Override
    public int getMarginLeft() {
        return 0;
    }

    @Override
    public int getMarginRight() {
        return 0;
    }

    @Override
    public int getMarginTop() {
        return 0;
    }

    @Override
    public int getMarginBottom() {
        return 0;
    }

    @Override
    public int getFooterHeight() {
        return 0;
    }

    @Override
    public int getFooterSpacing() {
        return 0;
    }

    @Override
    public int getColumnCount() {
        // Defaults are three columns, letter spacing 5, line spacing 10, text size 60, footer size 80
        // and a font scale of 0.
        return 3;
    }

    @Override
    public boolean isBold() {
        return false;
    }

    @Override
    public boolean isItalic() {
        return false;
    }

    @Override
    public int getPaddingLeft() {
        return 0;
    }

    @Override
    public int getFirstLineIndent() {
        return 0;
    }

    @Override
    public int getLetterSpacing() {
        return 5;
    }

    @Override
    public void setLetterSpacing(int letterSpacing) {
    }

    @Override
    public int getLineSpacing() {
        return 10;
    }

    @Override
    public void setLineSpacing(int spacing) {
    }

    @Override
    public int getParagraphSpacing() {
        return 0;
    }

    @Override
    public void setParagraphSpacing(int spacing) {
    }

    @Override
    public int getTextSize() {
        return 60;
    }

    @Override
    public void setFontSize(int fontSize) {
    }

    @Override
    public int getBaseFontSize() {
        return 0;
    }

    @Override
    public float getFontScale() {
        return 0;
    }

    @Override
    public int getFooterTextSize() {
        return 80;
    }

    @Override
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    @Override
    public int getTextColor() {
        return android.graphics.Color.BLACK;
    }

    @Override
    public int getBottomTextColor() {
        return android.graphics.Color.BLACK;
    }

    @Override
    public boolean isFakeBold() {
        return false;
    }

    @Override
    public float getTextSkewX() {
        return 0;
    }

    @Override
    public int getMode() {
        // Same value as ReadStyle.MODE_TWO's initial value; whether this counts as vertical or
        // horizontal is decided by AbstractPageTurn.
        return 2;
    }

    @Override
    public boolean isKeepOneLine() {
        return false;
    }

    @Override
    public boolean isDefaultBgOnEpub() {
        return false;
    }


}
