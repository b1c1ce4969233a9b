/*
 * Runs 300 ms after a page selection to bring the shared header in line with the state recorded
 * for that page.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;

class TabAnimationTask implements Runnable {

    final BookStoreFragment fragment;

    private int tabIndex;

    TabAnimationTask(BookStoreFragment fragment) {
        this.fragment = fragment;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        int state = fragment.tabStates[tabIndex];
        // VISIBLE counts as shownState, anything else as hiddenState. When this matches the page's
        // entry nothing runs; otherwise the page's entry picks the animator, e.g. hiddenState with
        // a visible header starts hideAnimator.
        int invisibleState = fragment.hideableView.getVisibility() == View.VISIBLE ? fragment.shownState : fragment.hiddenState;
        if (state == invisibleState) {
            return;
        }
        fragment.tabStates[tabIndex] = state;

        if (fragment.tabStates[tabIndex] == fragment.shownState) {
            fragment.showAnimator.start();
        } else {
            fragment.hideAnimator.start();
        }
    }
}
