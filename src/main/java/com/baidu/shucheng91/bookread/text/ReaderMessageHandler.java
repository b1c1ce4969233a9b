/*
 * Dispatches reader UI messages on the creating thread's looper, but only while the activity's
 * isEnable flag is set. Codes 1, 2, 4, 5 and 9 have actions, and all other codes are ignored. Code
 * 5 may log a stats event, then either posts event 5 again, jumps to the next chapter, or only
 * redraws.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.stats.agent.StatsAgent;
import com.baidu.shucheng91.bookread.vipimage.VipImage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

class ReaderMessageHandler extends Handler {
    final TextViewerActivity activity;

    ReaderMessageHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // While the flag is off, every message is dropped, including ones queued earlier.
        if (!activity.isEnable) {
            return;
        }
        switch (message.what) {
            case 1:
                activity.showMenu();
                break;
            case 2:
                // Codes 2 and 4 both only redraw, and they expect readPanel to be non-null.
                activity.readPanel.invalidate();
                break;
            case 4:
                activity.readPanel.invalidate();
                break;
            case 5:
                // The event is logged only if no jump was already logged, page-turn animation is
                // on, and isIntervalElapsed(1000) passes. The flag is then cleared so that the
                // next jump can be logged.
                if (!TextViewerActivity.chapterJumpLogged && SettingPrefs.isPageTurnAnimated()
                        && CommonUtils.isIntervalElapsed(1000)) {
                    StatsAgent.onEvent(activity, "reader_jumpChapter_sliding");
                }
                TextViewerActivity.chapterJumpLogged = false;
                // In simple text mode, event 5 is posted again and the panel redraws, with no
                // jump.
                if (activity.isSimpleTextMode()) {
                    TextViewerActivity.postEvent(activity, 5);
                    activity.readPanel.invalidate();
                } else {
                    // With no panel, a busy panel or an advance pending, the code only redraws if
                    // a panel exists.
                    if (activity.readPanel == null
                            || activity.readPanel.isBusy() || activity.pendingAdvance) {
                        if (activity.readPanel != null) {
                            activity.readPanel.invalidate();
                        }
                    } else if (activity.isScrollMode()) {
                        TextViewerActivity.postEvent(activity, 5);
                        ToastHelper.showShortResId(R.string.jf);
                    } else {
                        TextViewerActivity.jumpToChapter(activity, true, 0, true, true, false);
                    }
                }
                break;
            case 9:
                // Only a String payload, used as the image's absolute path, opens VipImage for
                // result 1237. Any other payload is ignored.
                if (message.obj != null && message.obj instanceof String) {
                    Intent nextIntent = new Intent(activity, VipImage.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("absolutePath", (String) message.obj);
                    bundle.putString("from", "TextViewer");

                    nextIntent.putExtras(bundle);
                    activity.startActivityForResult(nextIntent, 1237);
                }
                break;
        }
    }
}
