/*
 * Walks up the scroll view's ancestors and stores the nearest ListView in the scroll view's
 * listView field, which dispatchTouchEvent uses for the vertical handoff.
 */
package com.baidu.shucheng.ui.view.linearlayout;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

class ListViewFinder implements Runnable {

    final CustomHorizontalScrollView scrollView;

    ListViewFinder(CustomHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        ViewParent parent = scrollView.getParent();
        while (true){
            // The walk stops at a null or non-ViewGroup parent, leaving listView unchanged.
            if (!(parent instanceof ViewGroup)) break;

            if (parent instanceof ListView) {
                scrollView.listView = (ListView) parent;
                break;
            }

            parent = parent.getParent();
        }

    }
}
