/*
 * Shows a PDF's outline as an expandable flat list inside the shared content-list screen, and
 * hands back the page the user picks. initTopBar reads the file path and current section from the
 * launching intent and fills outlineItems; loadContents then builds an OutlineAdapter over that
 * same list. Clicks edit the list in place, inserting children on expand and removing descendants
 * on collapse. A leaf click either opens the viewer directly or finishes with the page index as
 * the result. The adapter's highlighted row is recomputed after each change, because rows shift
 * when items are inserted, removed or reversed.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.bookread.pdf.OutlineData;
import com.nd.android.pandareader.bookread.pdf.OutlineItem;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.Collections;

public class PdfInfoActivity extends ContentActivity {
    private OutlineAdapter adapter = null;
    private String absolutePath = null;
    /**
     * Visible rows in display order; the adapter and click positions index this list directly, so
     * it must stay in step with what is shown.
     */
    private ArrayList<OutlineItem> outlineItems = new ArrayList<OutlineItem>();
    private int sectionOffset;
    private OutlineItem currentItem;
    /**
     * Position of currentItem right after loading, or -1 when it is absent; only the first adapter
     * and the initial scroll use it.
     */
    private int selectedIndex;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.pdf_info;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadContents, which builds the adapter from the list and index filled
        // here.
        initTopBar();
        loadContents();
    }

    @Override
    protected int getThemeStyle(final boolean dark) {
        return dark ? R.style.g0 : R.style.g1;
    }

    private void initTopBar() {
        absolutePath = getIntent().getStringExtra("absolutePath");
        logBookInfo(null, bookName = CommonUtils.getFileNameNoExt(absolutePath));
        // -1 means no current section was passed, which also stops the list from scrolling in
        // loadContents.
        sectionOffset = getIntent().getIntExtra("sectOffset", -1);
        currentItem = OutlineData.getOutlineItem(sectionOffset);
        OutlineData.asOutlineItemList(outlineItems, currentItem);
        // Computed after the list is filled, so the index refers to the populated rows.
        selectedIndex = indexOfItem(currentItem);
    }

    private int indexOfItem(final OutlineItem item) {
        // indexOf matches by equals and gives -1 when the item is absent; a null list or item also
        // yields -1.
        return (outlineItems != null && item != null) ? outlineItems.indexOf(item) : -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initListPanel() {
        super.initListPanel();
    }

    @Override
    protected void loadContents() {
        super.loadContents();
        setPanelMode(2);
        this.selectSecondaryTab(0);

        // An empty outline passes 1 and a non-empty one 0.
        updateLoadingState((outlineItems == null || outlineItems.isEmpty()) ? 1 : 0);
        paginationBar.setVisibility(View.GONE);

        adapter = new OutlineAdapter(this, outlineItems, selectedIndex);
        directoryList.setAdapter(adapter);

        if (sectionOffset != -1) {
            directoryList.setSelection(selectedIndex);
            directoryList.requestFocus();
        }
    }

    @Override
    protected boolean shouldInterceptBack() {
        // The result code is whatever the caller put under key_end_content_list, defaulting to 0;
        // returning true consumes the back press.
        setResult(this.getIntent().getIntExtra("key_end_content_list", 0));
        finish();
        return true;
    }

    @Override
    protected void onBackButtonClick() {
        super.onBackButtonClick();
        setResult(this.getIntent().getIntExtra("key_end_content_list", 0));
        finish();
    }

    @Override
    protected void toggleMenuVisibility() {
        if (adapter != null && outlineItems != null) {
            // Reversing moves currentItem, so its highlight is looked up again: in a five-row
            // list, index 1 becomes 3.
            Collections.reverse(outlineItems);
            adapter.setSelectedIndex(outlineItems.contains(currentItem) ? indexOfItem(currentItem) : -1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDirectoryItemClick(final AdapterView<?> adapterView, final View view, final int position,
            final long rowIndex) {
        super.onDirectoryItemClick(adapterView, view, position, rowIndex);
        if (outlineItems == null || outlineItems.isEmpty()) {
            return;
        }
        // Rows map one-to-one onto outlineItems, so the list position is the item index.
        final OutlineItem outlineItem = outlineItems.get(position);
        if (outlineItem == null) {
            return;
        }
        if (!outlineItem.hasSubItem) {
            if (this.getIntent().getBooleanExtra("isFromExternal", false)) {
                // Launched from outside, the viewer is opened here instead of returning a result
                // to a caller.
                PdfViewActivity.openPdf(this, absolutePath, outlineItem.pageIndex);
            } else {
                Intent intent = new Intent();
                intent.putExtra("sectOffset", outlineItem.pageIndex);
                intent.putExtra("absolutePath", this.absolutePath);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        } else {
            if (outlineItem.hasSubItem && !outlineItem.isExpanded) {
                // Expand: insert the children right after the clicked item
                ArrayList<OutlineItem> subItems = OutlineData.getOutlineItems(outlineItem);
                if (subItems != null && !subItems.isEmpty()) {
                    // Clicking row 2 with three children puts them at rows 3 to 5 and shifts every
                    // later row down by three.
                    outlineItems.addAll(position + 1, subItems);
                    outlineItem.isExpanded = true;
                }
            } else if (outlineItem.isExpanded) {
                // Collapse: remove every descendant of the clicked item
                ArrayList<OutlineItem> linked = new ArrayList<OutlineItem>();
                // One forward pass is enough because expansion always places descendants after
                // their parent, so a grandchild's parent is already in linked when the grandchild
                // is reached.
                for (final OutlineItem item : outlineItems) {
                    if (item != null && (item.parentItem == outlineItem || linked.contains(item.parentItem))) {
                        linked.add(item);
                    }
                }
                outlineItems.removeAll(linked);
                outlineItem.isExpanded = false;
            }

            if (adapter != null) {
                // Gives -1 when currentItem was hidden by a collapse, so no row is highlighted.
                adapter.setSelectedIndex(outlineItems.contains(currentItem) ? indexOfItem(currentItem) : -1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDirectoryItemLongClick(final AdapterView<?> adapterView, final View view, final int position,
            final long rowIndex) {
        super.onDirectoryItemLongClick(adapterView, view, position, rowIndex);
    }

    @Override
    protected void refreshMenu() {
        super.refreshMenu();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onTabPrepared(final int index) {
        super.onTabPrepared(index);
    }

    @Override
    protected void onTabSelected(final int index) {
        super.onTabSelected(index);
    }

    @Override
    protected Bundle getStartExtras() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        // Carries the full file path under bookName, not the extension-free name stored in
        // bookName.
        bundle.putString("bookName", absolutePath);
        bundle.putString("bookID", getIntent().getStringExtra("markBookId"));
        bundle.putString("url", null);
        // Can be -1 when no section was passed in.
        bundle.putInt("chapterIndex", sectionOffset);
        bundle.putString("chapterName", null);
        return bundle;
    }
}
