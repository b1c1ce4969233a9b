/*
 * Shows the saved bookmarks as a list panel, with an empty-state view when there are none.
 * onPanelCreate inflates the root view, binds views and row listeners, then calls onRefresh.
 * onRefresh loads bookmarks through the base class, fills the adapter and switches between the
 * empty view and the list. A row tap starts the detail page for a result, and a long press opens
 * an options dialog. A menu item clears all bookmarks after confirmation. deleteBookmark and
 * clearBookmarks each open their own BookMarkDao, write, close it and refresh, even when the write
 * throws.
 */
package com.baidu.shucheng91.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.ndview.BookMarkCoverAdapter;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

public class BookMarkListFragment extends BookmarkListBase {
  /** The bookmark page started from a row; its result is the reader intent (FavoritesActivity.onActivityResult). */
  static final int REQUEST_BOOKMARK = 8310;
  private TextView countText;
  private View emptyView;
  private View listContainer;
  private ListView listView;
  private View rootView;
  private TextView tipText;
  private TextView hintText;
  private ProgressBar progressBar;
  private BookMarkCoverAdapter adapter;
  private AdapterView.OnItemClickListener itemClickListener;
  private AdapterView.OnItemLongClickListener itemLongClickListener;

  public BookMarkListFragment() {
    // Both listeners are built once here and attached to the list in bindViews.
    itemClickListener = new BookMarkItemClickListener(this);
    itemLongClickListener = new BookMarkItemLongClickListener(this);
  }

  @Override
  protected void onPanelCreate(Bundle savedInstanceState) {
    super.onPanelCreate(savedInstanceState);
    // Inflated without a parent; getPanelView hands this view to the host to attach.
    rootView = View.inflate(activity, R.layout.dl, null);
    initHook();
    // Must run before onRefresh, which calls countText.setVisibility without a null check.
    bindViews();
    onRefresh();
  }

  private void initHook() {
  }

  private void bindViews() {
    // The count label is found in the activity's layout, not in rootView.
    countText = (TextView) activity.findViewById(R.id.e9);
    countText.setBackgroundResource(R.drawable.fs);
    countText.setText("");
    countText.setVisibility(View.GONE);
    emptyView = rootView.findViewById(R.id.vu);
    // Starts in the empty state; onRefresh then picks the real state from the adapter's row count.
    emptyView.setVisibility(View.VISIBLE);
    progressBar = ((ProgressBar) rootView.findViewById(R.id.bb));
    tipText = ((TextView) rootView.findViewById(R.id.vv));
    // The tip is one format string with a second string resource inserted into it.
    tipText.setText(activity.getString(R.string.g5,
        activity.getString(R.string.m_)));
    hintText = ((TextView) rootView.findViewById(R.id.vw));
    // INVISIBLE, unlike GONE, keeps the hint's space in the layout.
    hintText.setVisibility(View.INVISIBLE);
    listContainer = rootView.findViewById(R.id.dz);
    listContainer.setVisibility(View.GONE);
    listView = ((ListView) rootView.findViewById(R.id.e0));
    listView.setDrawSelectorOnTop(false);
    listView.setScrollingCacheEnabled(false);
    // Selector, divider and cache hint all use the same colour resource, with a zero divider
    // height and no fading edge.
    listView.setSelector(activity.getResources().getDrawable(R.color.dh));
    listView.setDivider(activity.getResources().getDrawable(R.color.dh));
    listView.setDividerHeight(0);
    listView.setCacheColorHint(activity.getResources().getColor(R.color.dh));
    listView.setFadingEdgeLength(0);
    listView.setOnItemClickListener(itemClickListener);
    listView.setOnItemLongClickListener(itemLongClickListener);
  }

  @Override
  public void openBookmark(BookMarkData bookMarkData) {
    super.openBookmark(bookMarkData);
    // The base method runs first; the detail page starts only when both the bookmark and the
    // activity are present.
    if ((bookMarkData != null) && (activity != null)) {
      Intent intent = new Intent(activity, BookMarkDetailActivity.class);
      Bundle extras = new Bundle();
      extras.putInt("type", 0);
      extras.putString("showName", bookMarkData.getMarkLabel());
      extras.putString("bookName", bookMarkData.getBookId());
      extras.putString("bookID", bookMarkData.getAuthor());
      intent.putExtras(extras);
      // A bookmark tapped there hands its reader intent back as the page's result (ReaderResultCallback).
      activity.startActivityForResult(intent, REQUEST_BOOKMARK);
    }
  }

