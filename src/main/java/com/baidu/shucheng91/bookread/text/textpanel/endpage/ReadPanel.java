/*
 * Base for panels drawn as reader pages: it holds the context, listener and book source that
 * subclasses use. It reports itself as finished and as having a header, with content top and
 * bottom both at the panel height. setSource copies the chapter index, the publisher as title and
 * the chapter count from the source, so subclasses reading these need it called first.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import android.content.Context;

import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout2.TextLayout;
import com.baidu.pandareader.engine.layout.style.ReadStyle;

public abstract class ReadPanel extends PageLayout {
    protected PanelListener listener;
    protected Context context;
    protected BookSource source;
    /** Set when something is waiting for the panel to be shown (an ad view to report, an end action). */
    protected boolean pending;

    public ReadPanel(Context context, ReadStyle style, int width, int height) {
        super(width, height);
        setStyle(style);
        this.context = context;

        setHeaderSpace(0.0f);
        setContentTop(height);
        setContentBottom(height);
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    public void setSource(BookSource source) {
        this.source = source;
        setChapterIndex(source.getChapterIndex());
        setTitleText(source.getPublisher());
        pageIndex = source.getChapterCount();
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    public abstract void layoutText(TextLayout layout);

    @Override
    public boolean isFinished() {
        return true;
    }

    /**
     * Returns y itself, ignoring the x range.
     */
    @Override
    public float getOffsetAtY(float y, float x1, float x2) {
        return y;
    }
}
