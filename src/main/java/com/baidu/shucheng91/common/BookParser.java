/*
 * Builds a Book from the query parameters of a book URL and keeps the whole URL as the book's
 * local path.
 */
package com.baidu.shucheng91.common;

import android.text.TextUtils;

import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.util.CommonUtils;

import java.util.Map;

public class BookParser {
    public static Book parseBook(String url) {
        Map<String, String> map = CommonUtils.parseQuery(url);

        Book book = new Book();
        // Each field tries its alternative keys and passes the Book's current value as the
        // fallback argument. Scroll speed is read as an integer from type or restype.
        book.setName(CommonUtils.getMapValueNoHtml(map, book.getName(),
                new String[] {"bookname", "name"}));
        book.setId(CommonUtils.getMapValueNoHtml(map, book.getId(),
                new String[] {"bookid", "id"}));
        book.setScrollSpeed(CommonUtils.getMapIntValue(map, book.getScrollSpeed(),
                new String[] {"type", "restype" }));
        book.setSiteId(map.get("siteid"));
        book.setDownloadUrl(map.get("url"));
        // A link without a name falls back to the id, e.g. a query with only bookid=42 gives the
        // name "42".
        if (TextUtils.isEmpty(book.getName())) {
            book.setName(book.getId());
        }
        book.setLocalPath(url);

        return book;
    }
}
