/*
 * Four-page swipeable bookshelf guide. inflatePages builds the page views in a fixed order and
 * keeps references to their images. As the pager scrolls, ShelfGuideTransformer looks up each
 * page's index in pageViews and moves those images using computeFraction. The close image on the
 * last page finishes the activity, and onPause stores the current device code through
 * GuidePreferences, which clears isCodeChanged.
 */
package com.baidu.shucheng91.common.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.shucheng.ui.base.BaseFragment;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.List;

public class ShelfGuideActivity extends AbstractShelfGuide {

    /**
     * Order matters: the transformer maps indexes 0 to 3 to a separate animation each.
     */
    List<View> pageViews = new ArrayList<View>();

    ImageView imageOne, imageTwoLeft, imageTwoRight, imageThree, imageFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f8);

        initViews();
    }

    private void initViews() {
        inflatePages();
        setupPager();
    }

    private void inflatePages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View pageOne = inflater.inflate(R.layout.ed, null, false);
        imageOne = (ImageView) pageOne.findViewById(R.id.zu);
        View pageTwo = inflater.inflate(R.layout.ee, null, false);
        imageTwoLeft = (ImageView) pageTwo.findViewById(R.id.zv);
        imageTwoRight = (ImageView) pageTwo.findViewById(R.id.zw);
        View pageThree = inflater.inflate(R.layout.ef, null, false);
        imageThree = (ImageView) pageThree.findViewById(R.id.zx);
        View pageFour = inflater.inflate(R.layout.eg, null, false);
        imageFour = (ImageView) pageFour.findViewById(R.id.zy);

        ImageView close = (ImageView) pageFour.findViewById(R.id.zz);
        // closeListener is a field initializer, so it is already set by the time onCreate reaches
        // here.
        close.setOnClickListener(closeListener);

        pageViews.add(pageOne);
        pageViews.add(pageTwo);
        pageViews.add(pageThree);
        pageViews.add(pageFour);
    }

    private void setupPager() {
        ViewPager pager = (ViewPager) findViewById(R.id.a2l);
        // Passing true draws the pages in reverse order.
        pager.setPageTransformer(true, new ShelfGuideTransformer(this));
        pager.setAdapter(new GuidePagerAdapter(this, pageViews));
        // A limit of 4 keeps all four pages attached, so their images stay available to the
        // transformer.
        pager.setOffscreenPageLimit(4);
    }

    private View.OnClickListener closeListener = new CloseGuideListener(this);

    @Override
    protected void onPause() {
        super.onPause();
        GuidePreferences.getInstance().saveGuideCode();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a9, R.anim.a9);
    }

    @Override
    void launchGuide(BaseFragment fragment) {
        Activity activity = fragment.getFragmentActivity();
        // Request code 1220 is what the calling activity's onActivityResult receives.
        activity.startActivityForResult(new Intent(activity, ShelfGuideActivity.class), 1220);
    }

    @Override
    Class getGuideClass() {
        return ShelfGuideActivity.class;
    }

    // How far a page is in view: 1 when centered, falling toward 0 one page away
    float computeFraction(float raw) {
        // The remainder keeps the sign of raw. For example, 0.3 gives 0.7, -0.3 gives 0.7, and
        // whole values such as 0 or 1 give 1.
        float intpart = raw % 1.0f;
        return intpart > 0 ? 1.0f - intpart : intpart + 1.0f;
    }
}
