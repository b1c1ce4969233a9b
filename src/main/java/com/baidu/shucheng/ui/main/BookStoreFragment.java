/*
 * Shows the book store as five swipeable web pages under a header, topView, that slides out of
 * view while a page is scrolled down past a threshold and returns when it is scrolled back up. The
 * constructor builds hideAnimator and showAnimator from topBarHeight, and onViewCreated configures
 * them before building the pager, adapter and tab strip. Per-page scroll listeners record a
 * request in tabStates and start the shared animators. StorePageChangeListener then posts
 * TabAnimationTask so the header matches the newly selected page, and the back key walks the
 * current page's web history first.
 */
package com.baidu.shucheng.ui.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.shucheng.ad.AdDismissListener;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.SearchActivity;
import com.baidu.pagerlib.PagerSlidingTabStrip;
import com.baidu.pagerlib.TabSelectionListener;
import com.baidu.wx.pagerlib.viewpager.ViewPagerCompat;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import cn.stats.agent.StatsAgent;

import java.util.ArrayList;
import java.util.List;

public class BookStoreFragment extends BaseFragment implements View.OnClickListener, AdDismissListener {

    public static BookStoreFragment newInstance() {
        return new BookStoreFragment();
    }

    ViewPagerCompat viewPager;
    private List<View> pageViews;
    View hideableView;

    private int selectedTab = 0;

    /**
     * Marker values kept in tabStates: shownState means the page last asked for a visible header,
     * hiddenState that it asked for the header slid away.
     */
    int shownState = 1;
    int hiddenState = 2;
    /**
     * One entry per store page, indexed by pager position and filled with shownState by
     * initAnimators; its length of 5 must match the five page views and titles.
     */
    int[] tabStates;

    /**
     * Shared by every page; ShowAnimatorListener rewrites showAnimator's start value on each
     * start, so a slide-in can begin where an interrupted slide-out stopped.
     */
    ValueAnimator hideAnimator;
    ValueAnimator showAnimator;

    /**
     * 允许的拖动距离
     */
    int overflingDistance;

    View topView;

    /**
     * A field initializer, so it is computed before the constructor body that the animators need
     * it in, and it requires ApplicationInit.appContext to be set already.
     */
    int topBarHeight = CommonUtils.dipToPixels(ApplicationInit.appContext, 49);


    /**
     * Hide animates translationY from 0 to -topBarHeight and show does the reverse; with
     * topBarHeight 98 the header travels 98 pixels each way.
     */
    public BookStoreFragment() {
        hideAnimator = ValueAnimator.ofInt(0, -topBarHeight);
        showAnimator = ValueAnimator.ofInt(-topBarHeight, 0);
    }

    TabAnimationTask tabAnimationTask = new TabAnimationTask(this);
    Runnable selectTabTask = new SelectTabTask(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cd, container, false);
    }

    /**
     * initAnimators runs before initViews so tabStates and the animator listeners exist before the
     * adapter wires any page's scroll listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        overflingDistance = ViewConfiguration.get(view.getContext()).getScaledOverflingDistance();
        initAnimators();

        initViews(view);
    }

    private void initViews(View rootView) {
        // 隐藏的topview
        hideableView = rootView.findViewById(R.id.qp);
        rootView.findViewById(R.id.qv).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.qu)).setText(R.string.aw);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.e9);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.n3);
        imageView.setOnClickListener(this);

        viewPager = (ViewPagerCompat) rootView.findViewById(R.id.qn);
        // With five pages a limit of 5 keeps every page within range of any current page, so all
        // five are instantiated and none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(5);
        topView = rootView.findViewById(R.id.qo);
        BaseActivity activity = (BaseActivity) getFragmentActivity();
        activity.updateTopView(topView, viewPager);
        PagerSlidingTabStrip mPagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.qx);
        mPagerSlidingTabStrip.setOnTabSelectedListener(createTabListener());
        // The same layout inflated five times gives each tab its own independent web view; the
        // count must stay in step with tabStates and the adapter's titles.
        pageViews = new ArrayList<>();
        LayoutInflater inflater = getFragmentActivity().getLayoutInflater();
        pageViews.add(inflater.inflate(R.layout.b6, null));
        pageViews.add(inflater.inflate(R.layout.b6, null));
        pageViews.add(inflater.inflate(R.layout.b6, null));
        pageViews.add(inflater.inflate(R.layout.b6, null));
        pageViews.add(inflater.inflate(R.layout.b6, null));

        StorePagerAdapter storePagerAdapter = new StorePagerAdapter(this, pageViews);

        viewPager.setAdapter(storePagerAdapter);
        mPagerSlidingTabStrip.setViewPager(viewPager);

        // Converts 4 dp to pixels using the display density, e.g. 8 pixels at density 2, for the
        // gap between pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        viewPager.setCurrentItem(0);

        mPagerSlidingTabStrip.setOnPageChangeListener(new StorePageChangeListener(this));
    }

    public void initAnimators() {
        tabStates = new int[5];
        for (int i = 0; i < tabStates.length; i++) {
            tabStates[i] = shownState;
        }

        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(new HideAnimatorUpdateListener(this));
        hideAnimator.addListener(new HideAnimatorListener(this));

        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(new ShowAnimatorUpdateListener(this));
        showAnimator.addListener(new ShowAnimatorListener(this));
    }

    @Override
    public void onAdDismiss() {
        Logger.e("BookStoreFragment onPullAd");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Back is consumed only when the current page's web view has history to return to; otherwise
     * false reports it unhandled. Menu is always consumed without action, and other keys go to the
     * base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageViews != null && viewPager != null && pageViews.size() > viewPager.getCurrentItem()) {
                View view = pageViews.get(viewPager.getCurrentItem());
                if (view != null) {
                    BaseWebView webView = (BaseWebView) view.findViewById(R.id.k_);
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
            }

            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public TabSelectionListener createTabListener() {
        return new SearchTabListener(this);
    }

    /**
     * The search icon from initViews registers this listener; a click logs an event and opens
     * SearchActivity with a null argument.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e9: {
                StatsAgent.onEvent(getFragmentActivity(), "search_store_click");
                SearchActivity.start(v.getContext(), null);
                break;
            }
        }
    }
}
