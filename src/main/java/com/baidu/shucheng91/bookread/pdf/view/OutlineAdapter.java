/*
 * List adapter for a PDF outline. It turns each OutlineItem into an NdEpubChapterView, indents the
 * row by the item's level and colors the selected row differently. The list is read in place and
 * never copied, and selection changes through setSelectedIndex.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baidu.shucheng91.bookread.epub.NdEpubChapterView;
import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.bookread.pdf.OutlineItem;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;

public class OutlineAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<OutlineItem> items;
    /**
     * This value is used as the row height of level-1 rows, 60dp in pixels.
     */
    private int indentWidth;
    /**
     * Row height, 50dp, for items with level greater than 1.
     */
    private int childRowHeight;
    /**
     * Position drawn with the selected color; a value outside the list marks no row.
     */
    private int selectedIndex;

    public OutlineAdapter(Context context, ArrayList<OutlineItem> items, int selectedIndex) {
        this.context = context;
        this.indentWidth = CommonUtils.dpToPxRounded(60.0F);
        this.childRowHeight = CommonUtils.dpToPxRounded(50.0F);
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * No item objects or ids are exposed, so the list is only used to render rows.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Builds a new view on every call and ignores convertView. The items list must be non-null
     * here, even though getCount tolerates null.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        NdEpubChapterView chapterView = new NdEpubChapterView(this.context, position);
        int padding = CommonUtils.dpToPxRounded(10.0F);
        // The left padding grows by 10dp for each level. For example, level 2 gives 2 × 10 + 10 =
        // 30dp.
        int paddingLeft = this.items.get(position).level * padding + padding;
        chapterView.setChapterName(this.items.get(position).title);
        chapterView.setHasChild(this.items.get(position).hasSubItem);
        chapterView.setExpanded(this.items.get(position).isExpanded);
        chapterView.setIsChild(this.items.get(position).level > 1);
        // Level 1 rows are 60dp tall and deeper rows are 50dp.
        if(this.items.get(position).level > 1) {
            chapterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.childRowHeight));
        } else {
            chapterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.indentWidth));
        }

        // The selected row gets the tag "selected" and the color from theme attribute R.attr.n,
        // while other rows clear the tag and use R.attr.m.
        if(position == this.selectedIndex) {
            chapterView.setTag(new String("selected"));
            int color = ThemeAttrs.resolveThemeAttrData(chapterView.getContext().getTheme(), R.attr.n);
            chapterView.setColor(color);
        } else {
            chapterView.setTag(null);
            int color = ThemeAttrs.resolveThemeAttrData(chapterView.getContext().getTheme(), R.attr.m);
            chapterView.setColor(color);
        }

        // Only the left padding is in dp-derived pixels; the right padding is the literal 10.
        chapterView.setPadding(paddingLeft, 0, 10, 0);
        return chapterView;
    }
}
