package com.baidu.shucheng91.bookread.text.textpanel.listener;

/** Told when a special page (buy, cover, end panel) of the page view changed its content. */
public interface PanelChangeListener {
    void onChanged();
}
