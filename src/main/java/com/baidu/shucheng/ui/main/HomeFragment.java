/*
 * Hosts the home screen: a pager whose positions 0 to 2 hold the bookshelf, book store and
 * personal center fragments, a tab strip, a bottom action bar driven by the bookshelf's pending
 * files, and an update tip inside a tab. onViewCreated must run first because every view lookup
 * reads the root stored there. It builds the adapter, picks the start page, wires the bar and
 * registers a local patch receiver that onDestroy removes. Key, touch, start and activity-result
 * events go to the page fragment now shown, found by its pager tag.
 */
package com.baidu.shucheng.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng.ad.AdDismissListener;
import com.baidu.shucheng.ui.base.BaseFragment;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng.updatemgr.UpdateManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.pagerlib.PagerSlidingTabStrip;
import com.baidu.pagerlib.TabView;
import com.baidu.wx.pagerlib.adapter.FragmentNameHelper;
import com.baidu.wx.pagerlib.viewpager.ViewPagerCompat;
import com.nd.android.pandareader.dudu.R;

public class HomeFragment extends BaseFragment {
    ViewPagerCompat pager;
    private HomePagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabStrip;

    /**
     * Starts true. When it is false, onResume schedules ActivityDismissRunnable after 500 ms.
     */
    boolean scrollable;
    private BroadcastReceiver patchReceiver;
    private View rootView;
    View tipView;
    /**
     * Starts true and serves as a one-shot guard: checkUpdateTip clears it the first time it shows
     * the tip, so this instance never shows the tip again.
     */
    private boolean tipShown;
    FrameLayout placeholderView;

    LinearLayout bottomLayout;
    private Button addButton;
    private Button renameButton;
    private Button openButton;
    private RelativeLayout shelfLayout;
    private TextView countText;
    private Animation hideAnimation;
    private Animation showAnimation;

    public static boolean firstLaunch = true;

    public HomeFragment() {
        tipShown = true;
        scrollable = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.cf, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        rootView = view;
        // findView reads rootView, so rootView must be assigned before any lookup.
        placeholderView  = (FrameLayout)findView(R.id.r2);
        tabStrip = (PagerSlidingTabStrip)findView(R.id.r3);
        pager  = (ViewPagerCompat)findView(R.id.r1);
        // A limit of 3 keeps up to three pages on each side alive, so with pages 0 to 2 none is
        // destroyed when the user swipes.
        pager.setOffscreenPageLimit(3);
        pagerAdapter = new HomePagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        // When getArguments() is non-null, the start page comes from its "pager_index" entry, with 0 as the
        // default.
        if (getArguments() != null) {
            pager.setCurrentItem(getArguments().getInt("pager_index", 0));
        } else {
            pager.setCurrentItem(0);
        }

        initButtons();
        // A receiver from an earlier view creation is removed first, so recreating the view never
        // leaves two registrations.
        if (patchReceiver != null) {
            LocalBroadcastManager.getInstance(ApplicationInit.appContext).unregisterReceiver(patchReceiver);
        }
        patchReceiver = new HomeReceiver(this);
        // Registered here and unregistered in onDestroy(). The two must stay paired or the receiver
        // outlives the view.
        LocalBroadcastManager.getInstance(ApplicationInit.appContext).registerReceiver(patchReceiver, new android.content.IntentFilter("com.baidu.shucheng.ACTION_ON_PATCH_UPDATED"));
        tabStrip.setOnPageChangeListener(new HomePageChangeListener(this));
    }

