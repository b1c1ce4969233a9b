/*
 * Screen that shows a category's books in tabbed pages, with a loading bar that has a retry
 * button. onCreate builds a CategoryDataLoader from the column type extra, sets up the pager with
 * its adapter and the custom tab strip, and shares the loader with the strip. The loader reports
 * back through the CategoryView callbacks. Filter data goes to both the adapter and the strip,
 * while page results and errors go to the adapter by page index. start expects the title already
 * Base64-encoded, because initViews decodes it.
 */
package com.baidu.shucheng.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netprotocol.CategoryFilterBean;
import com.baidu.netprotocol.CategoryResultBean;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.wx.pagerlib.viewpager.ViewPagerCompat;
import com.nd.android.pandareader.dudu.R;

import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class CategoryActivity extends SlidingBackActivity implements View.OnClickListener, CategoryView {

    ViewPagerCompat viewPager;
    CategoryPagerSlidingTabStrip tabStrip;
    SparseArray<Boolean> pageLoaded = new SparseArray<>();
    private ImageView backButton;
    private Button filterButton;
    private LinearLayout filterLayout;
    private TextView titleView;
    private CategoryPagerAdapter pagerAdapter;
    private CategoryDataLoader categoryHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        // The loader must exist before initViews, which hands it to the tab strip.
        initDataLoader();
        initViews();
        initListeners();
    }

    private void initDataLoader() {
        categoryHelper = new CategoryDataLoader(this, getIntent().getStringExtra("columntype"));
    }

    private void initViews() {
        filterLayout = (LinearLayout) findViewById(R.id.ds);
        // The button is looked up inside filterLayout because it is a child of that bar.
        filterButton = (Button) filterLayout.findViewById(R.id.a0p);
        tabStrip = (CategoryPagerSlidingTabStrip) findViewById(R.id.dq);
        backButton = (ImageView) findViewById(R.id.dh);
        titleView = (TextView) findViewById(R.id.bf);
        String title = getIntent().getStringExtra("title");
        titleView.setText(decodeTitle(title));
        viewPager = (ViewPagerCompat) findViewById(R.id.dr);
        // Asks the pager to keep two pages on each side of the current one.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The strip is bound to the pager after the adapter is set, so it sees the pages.
        tabStrip.setViewPager(viewPager);
        tabStrip.setCategoryHelper(categoryHelper);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
    }

    /**
     * Decodes the Base64 title bytes as UTF-8. Any exception is printed and yields null, which
     * setText shows as empty text. For example, a missing title extra throws inside the try.
     */
    private String decodeTitle(String title) {
        String titleDecoded = null;
        try {
            byte[] byteArray = Base64.decodeBase64(title.getBytes());
            System.out.println(new String(byteArray, "utf-8"));
            titleDecoded = new String(byteArray, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleDecoded;
    }

    public static void start(Context context, String title, String columnType) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("columntype", columnType);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The retry button hides its bar and asks the loader for filters again; the back arrow
        // closes the screen.
        switch (v.getId()) {
            case R.id.a0p: {
                filterLayout.setVisibility(View.GONE);
                categoryHelper.loadFilters();
                break;
            }
            case R.id.dh: {
                finish();
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sliding back is enabled only while the first page is showing; this is rechecked on every
        // touch before normal dispatch.
        if (viewPager.getCurrentItem() == 0) {
            setSlidingEnabled(true);
        } else {
            setSlidingEnabled(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResultsLoaded(CategoryResultBean categoryResultBean, int pageIndex, boolean isRetry) {
        // A null result is ignored, leaving that page as it was.
        if (categoryResultBean == null) {
            return;
        }
        // Only an isnext value of exactly 1 tells the adapter more pages follow; any other value
        // ends paging for that page.
        int hasMoreData = categoryResultBean.getIsnext();
        List<CategoryResultBean.CategoryResult> books = categoryResultBean.getBooks();
        pageLoaded.append(pageIndex, false);
        pagerAdapter.loadPage(books, pageIndex, isRetry, hasMoreData == 1);

    }

    @Override
    public void showError(int pageIndex) {
        pageLoaded.append(pageIndex, false);
        pagerAdapter.showRetry(pageIndex);
    }

    @Override
    public void onFilterLoaded(CategoryFilterBean categoryFilter) {
        // The adapter gets the filter data first; the strip's setData then loads tab 0 when rank
        // conditions exist.
        pagerAdapter.setFilterBean(categoryFilter);
        tabStrip.setData(categoryFilter, getIntent().getStringExtra("columntype"));
        // Hides the bar that showLoading makes visible.
        filterLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        filterLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginSuccess() {
        // The waiting dialog opened here is closed by resetResults.
        showWaiting(false, 0);
    }

    @Override
    public void resetResults() {
        hideWaiting();
    }
}
