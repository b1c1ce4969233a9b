/*
 * Copies a book detail's price fields into a BookPriceBean, stamps it with the current time, and
 * saves it in ReadingRecordDatabase under the book's id. It is a Runnable, so the caller decides
 * which thread does the database write.
 */
package com.baidu.shucheng.ui.bookdetail;

import com.baidu.netprotocol.BookDetailBaseInfoBean;
import com.baidu.netprotocol.BookDiscount;
import com.baidu.netprotocol.BookPrice;
import com.baidu.netprotocol.BookPriceBean;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;

/**
 * Saves book price information
 */

class PriceCacheRunnable implements Runnable {

    private final BookDetailActivity activity;
    private final BookDetailBaseInfoBean bean;

    PriceCacheRunnable(BookDetailActivity activity, BookDetailBaseInfoBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void run() {
        // If the price has a fraction, the cast truncates it toward zero, so 4.9 would be stored
        // as 4.
        int epubPrice = (int) bean.getE_book_price();
        BookPrice bookPrice = bean.getBook_price();
        BookDiscount bookDiscount = bean.getBook_discount();

        BookPriceBean bookPriceBean = new BookPriceBean();
        bookPriceBean.setEpub(bean.isEpubBook() ? 1 : 0);
        bookPriceBean.setEpub_book_price(epubPrice);
        bookPriceBean.setBook_price(bookPrice);
        bookPriceBean.setBook_discount(bookDiscount);
        // The time is stored in milliseconds since the epoch, as System.currentTimeMillis returns
        // it.
        bookPriceBean.setCached_time(System.currentTimeMillis());
        bookPriceBean.setFreechapter(bean.getFreechapter());

        ReadingRecordDatabase.saveBookPriceStatic(bean.getBook_id(), bookPriceBean);
    }
}
