/*
 * Supplies the grid of cover tiles, where each row is a name and bitmap pair taken from a list the
 * hosting activity shares. Changes the activity makes to that list, or to the checked map, show up
 * after notifyDataSetChanged. getView recycles one layout through a view holder. bindView then
 * packs the pair, the book title, the current selection and the checked flag into a CoverItem, and
 * a binder picked by the cover's type fills the tile from it. The selection is stored here but set
 * from outside through setSelectedCover.
 */
package com.baidu.shucheng.ui.bookshelf.updatecover;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CoverGridAdapter extends BaseAdapter {

    private Context context;

    /**
     * The constructor replaces this with the caller's list, so the activity and the adapter read
     * and write the same entries.
     */
    private List<Pair<String, Bitmap>> covers = new ArrayList<Pair<String, Bitmap>>();

    /**
     * The current selection, or null. It is handed to binders as CoverItem.defaultCover, and a
     * tile's button shows as selected when its pair equals it.
     */
    private Pair<String, Bitmap> selectedCover;

    private String category;

    /**
     * Only passed to CoverUtils.getCoverType, so the same cover name can get a different type and
     * binder depending on this flag.
     */
    private boolean defaultCoverEmpty;

    /**
     * Per-name checked flags shared with the activity; a name absent from the map counts as
     * checked.
     */
    private Map<String, Boolean> coverChecked = new HashMap<String, Boolean>();

    CoverGridAdapter(Context context, List<Pair<String, Bitmap>> covers, String category,
                     Map<String, Boolean> coverChecked, boolean defaultCoverEmpty) {
        this.context = context;
        this.covers = covers;
        this.coverChecked = coverChecked;
        this.category = category;
        this.defaultCoverEmpty = defaultCoverEmpty;
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public Object getItem(int position) {
        return covers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getViewTypeCount is not overridden, so a recycled view can come from a tile of any type.
     * This works because every type uses one layout and holder, and each binder sets the button
     * and title visibility itself.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gq, parent, false);
            holder = this.createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CoverViewHolder) convertView.getTag();
        }
        this.bindView(position, holder);
        return convertView;
    }

    private CoverViewHolder createHolder(View view) {
        CoverViewHolder holder = new CoverViewHolder(this);
        holder.image = (ImageView) view.findViewById(R.id.a6h);
        holder.button = (ImageButton) view.findViewById(R.id.a6i);
        holder.title = (TextView) view.findViewById(R.id.h0);
        holder.subtitle = (TextView) view.findViewById(R.id.a6j);
        return holder;
    }

    private void bindView(int position, CoverViewHolder holder) {
        // The factory must return a binder for every value getCoverType can produce.
        CoverItemBinder binder = CoverStyleFactory.create(getItemViewType(position));
        CoverItem item = new CoverItem();
        item.holder = holder;
        item.path = category;
        item.cover = covers.get(position);
        item.defaultCover = selectedCover;
        // Only an explicit false unchecks a cover: a missing entry gives null, which counts as
        // checked.
        Boolean state = coverChecked.get(item.cover.first);
        item.selected = state == null || state;
        assert binder != null;
        binder.bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        Pair<String, Bitmap> pair = covers.get(position);
        return CoverUtils.getCoverType(pair.first, defaultCoverEmpty);
    }

    public Pair<String, Bitmap> getSelectedCover() {
        return selectedCover;
    }

    public void setSelectedCover(Pair<String, Bitmap> selectedCover) {
        this.selectedCover = selectedCover;
    }
}
