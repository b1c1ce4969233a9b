package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.bookread.text.textpanel.ToggleOption;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.util.CommonUtils;

/**
 * Toggle backed by the per-book loaded flag in readerLock. Changing it also sends the new setting
 * to the server.
 */
class ThemeToggleCallback implements ToggleOption {

    final TextViewerActivity activity;

    ThemeToggleCallback(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean isEnabled() {
        // Every readerLock read is wrapped in open/close, with close in finally so the database is
        // released even if the read throws.
        activity.readerLock.open(activity);
        try {
            return activity.readerLock.isAutoBuy(activity.getBookId());
        } finally {
            activity.readerLock.close();
        }
    }

    @Override
    public void setEnabled(boolean autoLoad) {
        // The auto-buy preference is written before the lock is taken.
        CommonUtils.setBookAutoBuy(autoLoad);
        activity.readerLock.open(activity);
        requestBookData(autoLoad);
        try {
            activity.readerLock.setAutoBuy(activity.getBookId(), autoLoad);
            // Enabling drops the cached purchase pages so they are built again (and bought
            // automatically). Disabling redraws the special pages and re-applies the theme. A
            // redraw follows either way.
            if (autoLoad) {
                activity.readPanel.clearBuyPages();
            } else {
                activity.readPanel.refreshTitlePages();
                activity.readPanel.refreshBackground();
            }
            activity.readPanel.invalidate();
        } finally {
            activity.readerLock.close();
        }
    }

    /**
     * The request's reply is handled by DataPullCallback, which drops both the result and any
     * error.
     */
    private void requestBookData(boolean enable) {
        String url = UrlBuilder.getAutoPayUrl(activity.getBookId(), enable);
        activity.dataLoader.loadAsync(RequestType.QT, 0, url,
                BdwxResponse.class, null,
                null, new DataPullCallback(this), true, true);
    }
}
