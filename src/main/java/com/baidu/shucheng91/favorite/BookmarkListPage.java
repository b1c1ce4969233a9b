/*
 * Shows the bookmarks of one book and applies delete and clear actions to the database.
 * onPanelCreate keeps the launch bundle in args, reads the list type, inflates the layout, wires
 * the list listeners and calls onRefresh. onRefresh queries by book name and id for type 0, or by
 * name, id and url for type 1, then sorts, feeds the adapter and picks a display state.
 * deleteBookmark and clearBookmarks each open a DAO, delete, close it and refresh, and the
 * listener classes call back into this page through args and the overridden hooks.
 */
package com.baidu.shucheng91.favorite;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.BookMarkData;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.ndview.BookMarkListAdapter;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

public class BookmarkListPage extends BookmarkListBase {

    private static final int STATE_EMPTY = 1;
    private static final int STATE_LIST = 2;

    /**
     * Launch bundle, also read by AddBookmarkListener; while it is null, onRefresh shows the empty
     * state.
     */
    Bundle args;
    /**
     * 0 selects queryBookmarks and 1 selects queryBookmarksByUrl and shows the tip text; any other
     * value leaves the list null.
     */
    private int listType;

    private View rootView;
    private TextView textView;
    private View listContainer;
    private ProgressBar progressBar;
    private TextView countText;
    private TextView tipText;
    private View emptyContainer;
    private ListView listView;
    private BookMarkListAdapter adapter;

    /**
     * These listeners are built in the field initializers, before onPanelCreate runs, and are
     * attached to the list in initViews.
     */
    private AdapterView.OnItemClickListener itemClickListener = new BookmarkItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new BookmarkItemLongClickListener(this);

    @Override
    protected void onPanelCreate(Bundle savedInstanceState) {
        super.onPanelCreate(savedInstanceState);
        args = savedInstanceState;
        // With no bundle the type defaults to 0, but onRefresh still shows the empty state because
        // args is null.
        listType = savedInstanceState != null ? savedInstanceState.getInt("type", 0)
                : 0;
        // rootView must exist before initViews looks up most views inside it, and onRefresh runs
        // last because it needs listView to attach the adapter.
        rootView = View.inflate(activity, R.layout.dl, null);
        initExtras();
        initViews();
        onRefresh();
    }

    private void initExtras() {
    }

    private void initViews() {
        // This view is looked up in the activity rather than in rootView, then cleared and hidden.
        textView = (TextView) activity.findViewById(R.id.e9);
        textView.setBackgroundResource(R.drawable.fs);
        textView.setText("");
        textView.setVisibility(View.GONE);

        listContainer = rootView.findViewById(R.id.vu);
        listContainer.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.bb);
        countText = (TextView) rootView.findViewById(R.id.vv);
        countText.setText(activity.getString(R.string.g5, activity.getString(R.string.m_)));
        tipText = (TextView) rootView.findViewById(R.id.vw);
        tipText.setText(R.string.d3);
        // INVISIBLE keeps the tip's space in the layout for list types other than 1, whereas GONE
        // would not.
        tipText.setVisibility(listType == 1 ? View.VISIBLE : View.INVISIBLE);