    /**
     * Both the shelf area and the open button use one BookshelfClickListener. The add and rename
     * buttons each get their own listener.
     */
    private void initButtons(){
        bottomLayout = (LinearLayout)findView(R.id.r4);
        countText = (TextView)findView(R.id.e1);
        BookshelfClickListener shelfListener = new BookshelfClickListener(this);

        shelfLayout =  (RelativeLayout)findView(R.id.r6);
        shelfLayout.setOnClickListener(shelfListener);
        openButton = ((Button)findView(R.id.r7));
        addButton = ((Button)findView(R.id.fq));
        openButton.setOnClickListener(shelfListener);
        addButton.setOnClickListener(new HomeFragmentClickListener(this));
        renameButton = ((Button)findView(R.id.r5));
        renameButton.setOnClickListener(new HomeShelfClickListener(this));
        loadAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A gone placeholder is shown again 300 ms later.
        if (placeholderView.getVisibility() == View.GONE) {
            placeholderView.postDelayed(new ShowHomeViewRunnable(this), 300L);
        }
        // Runs only when scrolling is disabled and the activity is still there. The activity is
        // captured now, not when the runnable fires.
        if (pager != null && !isScrollable() && !isActivityGone()) {
            FragmentActivity activity = getFragmentActivity();
            pager.postDelayed(new ActivityDismissRunnable(this, activity), 500L);
        }
    }

    /**
     * Shows the tip when a patch is available and the tip view exists, but only on the first such
     * call. With no activity or no patch it hides the tip instead.
     */
    public void checkUpdateTip() {
        FragmentActivity activity = getFragmentActivity();
        if (activity != null && UpdateManager.isPatchAvailable(activity)) {
            if (tipShown && tipView != null) {
                tipShown = false;
                setTipVisibility(View.VISIBLE);
            }
        } else {
            hideTip();
        }
    }

    // Changes the tip's visibility and redraws the enclosing tab.
    private void setTipVisibility(int visibility) {
        // tipView must be non-null; both callers check this before calling.
        tipView.setVisibility(visibility);
        ViewParent viewParent = tipView.getParent();
        // Walks up the parents to the first TabView, then clears its drawable cache and
        // invalidates it so the tab redraws. A parent that is not a ViewGroup ends the walk with
        // no redraw.
        while (viewParent != null) {
            if (viewParent instanceof TabView) {
                ((TabView)viewParent).clearDrawableCache();
                ((TabView)viewParent).invalidate();
                return;
            } else if (viewParent instanceof ViewGroup) {
                viewParent = viewParent.getParent();
            } else {
                return;
            }
        }
    }

