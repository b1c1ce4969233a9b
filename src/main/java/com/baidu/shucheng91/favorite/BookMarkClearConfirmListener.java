package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class BookMarkClearConfirmListener implements DialogInterface.OnClickListener {
  final BookMarkListFragment fragment;

  BookMarkClearConfirmListener(BookMarkListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int id) {
    dialogInterface.dismiss();
    // Dismisses first, then deletes all bookmarks; clearBookmarks() ignores its argument, so null
    // is passed.
    this.fragment.clearBookmarks(null);
  }
}
