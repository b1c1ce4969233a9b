/*
 * Item drawn on a page, with an icon, bounds, text start and end points, line index, colour and
 * visibility, selection and highlight flags. Its identity comes only from its bookmark position.
 */
package com.baidu.pandareader.engine.render;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.baidu.pandareader.engine.bean.ReadPosition;

import java.util.List;

public class PageItem {
    public Drawable icon;
    public TextPosition endPoint;
    public Rect bounds;
    public TextPosition startPoint;
    public boolean visible = true;
    public boolean selected;
    public List<RectF> rects;
    public int lineIndex;
    public boolean highlighted = true;
    public int color = -1;
    public ReadPosition bookmark;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageItem pageItem = (PageItem) o;
        return bookmark.equals(pageItem.bookmark);
    }

    @Override
    public int hashCode() {
        return bookmark.hashCode();
    }
}
