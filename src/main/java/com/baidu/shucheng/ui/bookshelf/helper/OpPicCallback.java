/*
 * Turns the loaded operation picture into the old-user popup. It builds the view and dialog
 * through OperationHelper, shows the dialog, and records a view event.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareaderlib.util.Logger;

//老用户运营图片加载回调
class OpPicCallback implements DrawableCallback {

    final OperationHelper helper;

    OpPicCallback(OperationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPulled(int tag, Drawable drawable, String url) {
        Logger.debug("getOldUserDialogPic  onPulled");
        try {
            Activity activity = helper.activityRef.get();
            // If the activity was collected, or the drawable is missing or recycled, no popup is
            // shown and nothing is reported.
            if (activity == null || BitmapUtil.isDrawableNullOrRecycled(drawable))
                return;
            View view = helper.createOpView(activity, drawable);
            // The dialog is stored on the helper so onClick and dismissOpDialog can close it
            // later.
            helper.dialog = helper.createOpDialog(activity, view);
            helper.dialog.show();
            StatHelper.trackView(ApplicationInit.appContext, "opWindow", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