    final void hideTip() {
        // Skips the tab redraw when there is no tip or it is already gone.
        if (tipView != null && tipView.getVisibility() != View.GONE) {
            setTipVisibility(View.GONE);
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * Only the hide animation gets a listener; hideBottomBar starts that animation and changes no
     * visibility itself.
     */
    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.au);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.x);
        hideAnimation.setAnimationListener(new HomeAnimationListener(this));
    }

    public void refreshBookshelfState() {
        int shelfSize = BookshelfManager.getInstance().getPendingFiles().size();
        // With an empty shelf every button is disabled and the count becomes INVISIBLE, which
        // keeps its layout space.
        if (shelfSize == 0) {
            addButton.setEnabled(false);
            renameButton.setEnabled(false);
            openButton.setEnabled(false);
            shelfLayout.setEnabled(false);
            countText.setVisibility(View.INVISIBLE);
        } else {
            // Add is enabled below 100 items and rename only for exactly 1. For example, 1 item
            // enables all buttons, 5 disables rename, and 120 disables add and rename.
            addButton.setEnabled(shelfSize < 100);
            renameButton.setEnabled(shelfSize == 1);
            openButton.setEnabled(true);
            shelfLayout.setEnabled(true);
            countText.setVisibility(View.VISIBLE);
        }

        // 100 or more shows ".." instead of the number, so 150 shows "..". An empty shelf still
        // sets "0", though the text is hidden.
        String countString = shelfSize >= 100 ? ".." : String.valueOf(shelfSize);
        countText.setText(countString);
    }

    public void showBottomBar() {
        bottomLayout.startAnimation(showAnimation);
        bottomLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the tab strip's space in the layout.
        tabStrip.setVisibility(View.INVISIBLE);
    }

    public void hideBottomBar() {
        bottomLayout.startAnimation(hideAnimation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start lets the page now shown react through onAdDismiss, if that page implements
        // AdDismissListener.
        refreshCurrentPage();
    }

    final void refreshCurrentPage() {
        BaseFragment baseFragment = getCurrentFragment();
        if (baseFragment instanceof AdDismissListener) {
            ((AdDismissListener)baseFragment).onAdDismiss();
        }
    }

    /**
     * Usable only after onViewCreated has stored rootView; an earlier call throws a
     * NullPointerException.
     */
    private View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On the first attach, pager is still null because onViewCreated has not run yet. On a
        // later attach, the "pager_index" argument (defaulting to the current page) moves the
        // pager only when it differs.
        if (pager != null && getArguments() != null) {
            int currentIdx = getArguments().getInt("pager_index", pager.getCurrentItem());
            if (currentIdx != pager.getCurrentItem()) {
                pager.setCurrentItem(currentIdx);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        BaseFragment baseFragment = getCurrentFragment();
        if (baseFragment == null || !baseFragment.onKeyDown(keyCode, keyEvent)) {
            // The current page handles the key first. Back on the second page
            // returns to the first page instead of leaving.
            if (keyCode == KeyEvent.KEYCODE_BACK && isOnSecondPage()) {
                selectFirstPage(true);
            } else {
                handled = super.onKeyDown(keyCode, keyEvent);
            }
        }
        return handled;
    }

    private Fragment findFragmentByTag(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    public BaseFragment getCurrentFragment() {
        // The fragment is found by the tag built from the pager id and position. It is null if
        // that page's fragment has not been created.
        return (BaseFragment)findFragmentByTag(FragmentNameHelper.makeFragmentName(R.id.r1, pager.getCurrentItem()));
    }

    public boolean isOnFirstPage() {
        return pager != null && pager.getCurrentItem() == 0;
    }

    public boolean isOnSecondPage() {
        return pager != null && pager.getCurrentItem() == 1;
    }

    public boolean isOnThirdPage() {
        return pager != null && pager.getCurrentItem() == 2;
    }

    public BookStoreFragment getSecondPage() {
        // This and the two getters below rely on the adapter order: 0 bookshelf, 1 book store, 2
        // personal center.
        return (BookStoreFragment)findFragmentByTag(FragmentNameHelper.makeFragmentName(R.id.r1, 1L));
    }

    public BookshelfFragment getFirstPage() {
        return (BookshelfFragment)findFragmentByTag(FragmentNameHelper.makeFragmentName(R.id.r1, 0L));
    }

    public PersonalCenterFragment getThirdPage() {
        return (PersonalCenterFragment)findFragmentByTag(FragmentNameHelper.makeFragmentName(R.id.r1, 2L));
    }

    /**
     * The null check covers calls made before onViewCreated has set the pager.
     */
    public void selectFirstPage(boolean animate) {
        if (pager != null) {
            pager.setCurrentItem(0, animate);
        }
    }

    public void selectSecondPage(boolean animate) {
        if (pager != null) {
            pager.setCurrentItem(1, animate);
        }
    }

    @Override
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        BaseFragment baseFragment = getCurrentFragment();
        // The current page handles the touch first. The base class gets it only if there is no
        // page or the page returns false.
        return baseFragment != null && baseFragment.handleTouchEvent(motionEvent) || super.handleTouchEvent(motionEvent);
    }

    public void selectPage(int page) {
        // Always animates the page change.
        setCurrentPage(page, true);
    }

    public void setCurrentPage(int page, boolean animate) {
        if (pager != null) {
            pager.setCurrentItem(page, animate);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page now shown receives the result; other pages never see it.
        BaseFragment baseFragment = getCurrentFragment();
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWaitingChanged(boolean enabled) {
        if (pager != null) {
            // The flag goes straight to the pager's scrolling and leaves the scrollable field
            // unchanged.
            pager.setCanScroll(enabled);
        }
    }

    public void setRootVisibility(int visibility) {
        // Once the root is visible, this call leaves it unchanged, so it cannot hide
        // the root.
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(visibility);
        }
    }

    public ViewPagerCompat getPager() {
        return pager;
    }

    public PagerSlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than when the view is destroyed keeps one receiver across view
        // recreations, which onViewCreated replaces each time.
        LocalBroadcastManager.getInstance(ApplicationInit.appContext).unregisterReceiver(patchReceiver);
        super.onDestroy();
    }
}
