/*
 * Runnable that passes the book id it was built with to ObleTecCompat.fetchFullBookBuyState; it
 * runs on whichever thread the caller posts it to.
 */
package com.baidu.shucheng91.bookread.text;

import com.brivirix.compat.obletec.ObleTecCompat;

class FetchBuyStateTask implements Runnable {

    final TextViewerActivity activity;
    final String bookId;

    FetchBuyStateTask(TextViewerActivity activity, String bookId){
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        ObleTecCompat.fetchFullBookBuyState(bookId);
    }
}
