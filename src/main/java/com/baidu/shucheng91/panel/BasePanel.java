package com.baidu.shucheng91.panel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nd.android.pandareader.dudu.R;

/**
 * Base for screen panels that belong to an Activity. All lifecycle and menu hooks are empty or
 * return false, and subclasses supply the view through getPanelView. show, hide and isShowing read
 * only that view's visibility, so they have no effect while it returns null. The activity field
 * must be set before an animated hide, which PanelFactory does before calling onPanelCreate.
 */
public class BasePanel {

    public Activity activity;

    protected void onPanelCreate(Bundle savedInstanceState) {
    }

    /**
     * One listener instance serves every animated hide of this panel.
     */
    private Animation.AnimationListener animationListener = new PanelHideListener(this);

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onCreateMenu(Menu menu) {
        return false;
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    public void onRefresh() {
    }

    public View getPanelView() {
        return null;
    }

    /**
     * Only makes the view visible when it exists and is not already visible.
     */
    public void show() {
        View panelView = getPanelView();
        if (panelView != null && panelView.getVisibility() != View.VISIBLE) {
            panelView.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Always hides without animation.
     */
    public final void hide() {
        hideView(false);
    }

    public void hideView(boolean animated) {
        View panelView = getPanelView();
        if (panelView != null && panelView.getVisibility() != View.GONE) {
            // The animated path does not change visibility here; it only starts the animation
            // loaded with activity as the Context.
            if (animated) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.ak);
                animation.setAnimationListener(animationListener);
                panelView.startAnimation(animation);
            } else {
                panelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when a view exists and is VISIBLE. INVISIBLE and GONE both count as not showing.
     */
    public final boolean isShowing() {
        View panelView;
        return (panelView = getPanelView()) != null && panelView.getVisibility() == View.VISIBLE;
    }
}
