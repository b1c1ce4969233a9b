/*
 * Opens a tapped bookmark row by passing the BookMarkData stored as the row view's tag to the
 * fragment's openBookmark, which starts the detail page. Rows without such a tag are ignored.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookMarkData;

class BookMarkItemClickListener implements AdapterView.OnItemClickListener {
  final BookMarkListFragment fragment;

  BookMarkItemClickListener(BookMarkListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
    Object tag = view.getTag();
    if ((tag != null) && ((tag instanceof BookMarkData))) {
      BookMarkData bookMark = (BookMarkData) tag;
      this.fragment.openBookmark(bookMark);
    }
  }
}
