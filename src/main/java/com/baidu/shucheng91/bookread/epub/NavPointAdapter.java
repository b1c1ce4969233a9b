/*
 * Adapts a flattened chapter tree to a list view: items are stored in pre-order, each item's
 * descendants following it with greater depth. Visible rows are derived on the fly, getItemIndex
 * skipping the subtrees of collapsed items, while toggleExpansion flips a parent's flag and
 * adjusts visibleCount by the rows shown or hidden. addItem leaves visibleCount unchanged, so
 * callers must set it with setVisibleCount to match the initially visible rows.
 */
package com.baidu.shucheng91.bookread.epub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng91.common.content.ThemeAttrs;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

public class NavPointAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<SpineItem> items = new ArrayList();
    private List<NavPoint> navPoints;
    private boolean showDetails;
    int indentWidth = 20;
    int textColor = -12303292;
    int selectedIndex = -1;
    /**
     * Number of rows reported to the list; only toggleExpansion keeps it in step with expansion.
     */
    int visibleCount = 0;

    public NavPointAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return this.visibleCount;
    }

    public void setVisibleCount(int count) {
        this.visibleCount = count;
    }

    /**
     * Stores the given index, then clamps it: a value past the last item becomes the last item
     * index, a negative value becomes -1.
     */
    public int resolveSelectedIndex(int selectedSpineIndex) {
        this.selectedIndex = selectedSpineIndex;
        this.selectedIndex = findLastVisibleIndex();
        return this.selectedIndex;
    }

    public void addItem(SpineItem item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return this.items.get(getItemIndex(position));
    }

    public long getItemId(int position) {
        return (long) getItemIndex(position);
    }

    /**
     * The clicked view's id is taken as the visible row position, which getView hands to each
     * view.
     */
    public void onClick(View view) {
        toggleItem(view.getId());
    }

    public boolean toggleItem(int positon) {
        return toggleExpansion(getItemIndex(positon));
    }

    /**
     * Returns false for an index past the end or for a collapsed leaf. The row count is taken
     * after the flag changes, which works because countVisibleChildren reads only the descendants'
     * flags.
     */
    public boolean toggleExpansion(int itemIndex) {
        if (itemIndex >= this.items.size()) {
            return false;
        }
        if (this.items.get(itemIndex).isExpanded()) {
            this.items.get(itemIndex).setExpanded(false);
            this.visibleCount -= countVisibleChildren(itemIndex, this.items.get(itemIndex).getDepth());
        } else if (this.items.get(itemIndex).hasChildren()) {
            this.items.get(itemIndex).setExpanded(true);
            this.visibleCount += countVisibleChildren(itemIndex, this.items.get(itemIndex).getDepth());
        } else {
            return false;
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Walks visible rows from the top, a collapsed parent jumping over all its descendants. E.g.
     * items A (depth 1, collapsed, two children), A1, A2, B: position 1 maps to index 3 (B). A
     * position past the visible rows makes items.get throw IndexOutOfBoundsException.
     */
    public int getItemIndex(int position) {
        int currentPosition = 0;
        int itemIndex = 0;
        while (currentPosition != position) {
            if (this.items.get(itemIndex).hasChildren()
                    && !this.items.get(itemIndex).isExpanded()) {
                itemIndex += countAllChildren(itemIndex, this.items.get(itemIndex).getDepth());
            }
            itemIndex++;
            currentPosition++;
        }
        return itemIndex;
    }

    /**
     * Returns min(selectedIndex, items.size() - 1) by stepping up to selectedIndex, and -1 when
     * selectedIndex is negative or the list is empty.
     */
    public int findLastVisibleIndex() {

        int currentVisibleIndex = 0;
        int currentIndex = 0;

        //Walk up to the selected index
        while (currentIndex < this.selectedIndex) {

            if (currentVisibleIndex >= this.items.size()) {
                return currentVisibleIndex - 1;
            }

            currentIndex++;
            currentVisibleIndex++;
        }

        if (currentIndex == this.selectedIndex) {
            if (currentVisibleIndex >= this.items.size()) {
                currentVisibleIndex--;
            }
        } else {
            currentVisibleIndex = -1;
        }
        return currentVisibleIndex;
    }

    /**
     * Counts rows shown beneath the item: every deeper item reached counts, expanded ones add
     * their own visible rows, and any parent's full subtree is then skipped so its members are not
     * revisited.
     */
    private int countVisibleChildren(int itemIndex, int indentLevel) {
        int count = 0;
        itemIndex++;
        while (itemIndex < this.items.size() && this.items.get(itemIndex).getDepth() > indentLevel) {
            count++;
            if (this.items.get(itemIndex).hasChildren()
                    && this.items.get(itemIndex).isExpanded()) {
                int children = countVisibleChildren(itemIndex, this.items.get(itemIndex).getDepth());
                count += children;
                itemIndex += countAllChildren(itemIndex, this.items.get(itemIndex).getDepth());
            } else if (this.items.get(itemIndex).hasChildren()) {
                itemIndex += countAllChildren(itemIndex, this.items.get(itemIndex).getDepth());
            }
            itemIndex++;
        }
        return count;
    }

    /**
     * Counts all descendants regardless of expansion, relying on pre-order storage so the subtree
     * ends at the first item not deeper than indentLevel.
     */
    private int countAllChildren(int itemIndex, int indentLevel) {
        int count = 0;
        itemIndex++;
        while (itemIndex < this.items.size() && this.items.get(itemIndex).getDepth() > indentLevel) {
            count++;
            if (this.items.get(itemIndex).hasChildren()) {
                int children = countAllChildren(itemIndex, this.items.get(itemIndex).getDepth());
                count += children;
                itemIndex += children;
            }
            itemIndex++;
        }
        return count;
    }

    public View getView(int position, View convertView, ViewGroup container) {

        int itemIndex = getItemIndex(position);
        SpineItem item = this.items.get(itemIndex);
        NdEpubChapterView view;

        if (convertView == null) {
            view = new NdEpubChapterView(this.context, position);
        } else {
            view = (NdEpubChapterView) convertView;
            view.setExpandViewId(position);
        }

        view.setChapterName(item.getTitle());
        view.setHasChild(item.hasChildren());
        view.setExpanded(item.isExpanded());
        view.setClickListener(this);

        // Selection compares the item index, not the row position, against selectedIndex.
        if (itemIndex == this.selectedIndex) {
            view.setTag(new String("selected"));
            view.setColor(ThemeAttrs.resolveThemeAttrData(view.getContext().getTheme(), R.attr.n));
        } else {
            view.setTag(null);
        }
        view.setChapterIndex(item, this.navPoints, this.showDetails);
        view.setIsChild(item.getDepth() > 1);
        return view;
    }

    public void setNavPoints(List<NavPoint> navPoints) {
        this.navPoints = navPoints;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }
}