        emptyContainer = rootView.findViewById(R.id.dz);
        emptyContainer.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.e0);
        CommonUtils.setFastScrollThumb(listView);
        listView.setDrawSelectorOnTop(false);
        listView.setScrollingCacheEnabled(false);
        Resources res = activity.getResources();
        // The selector, divider and cache hint all use the same color resource, and with a divider
        // height of 0 the divider takes no space.
        listView.setSelector(res.getDrawable(R.color.dh));
        Drawable dr = res.getDrawable(R.color.dh);
        listView.setDivider(dr);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(res.getColor(R.color.dh));
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    public void openBookmark(BookMarkData bookmark) {
        openReader(activity, bookmark, false);
    }

    @Override
    public void deleteBookmark(BookMarkData bookmark) {
        // The base method is empty.
        super.deleteBookmark(bookmark);
        // Each delete opens its own DAO and closes it in finally. Exceptions are logged and
        // swallowed.
        BookMarkDao dao = null;
        try {
            dao = new BookMarkDao();
            dao.open();
            // A null bookmark deletes nothing, but the DAO is still opened and closed and the list
            // refreshed.
            if (bookmark != null) {
                // Deletes by the bookmark's full position: book id, path, chapter index and title,
                // offset, paragraph index and word index.
                dao.deleteInChapter(bookmark.getBookId(), bookmark.getPath(), bookmark.getChapterIndex(), bookmark
                        .getChapterTitle(), bookmark.getOffset(), bookmark.getParagraphIndex(), bookmark.getWordIndex());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (dao != null && dao.isOpen()) {
                dao.close();
            }
            // The refresh runs even when the delete failed, so the list shows whatever is actually
            // stored.
            onRefresh();
        }
    }

    @Override
    public void clearBookmarks(BookMarkData bookmark) {
        super.clearBookmarks(bookmark);
        BookMarkDao dao = null;
        try {
            dao = new BookMarkDao();
            dao.open();
            // Only the book id and author go to the DAO here, unlike deleteBookmark, which passes
            // the full position.
            if (bookmark != null) {
                dao.delete(bookmark.getBookId(), bookmark.getAuthor());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (dao != null && dao.isOpen()) {
                dao.close();
            }
            // As in deleteBookmark, the list is refreshed whether or not the delete succeeded.
            onRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a BookMarkDetailActivity host refreshes on every start; other hosts rely on the
        // refresh in onPanelCreate and after each delete.
        if (activity != null && activity instanceof BookMarkDetailActivity) {
            onRefresh();
        }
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
    public boolean onMenuItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Only item id 999 is handled here; its positive button runs AddBookmarkListener,
            // which clears bookmarks keyed by values in args.
            case 999:
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setTitle(R.string.c9);
                dialog.setPositiveButton(R.string.fj, new AddBookmarkListener(this));
                dialog.setNegativeButton(R.string.e3, new CancelAddListener(this));
                dialog.show();
                result = true;
                break;
        }
        // Items not handled here are passed on to the superclass.
        return result || super.onMenuItemSelected(item);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        ArrayList<BookMarkData> bookmarkList = null;
        // Without a launch bundle there is nothing to query, so the empty state is shown.
        if (args != null) {
            switch (listType) {
                case 0:
                    bookmarkList = queryBookmarks(args.getString("bookName"), args.getString("bookID"));
                    sortBookmarks(bookmarkList);
                    break;
                case 1:
                    bookmarkList = queryBookmarksByUrl(args.getString("bookName"), args
                            .getString("bookID"), args.getString("url"));
                    sortBookmarks(bookmarkList);
                    break;
                default:
                    break;
            }
            // The adapter is created once and later refreshes replace its data and notify the
            // list; if listView is still null, the adapter is created but not attached.
            if (adapter == null) {
                adapter = new BookMarkListAdapter(activity);
                adapter.setBookMarks(bookmarkList);
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                adapter.setBookMarks(bookmarkList);
                adapter.notifyDataSetChanged();
            }
            // A non-empty adapter selects STATE_LIST; otherwise STATE_EMPTY.
            showState(adapter != null && adapter.getCount() > 0 ? STATE_LIST : STATE_EMPTY);
        } else {
            showState(STATE_EMPTY);
        }
    }

    private void showState(int state) {
        switch (state) {
            case STATE_EMPTY:
                // With a BookMarkDetailActivity host the empty state finishes the activity, so
                // that screen closes after a delete leaves no bookmarks.
                if (activity != null && activity instanceof BookMarkDetailActivity) {
                    activity.finish();
                } else {
                    // In other hosts the empty state shows listContainer and hides emptyContainer,
                    // and STATE_LIST does the reverse.
                    if (listContainer != null) {
                        listContainer.setVisibility(View.VISIBLE);
                    }

                    if (emptyContainer != null) {
                        emptyContainer.setVisibility(View.GONE);
                    }
                }
                break;
            case STATE_LIST:
                if (listContainer != null) {
                    listContainer.setVisibility(View.GONE);
                }
                if (emptyContainer != null) {
                    emptyContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public View getPanelView() {
        // Null until onPanelCreate has inflated the layout.
        return rootView;
    }

}
