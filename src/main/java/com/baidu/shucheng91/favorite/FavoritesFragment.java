/*
 * Shows the reading history as a list panel inside a host activity. Rows are read fresh from
 * ReadingRecordDatabase on every refresh, starting at the cursor's last row, and capped by
 * favorites_amount from the creation bundle. A tap opens the book at its saved position; a long
 * press opens an options dialog leading to delete-one or clear-all confirmations, and the menu
 * adds a clear-all item. Each database change ends in onRefresh.
 */
package com.baidu.shucheng91.favorite;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.AbstractBookProgress;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.bookread.ndb.book.BookStore;
import com.baidu.shucheng91.bookshelf.BookFileScanner;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.ndview.HistoryAdapter;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.util.ArrayList;

public class FavoritesFragment extends ReaderLauncher {
   private AdapterView.OnItemClickListener itemClickListener = new FavoriteItemClickListener(this);
   private AdapterView.OnItemLongClickListener itemLongClickListener = new FavoriteItemLongClickListener(this);
   private ListView listView;
   private TextView emptyView;
   private HistoryAdapter adapter;
   private View contentView;
   /**
    * Maximum rows to load; 0 or less, or more than the table holds, means every row.
    */
   private int favoritesAmount;

   @Override
   protected void onPanelCreate(Bundle bundle) {
      super.onPanelCreate(bundle);
      // The panel view must exist before setupListView, which looks up the list and its empty view
      // inside it.
      this.contentView = View.inflate(this.activity, R.layout.dj, null);
      // Without a bundle the amount is 0, so all history rows are loaded.
      this.favoritesAmount = bundle != null ? bundle.getInt("favorites_amount", 0) : 0;

      // Setup comes before the first refresh so the new adapter can be attached to the list.
      this.setupListView();
      this.onRefresh();
   }

   private void setupListView() {
      // This view belongs to the host activity, not the panel; onRefresh and show toggle it by
      // adapter state.
      this.emptyView = (TextView) this.activity.findViewById(R.id.e9);
      this.emptyView.setBackgroundResource(R.drawable.fs);
      this.emptyView.setText("");
      this.emptyView.setVisibility(View.GONE);
      // The panel's own empty view is given to the list, which shows it while the adapter has no
      // rows.
      View empty = this.contentView.findViewById(R.id.vu);
      empty.setVisibility(View.VISIBLE);
      TextView emptyText = (TextView) empty.findViewById(R.id.no);
      emptyText.setText(R.string.q3);
      this.listView = (ListView) this.contentView.findViewById(R.id.e0);
      this.listView.setDrawSelectorOnTop(false);
      this.listView.setScrollingCacheEnabled(false);
      // One color resource serves as selector, divider and cache hint, and a divider height of 0
      // hides the dividers.
      this.listView.setSelector(this.activity.getResources().getDrawable(R.color.dh));
      this.listView.setDivider(this.activity.getResources().getDrawable(R.color.dh));
      this.listView.setDividerHeight(0);
      this.listView.setCacheColorHint(this.activity.getResources().getColor(R.color.dh));
      this.listView.setFadingEdgeLength(0);
      this.listView.setOnItemClickListener(this.itemClickListener);
      this.listView.setOnItemLongClickListener(this.itemLongClickListener);
      this.listView.setEmptyView(empty);
   }

   /**
    * code picks the dialog: 0 confirms deleting one entry, 1 confirms clearing all history, 2
    * lists options for the entry; a null entry or any other code shows nothing.
    */
   final void showOptionsDialog(int code, HistoryData historyData) {
      if (historyData != null) {
         switch(code) {
         case 0:
            DialogBuilder builder = new DialogBuilder(this.activity);
            builder.setTitle(R.string.l0);
            builder.setMessage(R.string.l2);
            builder.setPositiveButton(R.string.fj, new DeleteFavoriteListener(this, historyData));
            builder.setNegativeButton(R.string.e3, new DeleteCancelListener(this));
            builder.show();
            break;
         case 1:
            DialogBuilder builder2 = new DialogBuilder(this.activity);
            builder2.setTitle(R.string.c6);
            builder2.setMessage(R.string.l1);
            builder2.setPositiveButton(R.string.fj, new ClearAllConfirmListener(this));
            builder2.setNegativeButton(R.string.e3, new ClearAllCancelListener(this));
            builder2.show();
            break;
         case 2:
            DialogBuilder builder3 = new DialogBuilder(this.activity);
            builder3.setTitle(R.string.jc);
            builder3.setTitleColor(R.color.b7);
            // HistoryOptionListener maps item 0 to opening the book and items 1 and 2 back to this
            // method with codes 0 and 1.
            builder3.setItems(R.array.a9, new HistoryOptionListener(this, historyData));
            builder3.setNegativeButton(R.string.e3, new RefreshClickListener(this));
            builder3.create().show();
            break;
         default:
            break;
         }
      }

   }

   /**
    * Deletes the history row and the book's BookStore record in one try, so a failure in the first
    * skips the second; the list is refreshed from finally on every path.
    */
   void removeHistory(HistoryData historyData) {
      ReadingRecordDatabase readingRecordDatabase = null;

      try {
         readingRecordDatabase = new ReadingRecordDatabase();
         readingRecordDatabase.openDatabase();
         readingRecordDatabase.deleteHistoryByPath(historyData.getFormat());
         BookStore.removeRecord(this.activity, historyData.getBookId());
      } catch (Exception e) {
         Logger.e(e);
      } finally {
         // Guarded because construction or opening may have thrown before the database was open.
         if (readingRecordDatabase != null && readingRecordDatabase.isDatabaseOpen()) {
            readingRecordDatabase.closeDatabase();
         }

         this.onRefresh();
      }

   }

