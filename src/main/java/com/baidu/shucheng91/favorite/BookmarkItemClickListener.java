/*
 * Opens the bookmark attached to a tapped list row by reading the row view's tag and handing it to
 * the page's openBookmark.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookMarkData;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

    final BookmarkListPage page;

    BookmarkItemClickListener(BookmarkListPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Rows whose tag is missing or is not a BookMarkData do nothing on tap.
        if (tag != null && tag instanceof BookMarkData) {
            BookMarkData bookmark = (BookMarkData) tag;
            page.openBookmark(bookmark);
        }
    }

}
