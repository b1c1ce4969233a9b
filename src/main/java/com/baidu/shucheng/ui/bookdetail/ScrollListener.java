/*
 * Drives the detail header's collapse effect from list scrolling. Each onScroll measures how far
 * the header has moved on screen. It then slides and recolors the book name toward the title's
 * position, fades in the top bar, and sets the status bar mode and the four tabs' selected
 * percent. The palette handlers also call it with zero arguments, which works because only the
 * header position is read.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatusBarUtils;

class ScrollListener implements AbsListView.OnScrollListener {
    final BaseBookDetailActivity activity;

    ScrollListener(BaseBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // While the activity's ignoreScroll flag is set, all header updates are suspended.
        if (activity.ignoreScroll) {
            return;
        }

        float scrollY = 0;
        int[] pos = new int[2];
        activity.headerView.getLocationOnScreen(pos);

        scrollY = pos[1];

        // Without immersive mode on KitKat or later, the status bar height is subtracted from the
        // header's screen position.
        if (!CommonUtils.isKitKatOrLater() || !activity.isImmersiveMode()) {
            scrollY -= activity.statusBarHeight;
        }

        scrollY = Math.abs(scrollY);

        updateTitleTextTransition(scrollY);
        updateTitleBarAlpha(scrollY);
    }

    private void updateTitleBarAlpha(float scrollY) {
        int titleBarHeight = activity.topBar.getHeight();
        int headerHeight = activity.headerView.getHeight();
        // percent is the share of the collapsible height that has been scrolled, e.g. 150 px
        // scrolled with a 400 px header and a 100 px bar gives 0.5.
        float percent = scrollY * 1.0f / (headerHeight - titleBarHeight);
        Drawable bg = activity.topBar.getBackground();

        // !(percent >= 0) also rejects NaN, which occurs when the header and bar heights are equal
        // and scrollY is 0; once past 1 with the first tab already full, nothing more is updated.
        if (!(percent >= 0) || (percent > 1 && activity.firstTab.getSelectedPercent() == 1f)) {
            return;
        }

        if (percent > 1) {
            percent = 1;
        }

        if (bg != null) {
            bg.setAlpha((int) (percent * 255));
        }
        // The light status bar mode is used only while the bar is still partly transparent over a
        // dark cover.
        if ((percent != 1) && activity.isDarkCover) {
            StatusBarUtils.setStatusBarMode(activity, activity.getStatusBarLightMode());
        }else {
            StatusBarUtils.setStatusBarDefault(activity);
        }

        activity.firstTab.setSelectedPercent(percent);
        activity.secondTab.setSelectedPercent(percent);
        activity.thirdTab.setSelectedPercent(percent);
        activity.discountTab.setSelectedPercent(percent);
    }

    private void updateTitleTextTransition(float scrollY) {
        // Both positions are recorded by posted runnables after layout; until all four coordinates
        // are nonzero, the transition is skipped.
        if (activity.firstLocation[0] == 0 || activity.secondLocation[0] == 0
                || activity.firstLocation[1] == 0 || activity.secondLocation[1] == 0) {
            return;
        }
        float dx = activity.firstLocation[0] - activity.secondLocation[0];
        // dx is the horizontal gap between the name's two positions; dy is the fraction of their
        // vertical distance covered by the scroll.
        float dy = Math.abs(scrollY / (activity.firstLocation[1] - activity.secondLocation[1] + 0f));

        if (!(dy >= 0) || (dy > 1 && activity.titleText.getVisibility() == View.VISIBLE)) {
            return;
        }

        if (dy > 1) {
            dy = 1;
        }

        // At full progress the title text takes the name's place; below that, the name stays
        // visible and the title is hidden.
        if (dy == 1) {
            if (activity.titleText.getVisibility() != View.VISIBLE) {
                activity.titleText.setVisibility(View.VISIBLE);
            }
            if (activity.nameText.getVisibility() != View.INVISIBLE) {
                activity.nameText.setVisibility(View.INVISIBLE);
            }
        } else {
            if (activity.titleText.getVisibility() != View.INVISIBLE) {
                activity.titleText.setVisibility(View.INVISIBLE);
            }
            if (activity.nameText.getVisibility() != View.VISIBLE) {
                activity.nameText.setVisibility(View.VISIBLE);
            }
        }
        // E.g. at dy 0.5 the name shifts left by half of dx, grows to size 17 and takes a color
        // halfway between white and highlightColor.
        activity.nameText.setTranslationX(-dx * dy);
        activity.nameText.setTextSize(16.0f + 2.0f * dy);
        activity.nameText
                .setTextColor(((Integer) activity.argbEvaluator.evaluate(dy, Color.WHITE, activity.highlightColor))
                        .intValue());
    }
}
