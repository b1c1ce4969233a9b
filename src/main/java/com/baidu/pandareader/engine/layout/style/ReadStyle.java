/*
 * Abstract reading style that owns two Paints, one for body text and one for the footer, and
 * notifies observers when the style changes. Subclasses supply all values through the abstract
 * getters and setters. applyPaints copies those values into the paints. onStyleChanged applies
 * them, then broadcasts the change type boxed as an Integer, which ReadStyleObserver unboxes.
 */
package com.baidu.pandareader.engine.layout.style;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.baidu.pandareader.engine.curl.AbstractPageTurn;

import java.util.Observable;

public abstract class ReadStyle extends Observable {

    /**
     * Public and not final, so other code can reassign these values.
     */
    public static int MODE_ONE = 1;

    public static int MODE_TWO = 2;

    private Paint paint;

    private Paint bottomPaint;

    /**
     * Paints exist before subclass constructors run; the getters are not called here, so subclass
     * fields are not needed yet.
     */
    public ReadStyle() {
        initPaints();
    }

    /**
     * Replaces both paints with new objects, so values set by applyPaints are lost until it runs
     * again, and callers holding the old Paint keep the old object.
     */
    public void initPaints() {
        paint = new Paint();
        bottomPaint = new Paint();

        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);

        bottomPaint.setSubpixelText(true);
        bottomPaint.setAntiAlias(true);
        bottomPaint.setStrokeWidth(1);
    }

    public Paint getPaint() {
        return paint;
    }

    public Paint getBottomPaint() {
        return bottomPaint;
    }

    /**
     * Both paints share typeface, fake bold and skew, but take separate colours and sizes.
     */
    public void applyPaints() {
        Typeface tf = getTypeface();
        paint.setTypeface(tf);
        paint.setFakeBoldText(isFakeBold());
        paint.setTextSkewX(getTextSkewX());
        paint.setColor(getTextColor());
        paint.setTextSize(getTextSize());

        bottomPaint.setTypeface(tf);
        bottomPaint.setFakeBoldText(isFakeBold());
        bottomPaint.setTextSkewX(getTextSkewX());
        bottomPaint.setColor(getBottomTextColor());
        bottomPaint.setTextSize(getFooterTextSize());
    }

    public void onStyleChanged(int type) {
        applyPaints();
        // Observable's notifyObservers sends nothing unless the changed flag is set first.
        setChanged();
        notifyObservers(Integer.valueOf(type));
    }

    public abstract void setDefaultBgOnEpub(boolean defaultBgOnEpub);

    public abstract void setSideMargin(int sideMargin);

    public abstract void setTopBottomMargin(int topBottomMargin);

    public abstract void setLetterSpacing(int letterSpacing);

    public abstract int getMarginLeft();

    public abstract void setLineSpacing(int lineSpacing);

    public abstract int getMarginRight();

    public abstract void setParagraphSpacing(int paragraphSpacing);

    public abstract int getMarginTop();

    public abstract void setFontSize(int fontSize);

    public abstract boolean isKeepOneLine();

    public abstract boolean isDefaultBgOnEpub();

    public abstract int getMarginBottom();

    public abstract int getFooterHeight();

    public abstract int getFooterSpacing();

    public abstract float getFontScale();

    public abstract int getColumnCount();

    public abstract boolean isBold();

    public abstract boolean isItalic();

    public abstract int getPaddingLeft();

    public abstract int getFirstLineIndent();

    public abstract int getLetterSpacing();

    public abstract int getLineSpacing();

    public abstract int getParagraphSpacing();

    public abstract int getBaseFontSize();

    public abstract int getTextSize();

    public abstract int getFooterTextSize();

    public abstract Typeface getTypeface();

    public abstract int getTextColor();

    public abstract int getBottomTextColor();

    public abstract boolean isFakeBold();

    public abstract float getTextSkewX();

    public abstract int getMode();

    /**
     * The mapping from mode number to orientation is delegated to AbstractPageTurn.
     */
    public boolean isVerticalMode() {
        return AbstractPageTurn.isVerticalMode(getMode());
    }

    public boolean isHorizontalMode() {
        return AbstractPageTurn.isHorizontalMode(getMode());
    }



}
