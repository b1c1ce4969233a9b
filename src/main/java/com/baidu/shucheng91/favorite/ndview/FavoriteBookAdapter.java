/*
 * Backs a list of favorite books in which each row shows title, author, serial status and a cover.
 * Each row also shows either a selection checkbox in edit mode or an add-to-shelf button with a
 * status label. An optional header row at position 0 shifts every data index by one, and getCount,
 * getItemViewType and getFavorite all allow for it. Covers load asynchronously through the
 * DrawableLoader, with one CoverImageCallback per ImageView. Taps go to ShelfAddClickListener,
 * whose ShelfDownloadCallback reports back through the static markAdded, markDownloaded and
 * markFailed helpers. These helpers update the row, the shared shelvedIds list and the
 * pendingDownloads map.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netprotocol.FavoriteBean;
import com.baidu.shucheng.ui.bookdetail.ReaderLauncher;
import com.baidu.shucheng.ui.common.LoadMoreAdapter;
import com.baidu.shucheng.ui.common.ViewHolder;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.favorite.MyFavoriteActivity;
import com.baidu.shucheng91.util.DrawableCache;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FavoriteBookAdapter extends LoadMoreAdapter {
    /**
     * ShelfAddClickListener uses this to start a book download through openBookWithFile.
     */
    ReaderLauncher shelfManager;

    private String finishedText;
    private String serializingText;
    private DrawableLoader host;
    /**
     * CoverImageCallback passes every loaded cover through this cache before showing it.
     */
    DrawableCache coverLoader = new DrawableCache();
    /**
     * Holds the ids of books whose shelf add has started. A row whose id is here shows status
     * R.string.iw instead of the add button. The listener, the download callback and this adapter
     * share the list, and it must not be null because getDataView calls contains on it.
     */
    final List<String> shelvedIds;
    /**
     * Maps a book id to the path of its downloaded file. markDownloaded fills it, and getDataView
     * reads it to show R.string.ix.
     */
    final ConcurrentHashMap<String, String> pendingDownloads;
    /**
     * When true, rows show checkboxes instead of shelf controls, and the header row is hidden.
     */
    boolean editMode = false;
    /**
     * A value of 0 hides the header row. A value of 1 shows it with headerCount formatted into
     * R.string.ya, and any other non-zero value shows R.string.hn.
     */
    private int headerState = 0;
    private int headerCount = 0;

    /**
     * One listener serves every row and finds its book through the tag that getDataView puts on
     * the button.
     */
    View.OnClickListener clickListener = new ShelfAddClickListener(this);

    @Override
    public Object getItem(int position) {
        // Goes through getFavorite so that list positions are translated past the header row.
        return getFavorite(position);
    }

    public FavoriteBookAdapter(Context mContext, DrawableLoader host, ReaderLauncher shelfManager,
                               List<FavoriteBean.Favorite> list, ConcurrentHashMap<String, String> pendingDownloads, List<String> shelvedIds) {
        super(mContext, list);
        this.host = host;
        this.shelfManager = shelfManager;
        // A null map is replaced by an empty one, so later containsKey and put calls always have a
        // map.
        this.pendingDownloads = pendingDownloads == null ? new ConcurrentHashMap<String, String>() : pendingDownloads;
        // Both status strings are resolved once here instead of on every bind.
        this.finishedText = mContext.getText(R.string.d0).toString();
        this.serializingText = mContext.getText(R.string.cz).toString();
        this.shelvedIds = shelvedIds;
    }

    public void release() {
    }

    @Override
    protected View getLoadMoreView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.d6, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the header row. Android requires every type to be below getViewTypeCount,
        // which adds one slot for this reason.
        if (position == 0 && hasHeaderRow()) {
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    private boolean hasHeaderRow() {
        // The header shows only outside edit mode and only when a non-zero state has been set.
        return !editMode && headerState != 0;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1; // for header
    }

    @Override
    public boolean hasLoadMore() {
        return false;
    }

    @Override
    public int getCount() {
        // An empty or null list gives 0 rows even with the header on, so the header never appears
        // alone. For example, 5 favorites with the header showing give 6 rows.
        int count = mData == null ? 0 : super.getCount();
        if (count != 0) {
            count += hasHeaderRow() ? 1 : 0;
        }

        return count;
    }

    public FavoriteBean.Favorite getFavorite(int position) {
        // With the header showing, position 3 reads data index 2; without the header it reads
        // index 3.
        return (FavoriteBean.Favorite) super.getItem(hasHeaderRow() ? position - 1 : position);
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        View v;
        if (getItemViewType(position) == 2) {
            ViewHolder vh = ViewHolder.obtain(mContext, convertView, parent, R.layout.d2, position);
            TextView infoTv = (TextView) vh.findView(R.id.v0);
            // A state of 1 formats headerCount into R.string.ya, and every other state shows
            // R.string.hn.
            if (headerState == 1) {
                infoTv.setText(mContext.getString(R.string.ya, headerCount));
            } else {
                infoTv.setText(mContext.getString(R.string.hn));
            }
            v = vh.getView();
        } else {
            ViewHolder vh = ViewHolder.obtain(mContext, convertView, parent, R.layout.d1, position);
            FavoriteBean.Favorite favorite = getFavorite(position);
            // A missing item still returns the inflated row so that the list always gets a view.
            if (favorite == null) {
                return vh.getView();
            }
            final TextView ndtitle = vh.findView(R.id.h0);
            ndtitle.setText(favorite.getBookname());
            final TextView ndauthor = vh.findView(R.id.l7);
            ndauthor.setText(favorite.getAuthorname());
            final TextView finishStatus = vh.findView(R.id.uz);
            // A book status of 0 picks the finished text, and any other value picks the
            // serializing text.
            finishStatus.setText(favorite.getBookstatus() == 0 ? finishedText : serializingText);
            final ImageView coverview = vh.findView(R.id.gx);

            String cover = favorite.getFrontcover();
            // This checks whether the recycled ImageView was last bound to the same cover. If it
            // was, its drawable is kept and no new load starts. getFrontcover must not return
            // null, because equals is called on it.
            boolean coverIsTheCachedOne = cover.equals(coverview.getTag(R.id.a0));

            // The cover is stored before the load starts so that CoverImageCallback can compare
            // against it when the drawable arrives.
            coverview.setTag(R.id.a0, cover);

            final Object tag = coverview.getTag();
            // Each ImageView gets one CoverImageCallback on its first bind, kept in the view's
            // plain tag and reused afterwards.
            if (tag == null) {
                coverview.setTag(new CoverImageCallback(this, coverview));
            }

            if (!coverIsTheCachedOne) {
                // The placeholder stays until the callback sets the loaded drawable.
                coverview.setImageResource(R.drawable.ov);
                // The cast relies on the plain tag holding the CoverImageCallback that was set
                // just above.
                host.loadDrawable(null, cover, 0, (DrawableCallback) coverview.getTag());
            }

            final TextView shutBtn = vh.findView(R.id.ux);
            final TextView downloadStatus = vh.findView(R.id.uy);
            final View checkBox = vh.findView(R.id.uo);

            final String extBookId = favorite.getBookid();

            // In edit mode only the checkbox shows, and it mirrors the Favorite's selected flag.
            // The button keeps whatever tags and listener an earlier bind gave it.
            if (editMode) {
                shutBtn.setVisibility(View.INVISIBLE);
                downloadStatus.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(favorite.isSelected());
            } else {
                // The button carries its Favorite, plus its status label under R.id.y, so the
                // listener and the mark helpers can reach both from the button alone.
                shutBtn.setTag(favorite);
                shutBtn.setTag(R.id.y, downloadStatus);
                shutBtn.setOnClickListener(clickListener);
                checkBox.setVisibility(View.INVISIBLE);
                // Shelved ids take priority, so a book both shelved and pending shows R.string.iw.
                // Only a book in neither collection shows the add button.
                if (shelvedIds.contains(extBookId)) {
                    downloadStatus.setVisibility(View.VISIBLE);
                    shutBtn.setVisibility(View.INVISIBLE);
                    downloadStatus.setText(R.string.iw);
                } else if (pendingDownloads.containsKey(extBookId)) {
                    downloadStatus.setVisibility(View.VISIBLE);
                    shutBtn.setVisibility(View.INVISIBLE);
                    downloadStatus.setText(R.string.ix);
                } else {
                    downloadStatus.setVisibility(View.INVISIBLE);
                    shutBtn.setVisibility(View.VISIBLE);
                }
            }

            v = vh.getView();
            // The row view carries its Favorite under R.id.y, the same key the button uses for its
            // status label.
            v.setTag(R.id.y, favorite);
        }

        return v;
    }

    /**
     * This is static so that download callbacks can update a row through its views alone. The
     * button hides and the label shows R.string.iw only outside edit mode and only while the
     * button's tag is this exact Favorite, since the row may have been rebound. fav must not be
     * null.
     */
    public static void markAdded(View view, TextView statusTv, boolean inEditMode, FavoriteBean.Favorite fav, List<String> target) {
        if (view != null && !inEditMode) {
            Object tag = view.getTag();
            if (tag != null && tag == fav) {
                view.setVisibility(View.INVISIBLE);
                if (statusTv != null) {
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText(R.string.iw);
                }
            }
        }
        // The id is recorded at most once, even when the click listener has already added it.
        if (!target.contains(fav.getBookid())) {
            target.add(fav.getBookid());
        }
    }

    /**
     * Sets the label to R.string.ix for a still-matching row, but leaves the button's visibility
     * unchanged. The path is stored only when it is non-empty, yet the id leaves removable either
     * way.
     */
    public static void markDownloaded(View view, TextView statusTv, boolean inEditMode,
                                      FavoriteBean.Favorite fav, String path, ConcurrentHashMap<String,
            String> target, List<String> removable) {
        if (view != null && !inEditMode) {
            Object tag = view.getTag();
            if (tag != null && tag == fav && statusTv != null) {
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setText(R.string.ix);
            }
        }

        if (fav != null && !TextUtils.isEmpty(path)) {
            target.put(fav.getBookid(), path);
        }

        if (fav != null) {
            removable.remove(fav.getBookid());
        }

        // ShelfAddClickListener sets R.id.w on a tap. Clearing it here means each tap yields one
        // outcome toast.
        if (view != null && view.getTag(R.id.w) != null) {
            ToastHelper.showShortResId(R.string.ap);
            view.setTag(R.id.w, null);
        }
    }

    /**
     * Shows the add button again and hides the label for a still-matching row. Dropping the id
     * from removable lets later binds show the button too.
     */
    public static void markFailed(View view, TextView statusTv, boolean inEditMode,
                                  FavoriteBean.Favorite fav, List<String> removable) {
        if (view != null && !inEditMode) {
            Object tag = view.getTag();
            if (tag != null && tag == fav) {
                view.setVisibility(View.VISIBLE);
                if (statusTv != null) {
                    statusTv.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (fav != null) {
            removable.remove(fav.getBookid());
        }

        if (view != null && view.getTag(R.id.w) != null) {
            ToastHelper.showShortResId(R.string.aa);
            view.setTag(R.id.w, null);
        }
    }


    /**
     * Flips one item's selection, then counts the selected items across mData.size() entries
     * fetched through getFavorite. The selected and total counts go to the host only when the
     * context is a MyFavoriteActivity.
     */
    public void toggleSelection(FavoriteBean.Favorite fav) {
        if (fav != null) {
            fav.setSelected(!fav.isSelected());
            int selectedCount = 0;
            int itemCount = mData == null ? 0 : mData.size();
            for (int i = 0; i < itemCount; i++) {
                FavoriteBean.Favorite item = getFavorite(i);
                if (item != null && item.isSelected()) {
                    selectedCount++;
                }
            }

            if (mContext instanceof MyFavoriteActivity) {
                ((MyFavoriteActivity) mContext).onSelectionChanged(selectedCount, itemCount);
            }
        }
    }

    /**
     * Sets every item to toggle and reports either all items or none as selected. For example, 4
     * items give 4 of 4 for true and 0 of 4 for false. The return value is the item count.
     */
    public int selectAll(boolean toggle) {
        int selectedCount = 0;
        int itemCount = mData == null ? 0 : mData.size();
        for (int i = 0; i < itemCount; i++) {
            FavoriteBean.Favorite item = getFavorite(i);
            if (item != null) {
                item.setSelected(toggle);
            }
        }

        if (mContext instanceof MyFavoriteActivity) {
            ((MyFavoriteActivity) mContext).onSelectionChanged(toggle ? itemCount : selectedCount, itemCount);
        }

        return itemCount;
    }

    /**
     * Collects the book ids of selected items in list order. A null or empty list gives an empty
     * result.
     */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> selected = new ArrayList<>();
        int itemCount = mData == null ? 0 : mData.size();
        for (int i = 0; i < itemCount; i++) {
            FavoriteBean.Favorite item = getFavorite(i);
            if (item != null && item.isSelected()) {
                selected.add(item.getBookid());
            }
        }
        return selected;
    }

    public void setEditMode(boolean edit) {
        // Only the field changes, so rows already on screen keep their look until they are bound
        // again.
        editMode = edit;
    }

    public void setHeaderState(int state) {
        // getCount and getItemViewType read this on their next call, so already-bound rows do not
        // change on their own.
        headerState = state;
    }

    public void setHeaderCount(int count) {
        headerCount = count;
    }

}