   /**
    * Clears the whole history table, then refreshes the list even if the clear failed.
    */
   public void clearHistory() {
      ReadingRecordDatabase rrd = null;

      try {
         rrd = new ReadingRecordDatabase();
         rrd.openDatabase();
         rrd.clearHistory();
      } catch (Exception e) {
         Logger.e(e);
      } finally {
         if (rrd != null && rrd.isDatabaseOpen()) {
            rrd.closeDatabase();
         }

         this.onRefresh();
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      // Reloading on each start brings in changes made while the panel was hidden.
      this.onRefresh();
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
      menu.add(0, 999, 0, R.string.ev).setIcon(R.drawable.e4);
      return super.onCreateMenu(menu);
   }

   @Override
   public boolean onMenuItemSelected(MenuItem menuitem) {
      boolean handled = false;
      switch (menuitem.getItemId()) {
      case 999:
         DialogBuilder clearDialog = new DialogBuilder(this.activity);
         clearDialog.setTitle(R.string.l1);
         clearDialog.setPositiveButton(R.string.fj, new ClearHistoryConfirmListener(this));
         clearDialog.setNegativeButton(R.string.e3, new MenuDialogDismissListener(this));
         clearDialog.show();
         handled = true;
         break;
      default:
         break;
      }
      // Item 999 is reported handled without the base class; others fall through to it.
      return handled || super.onMenuItemSelected(menuitem);
   }

   @Override
   public void onRefresh() {
      super.onRefresh();
      ArrayList<HistoryData> histories = this.loadHistory(this.favoritesAmount);
      if (this.adapter == null) {
         this.adapter = new HistoryAdapter(this.activity);
         this.adapter.setHistories(histories);
         if (this.listView != null) {
            this.listView.setAdapter(this.adapter);
         }

         // The activity's view is hidden when there are no rows and shown when there are rows, the
         // same rule show() applies.
         if (this.adapter.isEmpty()) {
            this.emptyView.setVisibility(View.GONE);
         } else {
            this.emptyView.setVisibility(View.VISIBLE);
         }
      } else {
         this.adapter.setHistories(histories);
         this.adapter.notifyDataSetChanged();
         if (this.adapter.isEmpty()) {
            this.emptyView.setVisibility(View.GONE);
         } else {
            this.emptyView.setVisibility(View.VISIBLE);
         }
      }

   }

   /**
    * Builds up to count HistoryData from the history cursor; returns null if no cursor comes back
    * or something throws before the list exists, and the rows read so far if the loop stops
    * midway.
    */
   private ArrayList<HistoryData> loadHistory(int count) {
      ArrayList<HistoryData> histories = null;
      ReadingRecordDatabase readingRecordDatabase = null;
      Cursor query = null;

      try {
         readingRecordDatabase = new ReadingRecordDatabase();
         readingRecordDatabase.openDatabase();
         query = readingRecordDatabase.queryHistoryList(false);
         if (query != null) {
            // For example 5 with 12 rows reads 5, while 0 or 20 reads all 12.
            if (count <= 0 || count > query.getCount()) {
               count = query.getCount();
            }

            histories = new ArrayList<HistoryData>(count);
            // walk the cursor from its last row backwards
            query.moveToLast();

            for (int i = 0; i < count; ++i) {
               HistoryData historyData = new HistoryData();
               // When findExistingFilePath returns null, the raw column 0 value is kept as the
               // book id.
               String bookId = StoragePaths.findExistingFilePath(query.getString(0));
               if (bookId == null) {
                  bookId = query.getString(0);
               }

               historyData.setBookId(bookId);
               // Column 19 is formatted once and used as both page index and last-read time; 2.7
               // gives page 2, and text that does not parse leaves the page index unset but is
               // still stored.
               String chapterTime = BookFileScanner.formatProgress(query.getString(19));

               try {
                  historyData.setPageIndex((int)Float.parseFloat(chapterTime));
               } catch (NumberFormatException e) {
                  Logger.e(e);
               }

               historyData.setLastReadTime(chapterTime);
               historyData.setUpdateTime(query.getLong(5));
               historyData.setPercent(query.getInt(7));
               historyData.setOffset(query.getLong(2));
               historyData.setPath(query.getString(1));
               historyData.setParagraphIndex(query.getInt(3));
               historyData.setWordIndex(query.getInt(15));
               historyData.setChapterTitle(query.getString(8));
               historyData.setChapterIndex(query.getInt(9));
               ((AbstractBookProgress) historyData).setExtra(query.getString(13));
               historyData.setSummary(query.getString(14));
               historyData.setOpenCount(query.getInt(4));
               historyData.setAuthor(query.getString(11));
               historyData.setFormat(query.getString(21));
               histories.add(historyData);
               query.moveToPrevious();
            }
         }
      } catch (Exception e) {
         Logger.e(e);
      } finally {
         // Each guard allows for a failure before the cursor or database was created or opened.
         if (query != null && !query.isClosed()) {
            query.close();
         }

         if (readingRecordDatabase != null && readingRecordDatabase.isDatabaseOpen()) {
            readingRecordDatabase.closeDatabase();
         }

      }

      return histories;
   }

   @Override
   public View getPanelView() {
      return this.contentView;
   }

   @Override
   public void show() {
      super.show();
      // A missing adapter counts as empty here.
      if (this.adapter != null && !this.adapter.isEmpty()) {
         this.emptyView.setVisibility(View.VISIBLE);
      } else {
         this.emptyView.setVisibility(View.GONE);
      }

   }
}