  @Override
  public void deleteBookmark(BookMarkData bookMarkData) {
    super.deleteBookmark(bookMarkData);
    // A fresh DAO is opened for each call; with a null bookmark it is only opened, closed and
    // followed by a refresh.
    BookMarkDao bookMarkDao = null;
    try {
      bookMarkDao = new BookMarkDao();
      bookMarkDao.open();
      if (bookMarkData != null)
        bookMarkDao.delete(bookMarkData.getBookId(), bookMarkData.getAuthor());

    } catch (Exception e) {
      // Failures are logged and not rethrown, so the caller never sees them.
      Logger.e(e);
    } finally {
        // The close is guarded because open may have thrown before the DAO opened; the refresh
        // runs either way so the list matches the store.
        if ((bookMarkDao != null) && (bookMarkDao.isOpen()))
          bookMarkDao.close();
        onRefresh();
      }
  }

  @Override
  public void clearBookmarks(BookMarkData bookMarkData) {
    super.clearBookmarks(bookMarkData);
    BookMarkDao bookMarkDao = null;
    try {
      bookMarkDao = new BookMarkDao();
      bookMarkDao.open();
      // Removes every stored bookmark; the argument plays no part here beyond the super call.
      bookMarkDao.deleteAll();
    } catch (Exception e) {
      Logger.e(e);
    } finally {
        if ((bookMarkDao != null) && (bookMarkDao.isOpen()))
          bookMarkDao.close();
        onRefresh();
      }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Refreshing on each start picks up changes made on the detail page.
    onRefresh();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onCreateMenu(Menu menu) {
    // The id 999 is the one matched in onMenuItemSelected.
    menu.add(0, 999, 0, R.string.ev).setIcon(R.drawable.e4);
    return true;
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      case 999:
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setMessage(R.string.c9);
        // The positive button dismisses the dialog and clears every bookmark; the negative button
        // only dismisses it.
        dialogBuilder.setPositiveButton(R.string.fj, new BookMarkClearConfirmListener(this));
        dialogBuilder.setNegativeButton(R.string.e3, new BookMarkDismissListener(this));
        dialogBuilder.show();
        handled = true;
        break;
      default:
        handled = false;
        break;
    }
    // Returns true if this fragment or its base class handled the item.
    if ((!handled) && (!super.onMenuItemSelected(item)))
      return false;
    else
      return true;
  }

  @Override
  public void onRefresh() {
    super.onRefresh();
    ArrayList<BookMarkData> bookmarks = loadBookmarks();
    // The adapter is created and attached on the first refresh only; later refreshes swap its data
    // and notify the list.
    if (adapter == null) {
      adapter = new BookMarkCoverAdapter(activity);
      adapter.setBookMarks(bookmarks);
      if (listView != null)
        listView.setAdapter(adapter);
      if (adapter.isEmpty())
        countText.setVisibility(View.GONE);
      else
        countText.setVisibility(View.VISIBLE);
    } else {
      adapter.setBookMarks(bookmarks);
      adapter.notifyDataSetChanged();
      if (adapter.isEmpty())
        countText.setVisibility(View.GONE);
      else
        countText.setVisibility(View.VISIBLE);
    }
    // State 2 shows the list when there are rows; otherwise state 1 shows the empty view.
    if ((adapter != null) && (adapter.getCount() > 0))
      showState(2);
    else
      showState(1);
  }

  // 1: empty view shown, 2: list shown
  private void showState(int state) {
    // Any state other than 1 or 2 leaves both views unchanged.
    switch (state) {
      default:
        break;
      case 1:
        if (emptyView != null)
          emptyView.setVisibility(View.VISIBLE);
        if (listContainer != null)
          listContainer.setVisibility(View.GONE);
        break;
      case 2:
        if (emptyView != null)
          emptyView.setVisibility(View.GONE);
        if (listContainer != null)
          listContainer.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public View getPanelView() {
    return rootView;
  }

  @Override
  public void show() {
    // Before the first refresh, the adapter is null and the label stays hidden.
    super.show();
    // Keeps the count label in step with the adapter when show() runs.
    if ((adapter != null) && (!adapter.isEmpty()))
      countText.setVisibility(View.VISIBLE);
    else
      countText.setVisibility(View.GONE);
  }
}
