/*
 * Shows a loaded drawable in the host fragment's logo image, the target of the image load that
 * BaseLoginFragment.startAuthFlow starts.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.BitmapUtil;
import com.baidu.shucheng91.common.file.DrawableCallback;

class AvatarLoadCallback implements DrawableCallback {

    final  BaseLoginFragment host;

    AvatarLoadCallback(BaseLoginFragment host) {
        this.host = host;
    }

    public void onPulled(int requestId, Drawable result, String path) {
        // Null or recycled drawables are skipped, and so is a logo that findViews has not bound
        // yet, so a load that finishes early changes nothing.
        if (result != null && !BitmapUtil.isDrawableRecycled(result)
                && this.host.logo != null) {
            this.host.logo.setImageDrawable(result);
        }
    }
}
