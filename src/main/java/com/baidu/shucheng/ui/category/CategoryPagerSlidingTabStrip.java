/*
 * Compound header for the category screen that wraps a sliding tab strip, a filter toggle with a
 * rotating arrow, and a drop-down popup of horizontal filter lists. setData turns each rank
 * condition into a tab whose page number starts at 1, builds the popup when filter groups exist,
 * and loads tab 0. Every load goes through buildUrl, which combines the base URL, the tab's page
 * number, a page size of 20, and the selected value of the rank and of each filter. The query is
 * recorded per tab and passed to the loader set by setCategoryHelper. The listener classes call
 * back into the package-private fields and methods.
 */
package com.baidu.shucheng.ui.category;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netprotocol.CategoryFilterBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.view.HorizontalListView;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.pagerlib.PagerSlidingTabStrip;
import com.baidu.wx.pagerlib.viewpager.ViewPagerCompat;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryPagerSlidingTabStrip extends LinearLayout {

    private PagerSlidingTabStrip pagerTabStrip;
    private ImageView arrowView;
    TextView selectedTextView;
    private LinearLayout filterContainer;
    /**
     * Kept only when its data and rank are non-null; buildUrl and reportCategoryDetail use it
     * without checks, so they must not run before setData has kept a bean.
     */
    CategoryFilterBean filterBean;
    /**
     * Built on the first initFilterPopup call and reused by later ones.
     */
    PopupWindow filterPopup;
    private String categoryId;

    private CategoryDataLoader helper;
    /**
     * Last URL requested for each tab index, overwritten on every load.
     */
    SparseArray<String> queries = new SparseArray<>();
    /**
     * Current 1-based page number per tab; nextPage raises it by one and resetPage sets it back to
     * 1.
     */
    private SparseArray<Integer> pageIndices = new SparseArray<>();
    /**
     * Must be true for dismissFilterPopup to close the popup.
     */
    boolean popupShowing;
    /**
     * Index into the rank conditions that reportCategoryDetail uses to pick the tab title.
     */
    int currentTab;

    /**
     * Every constructor ends here, so inflation and listener setup happen whether the view comes
     * from XML or from code.
     */
    public CategoryPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initListeners();
    }

    public CategoryPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public CategoryPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this layout itself, which is why findViewById on
        // this works just below.
        View v = inflater.inflate(R.layout.e3, this, true);
        arrowView = (ImageView) v.findViewById(R.id.yi);
        selectedTextView = (TextView) findViewById(R.id.yh);
        filterContainer = (LinearLayout) v.findViewById(R.id.yg);
        pagerTabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.yj);
        // The listener is given this strip so page changes can update its state.
        pagerTabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    /**
     * Sends a categoryDetail stat event with the category id and the title of the rank condition
     * at currentTab; it throws if currentTab is out of range.
     */
    final void reportCategoryDetail() {
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("category_id", categoryId);
        String selected = filterBean.getData().getRank().getCondition().get(currentTab).getTitle();
        ext.put("tab_type", selected);
        StatHelper.onEvent(getContext(), "categoryDetail", null, ext);
    }

    private void initListeners() {
        filterContainer.setOnClickListener(new TabClickListener(this));
    }

    /**
     * Does nothing when no popup was ever built, which is the case when setData saw no filter
     * groups.
     */
    public void showFilterPopup(View v) {
        if (filterPopup != null) {
            rotateArrowForward();
            filterPopup.showAsDropDown(v);
        }
    }

    private void rotateArrowForward() {
        // Turns the arrow from 0 to 180 degrees over 200 ms; rotateArrowBack reverses it.
        ObjectAnimator anim = ObjectAnimator.ofFloat(arrowView, "rotation",
                new float[]{0, 180});
        anim.setDuration(200);
        anim.addListener(new CollapseAnimListener(this));
        anim.start();
    }

    public void setViewPager(ViewPagerCompat pager) {
        pagerTabStrip.setViewPager(pager);
    }

    /**
     * categoryId is stored even when the bean is rejected. With null data or rank the bean is not
     * kept, and with no rank conditions nothing loads.
     */
    public void setData(CategoryFilterBean filterBean, String categoryId) {
        this.categoryId = categoryId;
        if (filterBean == null || filterBean.getData() == null || filterBean.getData().getRank() == null) {
            return;
        }
        this.filterBean = filterBean;
        List<CategoryFilterBean.Condition> tabs = filterBean.getData().getRank().getCondition();
        if (tabs != null && tabs.size() > 0) {
            // Example: three rank conditions give tabs 0, 1 and 2 a page number of 1 each.
            for (int i = 0; i < tabs.size(); i++) {
                pageIndices.append(i, 1);
            }
            List<CategoryFilterBean.FilterData> filters = filterBean.getData().getFilter();
            if (filters.size() > 0) {
                initFilterPopup(filters);
                filterContainer.setVisibility(VISIBLE);
            } else {
                filterContainer.setVisibility(GONE);
            }
            // The first load is tab 0 with the loader flag false; the stat event then reports the
            // tab at currentTab.
            loadFirstPage(0);
            reportCategoryDetail();
        }
    }

    /**
     * Builds one horizontal list per filter group, each preceded by a divider, inside a newly
     * inflated container. The show and close animations last 200 ms, and the close animation keeps
     * its final state.
     */
    private void initFilterPopup(List<CategoryFilterBean.FilterData> filters) {
        Animation popupShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.aw);
        popupShowAnim.setDuration(200);
        Animation popupCloseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.z);
        popupCloseAnim.setDuration(200);
        popupCloseAnim.setFillAfter(true);
        View popupContainer = View.inflate(getContext(), R.layout.e2, null);
        LinearLayout popupInner = (LinearLayout) popupContainer.findViewById(R.id.xa);
        // The lists and the popup are built only once; later calls still set the click listener,
        // focusability and animation style.
        if (filterPopup == null) {
            for (int i = 0; i < filters.size(); i++) {
                HorizontalListView filterList = createFilterList(filters.get(i));
                popupInner.addView(createDivider(i));
                popupInner.addView(filterList);
            }
            filterPopup = new FilterPopupWindow(this, popupContainer, LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true, popupCloseAnim, popupInner, popupShowAnim);
        }
        // A click on the container itself is handled by PopupCloseClickListener.
        popupContainer.setOnClickListener(new PopupCloseClickListener(this));
        // if set false propagate touch event to parent.
        filterPopup.setFocusable(false);
        filterPopup.setAnimationStyle(R.style.dx);
    }

    /**
     * Turns the arrow from 180 back to 0 degrees over 200 ms.
     */
    final void rotateArrowBack() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(arrowView, "rotation",
                new float[]{180, 0});
        anim.setDuration(200);
        anim.addListener(new ExpandAnimListener(this));
        anim.start();
    }

    /**
     * One-pixel line in the divider colour. Every divider after the first is inset 20 dp on the
     * left; index 0 spans the full width.
     */
    private View createDivider(int index) {
        View divider = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (index != 0) {
            lp.leftMargin = CommonUtils.dipToPx(getContext(), 20);
        }
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(getResources().getColor(R.color.b8));
        return divider;
    }

    /**
     * Each list is 58 dp tall with 20 dp of left padding and shows the condition titles of one
     * filter group; the same adapter handles item clicks.
     */
    private HorizontalListView createFilterList(CategoryFilterBean.FilterData filter) {
        HorizontalListView listView = new HorizontalListView(getContext(), null);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getContext(), 58));
        listView.setLayoutParams(layoutParams);
        listView.setPadding(CommonUtils.dipToPx(getContext(), 20), 0, 0, 0);
        FilterItemAdapter adapter = new FilterItemAdapter(this, getContext(), filter);
        List<String> data = new ArrayList<>();
        for (int i = 0; i < filter.getCondition().size(); i++) {
            data.add(filter.getCondition().get(i).getTitle());
        }
        adapter.addAll(data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        return listView;
    }

    public void setCategoryHelper(CategoryDataLoader categoryHelper) {
        this.helper = categoryHelper;
    }

    /**
     * Passes the flag through to the loader: false from loadFirstPage and resetPage, true from
     * nextPage and reloadPage.
     */
    private void loadPage(int tabIndex, boolean flag) {
        String query = buildUrl(tabIndex);
        queries.put(tabIndex, query);
        helper.loadResults(query, tabIndex, flag);
    }

    /**
     * Example: for a tab on page 2, the result is the paged base URL for page 2 with 20 items,
     * followed by &key=value for the rank and then one &key=value for each filter group, in list
     * order.
     */
    final String buildUrl(int tabIndex) {
        StringBuilder urlBuilder = new StringBuilder();
        Integer pageIndex = pageIndices.get(tabIndex);
        urlBuilder.append(UrlBuilder.getPagedUrl(filterBean.getUrl(), pageIndex, 20));
        CategoryFilterBean.FilterData rank = filterBean.getData().getRank();
        urlBuilder.append(buildFilterParam(rank));
        List<CategoryFilterBean.FilterData> filters = filterBean.getData().getFilter();
        for (CategoryFilterBean.FilterData filter : filters) {
            urlBuilder.append(buildFilterParam(filter));
        }
        return urlBuilder.toString();
    }

    /**
     * The argument is a tab index. For a tab with no entry, index is null and the unboxing throws.
     * Otherwise page 3, for instance, becomes 4 and is requested.
     */
    public void nextPage(int pageIndex) {
        Integer index = pageIndices.get(pageIndex);
        pageIndices.put(pageIndex, index + 1);
        loadPage(pageIndex, true);
    }

    /**
     * Requests the tab's current page again without changing its page number.
     */
    public void reloadPage(int pageIndex) {
        loadPage(pageIndex, true);
    }

    final void loadFirstPage(int page) {
        loadPage(page, false);
    }

    /**
     * Picks the condition at the filter's selector position; for example, key k with position 1
     * over values a and b gives &k=b. An out-of-range position throws.
     */
    private String buildFilterParam(CategoryFilterBean.FilterData filter) {
        StringBuilder builder = new StringBuilder();
        builder.append("&").append(filter.getKey()).append("=");
        List<CategoryFilterBean.Condition> condition = filter.getCondition();
        int position = filter.getSelectorPosition();
        builder.append(condition.get(position).getValue());
        return builder.toString();
    }

    /**
     * A popup that is not flagged as showing is left alone.
     */
    public void dismissFilterPopup() {
        if (filterPopup != null && popupShowing) {
            filterPopup.dismiss();
        }
    }

    /**
     * Puts the tab back on page 1 and loads it as a first page.
     */
    final void resetPage(int position) {
        pageIndices.put(position, 1);
        loadFirstPage(position);
    }
}
