package com.baidu.shucheng91.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.pandareader.engine.bean.BookMarkData;

class BookMarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final BookMarkListFragment fragment;

  BookMarkItemLongClickListener(BookMarkListFragment paramBookMarkListFragment) {
    fragment = paramBookMarkListFragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> paramAdapterView,
      View paramView, int paramInt, long paramLong) {
    Object localObject = paramView.getTag();
    if ((localObject != null) && ((localObject instanceof BookMarkData))) {
      BookMarkData localBookMarkData = (BookMarkData) localObject;
      this.fragment.showActionDialog(2, localBookMarkData);
    }
    // Always returns true so the long press is consumed and no item click follows, even for rows
    // without a BookMarkData tag.
    return true;
  }
}
