/*
 * Handles a long press on a bookmark row by passing the row's BookMarkData tag to the fragment's
 * showActionDialog with the options dialog id. It returns true even when no tag matched, so every
 * long press is consumed.
 */
package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookMarkData;

class BookMarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final BookMarkListFragment fragment;

  BookMarkItemLongClickListener(BookMarkListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent,
      View view, int position, long id) {
    Object tag = view.getTag();
    if ((tag != null) && ((tag instanceof BookMarkData))) {
      BookMarkData bookMark = (BookMarkData) tag;
      this.fragment.showActionDialog(BookmarkListBase.DIALOG_OPTIONS, bookMark);
    }
    return true;
  }
}
