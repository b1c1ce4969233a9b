/*
 * List adapter for book search results held in items. Adding a non-empty batch asks the host
 * BookSearchPopupMenu to add its footer, and clearing removes it. Each row inflates one layout and
 * reuses a SearchResultViewHolder stored as the view's tag.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng.reader.search.ChapterItem;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

class SearchResultAdapter extends BaseAdapter {
    List<ChapterItem> items = new ArrayList<>();
    final BookSearchPopupMenu host;

    SearchResultAdapter(BookSearchPopupMenu host) {
        super();
        this.host = host;

    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    void addItems(List<ChapterItem> list) {
        items.addAll(list);
        // Checks the total size after adding, so even an empty batch adds the footer when earlier
        // results exist; addItem never touches the footer.
        if (items.size() > 0) {
            host.addFooter();
        }
        notifyDataSetChanged();
    }

    void addItem(ChapterItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    final void clearItems() {
        items.clear();
        host.removeFooter();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ChapterItem getEntry(int position) {
        // There is no bounds check here; a position outside 0 to getCount minus one throws from
        // List.get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across clearItems or inserts.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchResultViewHolder holder;
        // A new row builds its holder once and stores it as the tag; recycled rows fetch it back
        // and skip the view lookups.
        if (view == null) {
            view = LayoutInflater.from(host.getContext()).inflate(R.layout.h8,
                    parent, false);
            holder = new SearchResultViewHolder(host, view);
            view.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) view.getTag();
        }
        ChapterItem item = items.get(position);
        holder.bind(item);
        return view;
    }

}
