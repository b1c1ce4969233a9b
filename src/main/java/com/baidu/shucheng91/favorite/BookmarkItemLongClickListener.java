/*
 * Long-pressing a list row shows the options dialog for the bookmark stored in the row view's tag.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookMarkData;

class BookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final BookmarkListPage page;

    BookmarkItemLongClickListener(BookmarkListPage page) {
        this.page = page;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Rows without a bookmark tag show no dialog.
        if (tag != null && tag instanceof BookMarkData) {
            BookMarkData bookmark = (BookMarkData) tag;
            page.showActionDialog(BookmarkListBase.DIALOG_OPTIONS, bookmark);
        }
        // Returning true consumes the long press even when no dialog was shown, so the list does
        // not also deliver a normal click for it.
        return true;
    }

}
