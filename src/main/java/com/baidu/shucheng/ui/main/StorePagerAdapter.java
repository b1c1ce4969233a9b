/*
 * Adapts the fixed list of store page views to the pager and supplies tab views to the tab strip.
 * instantiateItem sets a ScrollChangeListener for the page's position and, the first time a view
 * is seen, adds a loading overlay and a refresh controller. It then loads the page's URL and
 * attaches the view, and destroyItem detaches it again. The page view itself is the key object.
 */
package com.baidu.shucheng.ui.main;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.ui.common.WebRefreshController;
import com.baidu.shucheng.ui.view.webview.BaseWebView;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.pagerlib.TabViewFactory;
import com.baidu.wx.pagerlib.viewpager.ViewPagerCompat;
import com.nd.android.pandareader.dudu.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.support.v4.view.PagerAdapter;

public class StorePagerAdapter extends PagerAdapter implements TabViewFactory {

    public List<View> views;

    /**
     * Indexed by position for page titles and tab labels, so positions must stay within 0 to 4; a
     * larger index throws ArrayIndexOutOfBoundsException.
     */
    private final String[] titles = {"首页", "男频", "女频", "出版", "分类"};

    final BookStoreFragment fragment;

    /** Page views that already carry a loading overlay and refresh controller. */
    private final Set<View> wiredViews = new HashSet<View>();

    public StorePagerAdapter(BookStoreFragment fragment, List<View> pageViews) {
        this.fragment = fragment;
        this.views = pageViews;
        ApplicationInit.appContext.getResources();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPagerCompat pager = (ViewPagerCompat) container;
        pager.removeView(views.get(position));
    }

    @Override
    public void startUpdate(View container) {
        // nop
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = views.get(position);
        RefreshGroup refreshGroup = (RefreshGroup) view.findViewById(R.id.k9);
        BaseWebView webView = (BaseWebView) view.findViewById(R.id.k_);
        // Set on each instantiation with this position, so the page's scroll events update its own
        // tabStates entry.
        webView.setScrollChangedListener(new ScrollChangeListener(this, position));

        View tipView = view.findViewById(R.id.ka);
        // Top padding equal to topBarHeight offsets the tip by the header's height; setPadding
        // overwrites, so repeating it leaves the same padding.
        tipView.setPadding(0, fragment.topBarHeight, 0, 0);
        // Set.add returns false for a view already wired, so a page instantiated again does not
        // get a second loading layout or controller.
        if (wiredViews.add(view)) {
            LinearLayout loadingLayout = new LinearLayout(fragment.getFragmentActivity());
            setupLoadingLayout(loadingLayout, refreshGroup);
            new WebRefreshController(webView, null, refreshGroup,
                    loadingLayout, tipView).setupRefresh();
        }

        loadPage(webView, position);
        // The returned view is the key later passed to destroyItem and compared by identity in
        // isViewFromObject.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // nop
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(View container) {
        // nop
    }

    /**
     * Builds a vertical, centred overlay that fills refreshGroup and holds a square progress bar
     * sized by R.dimen.bg; it starts GONE.
     */
    private void setupLoadingLayout(LinearLayout loadingLayout, RefreshGroup refreshGroup) {
        int pixelSize = fragment.getResources().getDimensionPixelSize(R.dimen.bg);
        loadingLayout.setBackgroundColor(fragment.getResources().getColor(R.color.dv));
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        refreshGroup.addView(loadingLayout, params);
        refreshGroup.setMode(3);
        ProgressBar bar = new ProgressBar(fragment.getFragmentActivity());
        bar.setIndeterminateDrawable(fragment.getResources().getDrawable(R.drawable.da));
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.width = pixelSize;
        barParams.height = pixelSize;
        barParams.gravity = Gravity.CENTER;
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.addView(bar, barParams);
        loadingLayout.setVisibility(View.GONE);
    }

    private void loadPage(BaseWebView webView, int position) {
        String url = UrlBuilder2.getTypeUrl(position);
        // A null or empty URL leaves the web view untouched, and a page already showing the same
        // URL is not reloaded when re-instantiated.
        if (!TextUtils.isEmpty(url)) {
            if (!url.equals(webView.getUrl())) {
                webView.loadUrlTagged(url, true);
            }
        }
    }

    @Override
    public View createView(ViewGroup container, int position) {
        View tabView = LayoutInflater.from(container.getContext()).inflate(R.layout.g4, null, false);
        TextView text = (TextView) tabView.findViewById(R.id.a58);
        if (text != null) {
            text.setText(titles[position]);
        }
        return tabView;
    }
}
