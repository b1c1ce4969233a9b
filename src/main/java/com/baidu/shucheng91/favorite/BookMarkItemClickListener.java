package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookMarkData;

/**
 * Opens the tapped bookmark through the fragment.
 */
class BookMarkItemClickListener implements AdapterView.OnItemClickListener {
  final BookMarkListFragment fragment;

  BookMarkItemClickListener(BookMarkListFragment paramBookMarkListFragment) {
    fragment = paramBookMarkListFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
      int paramInt, long paramLong) {
    // Only rows tagged with a BookMarkData open anything; other rows, including untagged ones, are
    // ignored.
    Object localObject = paramView.getTag();
    if ((localObject != null) && ((localObject instanceof BookMarkData))) {
      BookMarkData localBookMarkData = (BookMarkData) localObject;
      this.fragment.openBookmark(localBookMarkData);
    }
  }
}
