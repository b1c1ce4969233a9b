/*
 * Keeps a horizontal row of tabs in step with a ViewPager. setViewPager registers a page listener
 * and an adapter data-set observer, replacing any earlier ones, and then notifyDataSetChanged
 * rebuilds one tab child per page in tabsContainer. The package-visible fields are read and
 * changed by the helper listener classes, which are created with this strip. onDraw reads
 * currentPosition and currentPositionOffset to place the indicator. No tabs appear until
 * setViewPager is called with a pager that already has an adapter.
 */
package com.baidu.pagerlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wx.pagerlib.viewpager.PageChangeListener;

/**
 * A scrollable row of tabs over a ViewPager, one tab per page, with an indicator line under the
 * current tab that follows the pager's scrolling. Tabs come from the adapter's
 * {@link TabViewFactory} when it is one (wrapped in {@link TabView}, whose selected look fades in
 * with the scroll), else from its page titles. Styled by the PagerStyleable attributes.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child. Tab i is child i, and setSelectedTabView, offsetTab and onDraw
     * depend on that.
     */
    final LinearLayout tabsContainer;
    ViewPager pager;
    PageChangeListener delegatePageListener;
    TabSelectionListener tabSelectionListener;
    /**
     * Created once per strip, so setViewPager can remove exactly this listener from an earlier
     * pager before adding it to the new one.
     */
    private final TabPageChangeListener pageListener = new TabPageChangeListener(this);
    /**
     * The same instance is unregistered from the previous adapter, so changes in an old adapter no
     * longer rebuild these tabs.
     */
    private final TabDataSetObserver dataSetObserver = new TabDataSetObserver(this);
    /**
     * Remembered so the observer is unregistered from the adapter it was actually added to, even
     * if the pager's adapter has changed since.
     */
    private PagerAdapter observedAdapter;

    /**
     * Number of tabs from the last rebuild. It is 0 until then, which makes onDraw and offsetTab
     * do nothing.
     */
    int tabCount;
    int currentPosition;
    /**
     * How far, from 0 to 1, the pager has moved from currentPosition toward the next tab; onDraw
     * blends the indicator's edges by this fraction.
     */
    float currentPositionOffset;
    /**
     * The last scroll applied by offsetTab, used to skip scrollTo calls that would not move the
     * strip.
     */
    int lastScrollX;

    boolean centerFirstTab;
    int leftPadding;
    int rightPadding;
    /**
     * Pixels kept to the left of the tab being scrolled to. It comes from pstsScrollOffset
     * (default 0), and offsetTab subtracts it except at the very start.
     */
    int scrollOffset;

    /**
     * The colors are ARGB, and the 0x1A alpha makes the underline and the dividers about 10%
     * opaque.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;
    private int tabMargin;
    private int tabWidth;
    private int tabBackgroundResId;
    private boolean shouldExpand;

    private final Paint rectPaint;
    private final Paint dividerPaint;
    private final LinearLayout.LayoutParams defaultTabLayoutParams;
    private final LinearLayout.LayoutParams expandedTabLayoutParams;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets expanded tabs share the full width when they fit.
        // setWillNotDraw(false) is needed, or onDraw, which paints the underline and the
        // indicator, would not be called for this ViewGroup.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        this.tabsContainer = new LinearLayout(context);
        this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(this.tabsContainer);

        // The dp defaults are set first, so every attribute lookup below falls back to them; at
        // density 3, the 2 dp indicator height is 6 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.indicatorHeight = dp(dm, 2);
        this.underlineHeight = dp(dm, 1);
        this.dividerPadding = dp(dm, 12);
        this.dividerWidth = dp(dm, 1);
        this.tabPadding = dp(dm, 12);

        TypedArray a = context.obtainStyledAttributes(attrs, PagerStyleable.PagerSlidingTabStrip);
        this.indicatorColor = a.getColor(PagerStyleable.PagerSlidingTabStrip_pstsIndicatorColor, this.indicatorColor);
        this.underlineColor = a.getColor(PagerStyleable.PagerSlidingTabStrip_pstsUnderlineColor, this.underlineColor);
        this.dividerColor = a.getColor(PagerStyleable.PagerSlidingTabStrip_pstsDividerColor, this.dividerColor);
        this.dividerWidth = a.getDimensionPixelSize(PagerStyleable.PagerSlidingTabStrip_pstsDividerWidth, this.dividerWidth);
        this.indicatorHeight = a.getDimensionPixelSize(PagerStyleable.PagerSlidingTabStrip_pstsIndicatorHeight, this.indicatorHeight);
        this.underlineHeight = a.getDimensionPixelSize(PagerStyleable.PagerSlidingTabStrip_pstsUnderlineHeight, this.underlineHeight);
        this.dividerPadding = a.getDimensionPixelSize(PagerStyleable.PagerSlidingTabStrip_pstsDividerPadding, this.dividerPadding);
        this.tabPadding = a.getDimensionPixelSize(PagerStyleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, this.tabPadding);
        this.scrollOffset = a.getDimensionPixelSize(PagerStyleable.PagerSlidingTabStrip_pstsScrollOffset, 0);
        this.tabBackgroundResId = a.getResourceId(PagerStyleable.PagerSlidingTabStrip_pstsTabBackground, 0);
        // By default tabs expand to equal weights; with pstsShouldExpand false, tabs are sized by
        // their content or by pstsTabWidth.
        this.shouldExpand = a.getBoolean(PagerStyleable.PagerSlidingTabStrip_pstsShouldExpand, true);
        this.centerFirstTab = a.getBoolean(PagerStyleable.PagerSlidingTabStrip_pstsPaddingMiddle, false);
        this.tabMargin = a.getDimensionPixelSize(PagerStyleable.PagerSlidingTabStrip_pstsTabMargin, 0);
        this.tabWidth = a.getDimensionPixelSize(PagerStyleable.PagerSlidingTabStrip_pstsTabWidth, 0);
        // Recycled only after all reads, because the TypedArray must not be used afterwards.
        a.recycle();

        // Captured after super has applied the XML padding.
        this.leftPadding = getPaddingLeft();
        this.rightPadding = getPaddingRight();

        this.rectPaint = new Paint();
        this.rectPaint.setAntiAlias(true);
        this.rectPaint.setStyle(Paint.Style.FILL);
        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        // The stroke width is fixed here from the dividerWidth that the attributes may have
        // changed.
        this.dividerPaint.setStrokeWidth(this.dividerWidth);

        // Tabs get a fixed width when pstsTabWidth is positive, otherwise they wrap their content;
        // both sets of params share the same horizontal margins.
        this.defaultTabLayoutParams = new LinearLayout.LayoutParams(
                this.tabWidth > 0 ? this.tabWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.defaultTabLayoutParams.setMargins(this.tabMargin, 0, this.tabMargin, 0);
        // Width 0 with weight 1 makes LinearLayout split the spare width equally among the tabs.
        this.expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        this.expandedTabLayoutParams.setMargins(this.tabMargin, 0, this.tabMargin, 0);
    }

    private static int dp(DisplayMetrics dm, float v) {
        // The int cast drops the fraction: 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, dm);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from a previous pager first, so that pager stops driving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this.pageListener);
        }
        this.pager = pager;
        // Throws before any listener or observer is attached, so a pager without an adapter gets
        // neither.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(this.pageListener);
        if (this.observedAdapter != null) {
            this.observedAdapter.unregisterDataSetObserver(this.dataSetObserver);
        }
        this.observedAdapter = pager.getAdapter();
        this.observedAdapter.registerDataSetObserver(this.dataSetObserver);
        // Builds the tabs at once for the adapter's current pages.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setOnTabSelectedListener(TabSelectionListener listener) {
        this.tabSelectionListener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Does nothing until a pager with an adapter has been set.
        if (this.pager == null || this.pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = this.pager.getAdapter();
        // Old tabs and their click listeners are dropped and rebuilt for every position, so the
        // new tabs start unselected.
        this.tabsContainer.removeAllViews();
        this.tabCount = adapter.getCount();
        for (int i = 0; i < this.tabCount; i++) {
            View tab;
            // Adapters that implement TabViewFactory supply custom content, which is wrapped in
            // TabView so selection can fade; other adapters get a centred single-line TextView
            // showing the page title.
            if (adapter instanceof TabViewFactory) {
                View content = ((TabViewFactory) adapter).createView(this.tabsContainer, i);
                tab = new TabView(getContext(), content);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            addTab(i, tab);
        }
        // A new TabCenteringListener is added on each rebuild so it can act after layout has given
        // the new tabs their positions.
        getViewTreeObserver().addOnGlobalLayoutListener(new TabCenteringListener(this));
    }

    private void addTab(int position, View tab) {
        tab.setFocusable(true);
        // Each click listener is bound to its position, so the tabs must be rebuilt when pages are
        // reordered.
        tab.setOnClickListener(new TabClickListener(this, position));
        tab.setPadding(this.tabPadding, 0, this.tabPadding, 0);
        if (this.tabBackgroundResId != 0) {
            tab.setBackgroundResource(this.tabBackgroundResId);
        }
        // Inserted at its own index so the child index matches the page position; every tab reuses
        // the same params object.
        this.tabsContainer.addView(tab, position, this.shouldExpand ? this.expandedTabLayoutParams : this.defaultTabLayoutParams);
    }

    /** How far tab index shows as selected, 0 to 1; indexes outside the tabs are ignored. */
    public void setSelectedTabView(int index, float percent) {
        if (index < 0 || index >= this.tabsContainer.getChildCount()) {
            return;
        }
        View tab = this.tabsContainer.getChildAt(index);
        // The value is clamped, so 1.4 becomes 1 and -0.2 becomes 0. A plain tab has no partial
        // look, so it switches to selected at 0.5 or more.
        float clamped = Math.max(0f, Math.min(1f, percent));
        if (tab instanceof TabView) {
            ((TabView) tab).setSelectedPercent(clamped);
        } else {
            tab.setSelected(clamped >= 0.5f);
        }
    }

    /** Scrolls the strip so that tab position, moved by offset pixels, stays in view. */
    public void offsetTab(int position, int offset) {
        if (this.tabCount == 0 || position < 0 || position >= this.tabsContainer.getChildCount()) {
            return;
        }
        // The target is the tab's left edge plus the offset. For example, a tab at left 300 with
        // offset 40 and scrollOffset 100 scrolls to 240.
        int newScrollX = this.tabsContainer.getChildAt(position).getLeft() + offset;
        // The margin is skipped only for the first tab with no offset, so the strip rests exactly
        // at 0 there.
        if (position > 0 || offset > 0) {
            newScrollX -= this.scrollOffset;
        }
        // Skipping equal targets avoids repeated scrollTo calls while the pages scroll.
        if (newScrollX != this.lastScrollX) {
            this.lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /** After scrolling ends, only the pager's current tab shows selected. */
    public void onScrollIdle() {
        // Falls back to the stored position when no pager is set.
        int current = this.pager == null ? this.currentPosition : this.pager.getCurrentItem();
        for (int i = 0; i < this.tabsContainer.getChildCount(); i++) {
            setSelectedTabView(i, i == current ? 1f : 0f);
        }
    }

    /** Marks tab position as the current one at once (the pager was moved by code). */
    public void selectTab(int position) {
        this.currentPosition = position;
        // Resetting the offset makes onDraw put the indicator exactly under this tab rather than
        // between two tabs.
        this.currentPositionOffset = 0f;
        for (int i = 0; i < this.tabsContainer.getChildCount(); i++) {
            setSelectedTabView(i, i == position ? 1f : 0f);
        }
        offsetTab(position, 0);
        // Redraws so the indicator appears at the new position.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or before any tabs exist.
        if (isInEditMode() || this.tabCount == 0) {
            return;
        }
        final int height = getHeight();
        this.rectPaint.setColor(this.underlineColor);
        // The underline spans the whole tab row, which can be wider than the view itself.
        canvas.drawRect(0, height - this.underlineHeight, this.tabsContainer.getWidth(), height, this.rectPaint);

        View currentTab = this.tabsContainer.getChildAt(this.currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // While the pager scrolls toward the next page, the indicator's edges are linear
            // blends. At offset 0.25, between tabs with lefts 0 and 200, lineLeft is 0.25*200 +
            // 0.75*0 = 50. The last tab has no next tab, so it keeps its own edges.
            if (this.currentPositionOffset > 0f && this.currentPosition < this.tabCount - 1) {
                View nextTab = this.tabsContainer.getChildAt(this.currentPosition + 1);
                lineLeft = this.currentPositionOffset * nextTab.getLeft() + (1f - this.currentPositionOffset) * lineLeft;
                lineRight = this.currentPositionOffset * nextTab.getRight() + (1f - this.currentPositionOffset) * lineRight;
            }
            this.rectPaint.setColor(this.indicatorColor);
            canvas.drawRect(lineLeft, height - this.indicatorHeight, lineRight, height, this.rectPaint);
        }

        // A divider is drawn at the right edge of every tab except the last, inset by
        // dividerPadding at the top and bottom.
        if (this.dividerWidth > 0) {
            this.dividerPaint.setColor(this.dividerColor);
            for (int i = 0; i < this.tabCount - 1; i++) {
                View tab = this.tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), this.dividerPadding, tab.getRight(), height - this.dividerPadding, this.dividerPaint);
            }
        }
    }
}
