/*
 * Supplies what the selector needs from its hosting view: notes, colour index, size, the View
 * itself, a line lookup by y, a magnifier bitmap copy and a redraw hint.
 */
package com.baidu.pandareader.engine.note;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.render.PageItem;

import java.util.List;

public interface NoteHost {
    List<PageItem> getNotes();

    int getColorIndex();

    void showMagnifierBitmap(Bitmap bitmap, int x, int y, int w, int h);

    int getWidth();

    int getHeight();

    View getView();

    PageLayout getLineAt(float y);

    void onSelectionChanged();
}
