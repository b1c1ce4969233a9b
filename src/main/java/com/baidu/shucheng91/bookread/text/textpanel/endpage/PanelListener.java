/*
 * Callbacks panels fire on button taps: confirm, buy chapter, buy book, log in.
 */
package com.baidu.shucheng91.bookread.text.textpanel.endpage;

import com.baidu.netprotocol.BookPriceBean;

public interface PanelListener {
    void onConfirm();
    void onBuyChapter(int chapterIndex);
    void onBuyBook(BookPriceBean priceBean);
    void onLoginRequired();
}
