/*
 * Handles the result-stepping popup's buttons for BookSearchPopupMenu. Primary moves to the
 * previous match and secondary to the next, cancel shows the search panel again, and done reports
 * that the search is cleared.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.baidu.shucheng.reader.search.ChapterLoader;
import com.nd.android.pandareader.dudu.R;
import com.baidu.shucheng91.common.ToastHelper;

class PageNavigatorCallback implements ActionMenuCallback {
    final BookSearchPopupMenu popup;
    final ChapterLoader model;

    PageNavigatorCallback(BookSearchPopupMenu popup, ChapterLoader model) {
        this.popup = popup;
        this.model = model;
    }

    @Override
    public void onPrimary() {
        if (popup.selectedIndex > 0) {
            popup.navigateTo(popup.selectedIndex - 1);
        } else {
            ToastHelper.showShortResId(R.string.t5);
        }
    }

    final boolean moveNext() {
        // Stops at the last listed match: with 5 matches, index 4 cannot advance.
        if (popup.selectedIndex < popup.resultAdapter.getCount() - 1) {
            popup.navigateTo(popup.selectedIndex + 1);
            return true;
        }
        return false;
    }

    @Override
    public void onSecondary() {
        if (!moveNext()) {
            // At the end of the list, shows t5 if model.isLoaded() is true. Otherwise it calls
            // notifyLoaded and retries the move 10 ms later through ReachEndRunnable.
            if (model.isLoaded()) {
                ToastHelper.showShortResId(R.string.t5);
            } else {
                model.notifyLoaded();
                popup.postDelayed(new ReachEndRunnable(this), 10L);
            }
        }
    }

    @Override
    public void onCancel() {
        popup.show();
    }

    @Override
    public void onDone() {
        popup.callback.onCleared();
    }
}
