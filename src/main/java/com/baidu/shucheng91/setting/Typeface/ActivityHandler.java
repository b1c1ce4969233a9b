/*
 * Runs the typeface screen's UI steps on the main looper by message code, while heavy loading goes
 * to TaskExecutor. Code 1000 starts a background LoadEntitiesRunnable, and 1300 and 1400 show and
 * hide the waiting indicator. 1096 gives the adapter the loaded entities and loadLimit, and 1900
 * detaches the scroll listener. 1200, posted after unpacking, toasts its text and then reloads.
 */
package com.baidu.shucheng91.setting.Typeface;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng.common.TaskExecutor;

class ActivityHandler extends Handler
{
    final TypefaceActivity activity;
    
    ActivityHandler(final TypefaceActivity activity, final Looper looper) {
        super(looper);
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 1000: {
                TaskExecutor.execute(new LoadEntitiesRunnable(this));
                break;
            }
            case 1200: {
                final Object obj = message.obj;
                if (obj != null && obj instanceof String) {
                    final String s;
                    // Only a non-empty String payload is toasted; the reload below runs either
                    // way.
                    if (!TextUtils.isEmpty(s = (String)obj)) {
                        ToastHelper.showShort(s);
                    }
                }
                TypefaceManager.clearCache();
                // The cache is cleared and refilled with a first page of 10 before the 1000 load,
                // so a font that was just unpacked is read afresh.
                TypefaceManager.loadEntities(10, false);
                this.activity.handler.sendEmptyMessage(1000);
                break;
            }
            case 1096: {
                if (this.activity.adapter != null) {
                    this.activity.adapter.setMaxCount(this.activity.loadLimit);
                    this.activity.adapter.setEntities(this.activity.entities);
                    this.activity.adapter.notifyDataSetChanged();
                }
                // Clearing loading lets ScrollListener page again; 1400 then hides the indicator.
                this.activity.loading = false;
                if (this.activity.handler != null) {
                    this.activity.handler.sendEmptyMessage(1400);
                    break;
                }
                break;
            }
            case 1300: {
                this.activity.showWaiting(true, 0);
                break;
            }
            case 1400: {
                this.activity.hideWaiting();
                break;
            }
            case 1900: {
                if (this.activity.listView != null) {
                    // With no listener, onScroll no longer raises loadLimit, so paging stops after
                    // a short page.
                    this.activity.listView.setOnScrollListener(null);
                    break;
                }
                break;
            }
        }
    }
}
